/*
 * Shows a centered "-N XP Lost" line for 60 game ticks after onXpLoss, fading it out over the last
 * 15. onXpLoss and render share two static fields: the amount, where null means nothing is
 * pending, and the game tick at which the display ends. A new loss replaces the previous amount
 * and restarts the timer rather than adding to it. render clears the amount once the end tick is
 * reached.
 */
package com.example.client;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Centered red "-N XP Lost" indicator. Shown for a fixed duration and
 * fades out over its last ticks.
 */
public class XpLossHud {

    private static final int DISPLAY_TICKS = 60; // 3 seconds
    private static final int FADE_TICKS    = 15; // last 0.75 s fades out
    private static final int Y_OFFSET      = -40;
    private static final int COLOR         = 0xFFFF5555;

    private static Integer pendingAmount = null;
    private static int expireTick = -1;

    public static void register() {
        HudElementRegistry.attachElementBefore(
            VanillaHudElements.HOTBAR,
            Identifier.fromNamespaceAndPath("adventurermod", "xp_loss"),
            XpLossHud::render
        );
    }

    public static void onXpLoss(int amount) {
        if (amount <= 0) return;
        Minecraft client = Minecraft.getInstance();
        // Without a level there is no game time to measure the expiry against, so the loss is
        // dropped.
        if (client.level == null) return;
        pendingAmount = amount;
        expireTick = (int) client.level.getGameTime() + DISPLAY_TICKS;
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
        if (pendingAmount == null) return;
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) return;

        int nowTick = (int) client.level.getGameTime();
        int remaining = expireTick - nowTick;
        // Clearing here lets later frames return at the null check without reading the clock.
        if (remaining <= 0) {
            pendingAmount = null;
            return;
        }

        int screenWidth = client.getWindow().getGuiScaledWidth();
        int screenHeight = client.getWindow().getGuiScaledHeight();
        String text = "-" + pendingAmount + " XP Lost";
        int textWidth = client.font.width(text);
        int x = (screenWidth - textWidth) / 2;
        int y = screenHeight / 2 + Y_OFFSET;

        int color = COLOR;
        if (remaining <= FADE_TICKS) {
            // Alpha scales linearly with the ticks left: 15 gives 255, 8 gives 136 and 1 gives 17.
            int alpha = Math.max(0, Math.round(255f * remaining / FADE_TICKS));
            // Keeps COLOR's red tint and swaps only its alpha byte.
            color = (alpha << 24) | 0x00FF5555;
        }

        graphics.text(client.font, text, x, y, color, true);
    }
}
