/*
 * Shows reward lines sent in an OldBundleRewardPacket at the top centre of the screen for
 * DISPLAY_TICKS game ticks. onReward runs on the client thread and stores the lines, their colours
 * and an expiry tick. render draws the stored lines on every frame until the game time passes that
 * tick, then empties the lists, so later frames stop at the isEmpty check.
 */
package com.example.client;

import com.example.network.OldBundleRewardPacket;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Mostra brevemente le ricompense del Old Bundle aperto in alto al centro dello schermo.
 */
public final class OldBundleRewardHud {

    private static final int DISPLAY_TICKS = 60; // ~3 secondi
    private static final int LINE_HEIGHT = 9;
    private static final int TOP_OFFSET = 40;

    /**
     * An empty list means there is nothing to draw.
     */
    private static List<String> lines = List.of();
    private static List<Integer> colors = List.of();
    private static long expiresAtTick = 0L;

    private OldBundleRewardHud() {}

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(OldBundleRewardPacket.TYPE,
                (payload, context) -> context.client().execute(() -> onReward(payload)));

        HudElementRegistry.attachElementBefore(
                VanillaHudElements.HOTBAR,
                Identifier.fromNamespaceAndPath("adventurermod", "old_bundle_reward"),
                OldBundleRewardHud::render
        );
    }

    private static void onReward(OldBundleRewardPacket packet) {
        Minecraft client = Minecraft.getInstance();
        // A reward that arrives with no world loaded is ignored.
        if (client.level == null) return;

        lines = packet.lines();
        colors = packet.colors();
        // The expiry is the current tick + 60. render compares against it using the same int cast
        // of game time.
        expiresAtTick = (int) client.level.getGameTime() + DISPLAY_TICKS;
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null || lines.isEmpty()) return;

        int nowTick = (int) client.level.getGameTime();
        // Emptying the lists makes later frames return early at the isEmpty check.
        if (nowTick > expiresAtTick) {
            lines = List.of();
            colors = List.of();
            return;
        }

        int screenWidth = client.getWindow().getGuiScaledWidth();
        int centerX = screenWidth / 2;

        int y = TOP_OFFSET;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            // If colors is shorter than lines, each missing entry falls back to 0xFFFFFFFF.
            int color = (i < colors.size()) ? colors.get(i) : 0xFFFFFFFF;
            int lineWidth = client.font.width(line);
            graphics.text(client.font, line, centerX - lineWidth / 2, y, color, true);
            // Lines stack downwards from y = 40, each 9 pixels below the one before.
            y += LINE_HEIGHT;
        }
    }
}
