/*
 * Defines a payload that carries a list of integer colors and a list of text lines. STREAM_CODEC
 * encodes them as two length-prefixed lists, colors first, and TYPE names the channel.
 */
package com.example.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Carries the colors and text lines of an old bundle reward. */
public record OldBundleRewardPacket(List<Integer> colors, List<String> lines) implements CustomPacketPayload {
    public static final Type<OldBundleRewardPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("adventurermod", "old_bundle_reward"));

    /**
     * Each list is written as a VarInt count followed by its elements. The two lists are encoded
     * independently, so nothing here ties their lengths together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OldBundleRewardPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), OldBundleRewardPacket::colors,
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OldBundleRewardPacket::lines,
                    OldBundleRewardPacket::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
