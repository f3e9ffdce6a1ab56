package com.example.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Server-side helper for displaying a colored, timed HUD message on a player's screen.
 *
 * Usage:
 *   ModHud.show(player, "§bWeapon repaired by one level.", 100);     // 5 seconds
 *
 * Color codes: prefix the text with the standard "§" color code, e.g. "§c" red,
 * "§a" green, "§b" aqua, "§e" yellow, etc. See Minecraft's ChatFormatting for the full set.
 */
public final class ModHud {

    private ModHud() {
        // utility class
    }

    /**
     * Show a HUD message that lasts {@code durationTicks} (20 ticks = 1 second).
     * Uses default priority 10 and an empty source category.
     */
    public static void show(ServerPlayer player, String coloredText, int durationTicks) {
        show(player, coloredText, durationTicks, ModHudTextPayload.PRIORITY_FEEDBACK, "");
    }

    /** Convenience overload that takes a {@link Player} and no-ops if it is not a {@link ServerPlayer}. */
    public static void show(Player player, String coloredText, int durationTicks) {
        // A Player that is not a ServerPlayer has no connection here, so nothing is sent.
        if (player instanceof ServerPlayer sp) {
            show(sp, coloredText, durationTicks);
        }
    }

    /**
     * Show a HUD message with explicit priority and source, and a distance of 0.
     */
    public static void show(ServerPlayer player, String coloredText, int durationTicks, int priority, String source) {
        // Fills in a viewer distance of 0 and forwards to the six-argument form.
        show(player, coloredText, durationTicks, priority, source, 0f);
    }

    /** Convenience overload that takes a {@link Player} and no-ops if it is not a {@link ServerPlayer}. */
    public static void show(Player player, String coloredText, int durationTicks, int priority, String source) {
        if (player instanceof ServerPlayer sp) {
            show(sp, coloredText, durationTicks, priority, source);
        }
    }

    /**
     * Show a HUD message with explicit priority, source, and viewer distance.
     * A null source is sent as an empty string.
     */
    public static void show(ServerPlayer player, String coloredText, int durationTicks, int priority, String source, float maxViewerDistance) {
        // Every overload ends here, and this is the only place the payload is built, so a null
        // source has already become "" before the payload is created.
        ServerPlayNetworking.send(player, new ModHudTextPayload(
                coloredText,
                durationTicks,
                priority,
                source == null ? "" : source,
                maxViewerDistance));
    }

    /** Convenience overload that takes a {@link Player} and no-ops if it is not a {@link ServerPlayer}. */
    public static void show(Player player, String coloredText, int durationTicks, int priority, String source, float maxViewerDistance) {
        if (player instanceof ServerPlayer sp) {
            show(sp, coloredText, durationTicks, priority, source, maxViewerDistance);
        }
    }
}
