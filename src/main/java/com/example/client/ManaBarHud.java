/*
 * Draws the player's mana as a row of ten icons just above the food bar, with a "mana / max" label
 * centred over the row, using values read from ClientPlayerData on every frame. The fill is
 * counted in half-icon steps and grows from the rightmost icon leftwards. register() hooks render
 * into the HUD just before the hotbar layer. Nothing is drawn for creative players, with no
 * player, or when maxMana is not positive.
 */
package com.example.client;

import com.example.PlayerData;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.FluidTags;

public class ManaBarHud {

    private static final int ICON_COUNT = 10;
    private static final int ICON_SIZE = 9;
    private static final int ICON_SEPARATION = 8;
    /**
     * Two halves for each of the ten icons, so filledHalves always falls between 0 and 20.
     */
    private static final int HALF_UNITS = 20; // 2 metà per icona

    public static final int TOTAL_HEIGHT = 9 + 1 + 6;

    private static final int MANA_TEXT_COLOR = 0xFFBA1B5E;

    private static final Identifier MANA_EMPTY_SPRITE =
            Identifier.fromNamespaceAndPath("adventurermod", "hud/mana_empty");
    private static final Identifier MANA_HALF_SPRITE =
            Identifier.fromNamespaceAndPath("adventurermod", "hud/mana_half");
    private static final Identifier MANA_FULL_SPRITE =
            Identifier.fromNamespaceAndPath("adventurermod", "hud/mana_full");

    public static void register() {
        HudElementRegistry.attachElementBefore(
                VanillaHudElements.HOTBAR,
                Identifier.fromNamespaceAndPath("adventurermod", "mana_bar"),
                ManaBarHud::render
        );
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
        Minecraft client = Minecraft.getInstance();

        if (client.player == null) return;

        // Invisible in creative
        if (client.player.isCreative()) return;

        PlayerData data = ClientPlayerData.get();
        // This return also keeps the division on the manaPercent line from dividing by zero.
        if (data.maxMana <= 0) return;

        int screenWidth = client.getWindow().getGuiScaledWidth();
        int screenHeight = client.getWindow().getGuiScaledHeight();

        int centerX = screenWidth / 2;

        // Stessa X della food bar
        int foodBarX = centerX + 91 - 80 - 1;
        int foodBarY = screenHeight - 39;

        // The row shares the food bar's left edge, which is centerX + 10.
        int manaBarX = foodBarX;

        // Sits one icon height plus one pixel above the food row.
        int manaBarY = foodBarY - ICON_SIZE - 1;

        // Se le bolle d'aria sono visibili, sposta la barra più in alto
        boolean airBubblesShowing = client.player.isEyeInFluid(FluidTags.WATER)
                || client.player.getAirSupply() < client.player.getMaxAirSupply();
        // The air bubble row shows while the eyes are under water or air is below its maximum, so
        // the bar moves up another 10 pixels to make room.
        if (airBubblesShowing) {
            manaBarY -= 10;
        }

        // Clamped to the range 0 to 1, so mana above max or below zero cannot fill past the ten
        // icons or go below empty.
        double manaPercent = Math.max(0, Math.min(1.0, (double) data.mana / data.maxMana));

        // For example, mana 37 of 100 gives 0.37 * 20 = 7.4, which rounds to 7 halves: three full
        // icons and one half icon.
        int filledHalves = (int) Math.round(manaPercent * HALF_UNITS);

        for (int i = 0; i < ICON_COUNT; i++) {
            int iconX = manaBarX + i * ICON_SEPARATION;

            // i = 9, the rightmost icon, maps to slot 0, so it fills first.
            int slot = ICON_COUNT - 1 - i; // riempie da destra a sinistra
            int lowerHalf = slot * 2;
            int upperHalf = slot * 2 + 1;

            Identifier sprite;
            // With 7 halves, slots 0 to 2 have upper halves 1, 3 and 5, all below 7, so they are
            // full. Slot 3 has lower 6 and upper 7, so it is half. Every slot after that is empty.
            if (filledHalves > upperHalf) {
                sprite = MANA_FULL_SPRITE;
            } else if (filledHalves > lowerHalf) {
                sprite = MANA_HALF_SPRITE;
            } else {
                sprite = MANA_EMPTY_SPRITE;
            }

            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, iconX, manaBarY, ICON_SIZE, ICON_SIZE);
        }

        // 10 * 8 + 1 = 81 pixels; the label is centred on this width and drawn 7 pixels above the
        // icons.
        int barRowWidth = ICON_COUNT * ICON_SEPARATION + 1;
        String manaText = data.mana + " / " + data.maxMana;
        int textWidth = client.font.width(manaText);
        graphics.text(client.font, manaText,
                manaBarX + barRowWidth / 2 - textWidth / 2,
                manaBarY - 7, MANA_TEXT_COLOR, true);
    }
}
