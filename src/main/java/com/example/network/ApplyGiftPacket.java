package com.example.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client → Server packet: "I am applying the gift for this stat."
 *
 * @param statName  One of: STRENGTH, AGILITY, DEFENCE, MAGIC
 */
public record ApplyGiftPacket(String statName) implements CustomPacketPayload {

    /**
     * This namespace and path pair must match on client and server for the payload to be routed.
     */
    public static final Type<ApplyGiftPacket> TYPE = new Type<>(
        Identifier.fromNamespaceAndPath("adventurermod", "apply_gift"));

    /**
     * The payload is a single UTF-8 string, and the handler validates it against GiftStat.
     */
    public static final StreamCodec<FriendlyByteBuf, ApplyGiftPacket> CODEC = StreamCodec.composite(
        ByteBufCodecs.STRING_UTF8, ApplyGiftPacket::statName,
        ApplyGiftPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
