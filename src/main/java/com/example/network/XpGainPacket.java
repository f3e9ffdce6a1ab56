/*
 * Defines a payload that reports an XP gain as a label string and an integer amount, encoded with
 * the label first and the amount second.
 */
package com.example.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Reports an XP gain of the given amount with a label. */
public record XpGainPacket(String label, int amount) implements CustomPacketPayload {
    public static final Type<XpGainPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("adventurermod", "xp_gain"));

    /**
     * The amount is a VarInt, so values from 0 to 127 take one byte, 300 takes two, and a negative
     * amount would take five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, XpGainPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, XpGainPacket::label,
                    ByteBufCodecs.VAR_INT,     XpGainPacket::amount,
                    XpGainPacket::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
