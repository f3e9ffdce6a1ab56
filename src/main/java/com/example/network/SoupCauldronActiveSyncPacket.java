/*
 * Defines a payload that pairs a block position with an int color for a soup cauldron. The
 * INACTIVE value stands in place of a color to mark the cauldron at that position as inactive.
 */
package com.example.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SoupCauldronActiveSyncPacket(BlockPos pos, int color) implements CustomPacketPayload {
    /** Color value marking a cauldron as inactive. */
    public static final int INACTIVE = -1;

    public static final Type<SoupCauldronActiveSyncPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("adventurermod", "soup_cauldron_active_sync"));

    /**
     * Color uses a fixed four-byte INT rather than VAR_INT, so the -1 sentinel and ARGB values
     * with the high bit set cost the same four bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SoupCauldronActiveSyncPacket> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, SoupCauldronActiveSyncPacket::pos,
            ByteBufCodecs.INT,     SoupCauldronActiveSyncPacket::color,
            SoupCauldronActiveSyncPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
