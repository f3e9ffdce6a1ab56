/*
 * Defines a network payload that carries a line of HUD text together with its display duration in
 * ticks, an integer priority, a source string and a float distance. CODEC writes and reads these
 * five fields in declaration order, and TYPE names the channel the payload travels on. The three
 * priority constants are plain ints spaced ten apart, so other int values can sit between them.
 */
package com.example.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * HUD text packet carrying a display duration, a priority, a source and a distance.
 *
 * <p>Use the {@code PRIORITY_*} constants or any {@code int} as the priority.</p>
 */
public record ModHudTextPayload(
        String text, int durationTicks, int priority, String source, float distance
) implements CustomPacketPayload {

    public static final int PRIORITY_AMBIENT  = 0;
    public static final int PRIORITY_FEEDBACK = 10;
    public static final int PRIORITY_ANIMATION = 20;

    public static final CustomPacketPayload.Type<ModHudTextPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("adventurermod", "hud_text"));

    /**
     * Fields are written and read in exactly this order, and both sides must use this codec, so
     * reordering entries changes the wire format. VAR_INT stores a small duration such as 60 ticks
     * in one byte, while a negative value takes five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ModHudTextPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, ModHudTextPayload::text,
                    ByteBufCodecs.VAR_INT, ModHudTextPayload::durationTicks,
                    ByteBufCodecs.VAR_INT, ModHudTextPayload::priority,
                    ByteBufCodecs.STRING_UTF8, ModHudTextPayload::source,
                    ByteBufCodecs.FLOAT, ModHudTextPayload::distance,
                    ModHudTextPayload::new
            );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
