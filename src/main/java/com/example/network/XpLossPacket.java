/*
 * Defines a payload that reports an XP loss as a single integer amount.
 */
package com.example.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Reports an XP loss of the given amount. */
public record XpLossPacket(int amount) implements CustomPacketPayload {
    public static final Type<XpLossPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("adventurermod", "xp_loss"));

    /**
     * Only a VarInt goes on the wire, so a loss of 50 encodes as one byte. Unlike the gain packet,
     * this packet carries no label.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, XpLossPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, XpLossPacket::amount,
                    XpLossPacket::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
