/*
 * Tells the client which entity the player is locked onto, by network entity id; LockOnHandler
 * sends -1 when the lock ends.
 */
package com.example.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record LockOnSyncPacket(int targetEntityId) implements CustomPacketPayload {

    public static final Identifier ID_LOCATION =
            Identifier.fromNamespaceAndPath("adventurermod", "lock_on_sync");

    public static final Type<LockOnSyncPacket> TYPE = new Type<>(ID_LOCATION);

    /**
     * Written as a fixed four-byte int, not a VarInt, so the -1 release value encodes like any
     * other id.
     */
    public static final StreamCodec<FriendlyByteBuf, LockOnSyncPacket> CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeInt(pkt.targetEntityId),
                    buf -> new LockOnSyncPacket(buf.readInt())
            );

    @Override
    public Type<LockOnSyncPacket> type() {
        return TYPE;
    }
}
