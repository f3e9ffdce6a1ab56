/*
 * Carries a single boolean flag as a custom payload under the adventurermod:has_increased_capacity
 * id, with type() returning the shared TYPE for routing.
 */
package com.example.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record HasIncreasedCapacityPacket(boolean has) implements CustomPacketPayload {

    public static final Identifier ID_LOCATION =
            Identifier.fromNamespaceAndPath("adventurermod", "has_increased_capacity");

    public static final Type<HasIncreasedCapacityPacket> TYPE = new Type<>(ID_LOCATION);

    /**
     * The flag is written and read as one boolean, and no other data travels with it.
     */
    public static final StreamCodec<FriendlyByteBuf, HasIncreasedCapacityPacket> CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeBoolean(pkt.has),
                    buf -> new HasIncreasedCapacityPacket(buf.readBoolean())
            );

    @Override
    public Type<HasIncreasedCapacityPacket> type() {
        return TYPE;
    }
}
