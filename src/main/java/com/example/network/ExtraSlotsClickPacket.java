/*
 * Describes a click on one of the extra slots as a slot index plus a button code, sent as a custom
 * payload that ExtraSlotsHandler receives on the server.
 */
package com.example.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ExtraSlotsClickPacket(int slot, int button) implements CustomPacketPayload {

    public static final Identifier ID_LOCATION =
            Identifier.fromNamespaceAndPath("adventurermod", "extra_slots_click");
    public static final Type<ExtraSlotsClickPacket> TYPE = new Type<>(ID_LOCATION);

    /**
     * Writes slot and then button as VarInts, and the reader takes them in the same order, because
     * Java evaluates the constructor arguments left to right.
     */
    public static final StreamCodec<FriendlyByteBuf, ExtraSlotsClickPacket> CODEC =
            StreamCodec.of(
                    (buf, pkt) -> { buf.writeVarInt(pkt.slot); buf.writeVarInt(pkt.button); },
                    buf -> new ExtraSlotsClickPacket(buf.readVarInt(), buf.readVarInt())
            );

    @Override
    public Type<ExtraSlotsClickPacket> type() { return TYPE; }
}
