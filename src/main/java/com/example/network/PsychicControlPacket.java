/*
 * Defines the client-to-server payload that carries one boolean, whether the player was sneaking.
 * PsychicControlHandler reads it to pull the controlled entity closer or push it away.
 */
package com.example.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** C2S: adjusts the psychic hold distance; sneaking = pull closer, not sneaking = push away */
public record PsychicControlPacket(boolean sneaking) implements CustomPacketPayload {

    public static final Identifier ID_LOCATION =
            Identifier.fromNamespaceAndPath("adventurermod", "psychic_control");

    public static final Type<PsychicControlPacket> TYPE = new Type<>(ID_LOCATION);

    /**
     * The flag is encoded as a single boolean byte. The writer and reader must stay symmetric,
     * because each side reads exactly what the other writes.
     */
    public static final StreamCodec<FriendlyByteBuf, PsychicControlPacket> CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeBoolean(pkt.sneaking()),
                    buf -> new PsychicControlPacket(buf.readBoolean())
            );

    @Override
    public Type<PsychicControlPacket> type() { return TYPE; }
}
