/*
 * Empty client-to-server signal under the adventurermod:lock_on id; LockOnHandler registers the
 * receiver that toggles lock-on when it arrives.
 */
package com.example.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record LockOnPacket() implements CustomPacketPayload {

    public static final Identifier ID_LOCATION =
            Identifier.fromNamespaceAndPath("adventurermod", "lock_on");

    public static final Type<LockOnPacket> TYPE = new Type<>(ID_LOCATION);

    /**
     * With no fields, nothing is written and decoding returns one shared instance.
     */
    public static final StreamCodec<FriendlyByteBuf, LockOnPacket> CODEC =
            StreamCodec.unit(new LockOnPacket());

    @Override
    public Type<LockOnPacket> type() {
        return TYPE;
    }
}
