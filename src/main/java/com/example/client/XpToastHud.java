package com.example.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Minecraft-style XP gain indicators.
 * Each source (skill/tier/mastery) shows a separate, independently-decaying
 * line stacked just right of the hotbar. Gaining XP in one source never resets
 * the other lines; within a source, gains accumulate and the timer resets.
 *
 * Lines are listed in insertion order, the newest source at the BOTTOM.
 */
public class XpToastHud {

    private static final int DISPLAY_TICKS  = 40;   // ~2 seconds after the last gain
    private static final int LINE_HEIGHT    = 9;
    private static final int HOTBAR_GAP     = 12;   // px gap between hotbar edge and text
    private static final int HOTBAR_HALF_WIDTH = 91; // hotbar is 182px wide, centered
    private static final int BOTTOM_MARGIN  = 22;
    private static final int MAX_VISIBLE_TOASTS = 5; // cap so stacks don't run off-screen

    /**
     * Immutable. Each gain replaces the whole entry.
     */
    private record Toast(int amount, int expireTick) {}

    // Insertion-ordered map: newest source = last entry.
    private static final Map<String, Toast> activeToasts = new LinkedHashMap<>();

    public static void register() {
        HudElementRegistry.attachElementBefore(
            VanillaHudElements.HOTBAR,
            Identifier.fromNamespaceAndPath("adventurermod", "xp_toast"),
            XpToastHud::render
        );
    }

    /**
     * Called when the player gains XP from any source.
     *
     * @param label  source name, e.g. "Strength" or "<SkillName> Mastery"
     * @param amount XP gained; non-positive amounts are ignored
     */
    public static void onXpGain(String label, int amount) {
        if (amount <= 0) return;
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) return;

        int nowTick = (int) client.level.getGameTime();
        int expireTick = nowTick + DISPLAY_TICKS;

        Toast existing = activeToasts.get(label);
        // An entry that has expired but not yet been purged by render() starts over at the new
        // amount instead of adding to it.
        if (existing != null && existing.expireTick() > nowTick) {
            // Putting an existing key keeps its original position in a LinkedHashMap. A source
            // that gains again stays where it was rather than moving to the bottom.
            activeToasts.put(label, new Toast(existing.amount() + amount, expireTick));
        } else {
            activeToasts.put(label, new Toast(amount, expireTick));
        }
    }

    private static int colorFor(String label) {
        // Checked first, so any "... Mastery" label is orange even when its prefix is a stat name.
        if (label.endsWith(" Mastery")) return 0xFFFFA500;
        return switch (label) {
            case "Strength" -> 0xFFFF5555;
            case "Agility"  -> 0xFF55FFFF;
            case "Defence"  -> 0xFF55FF55;
            case "Magic"    -> 0xFFAA55FF;
            default         -> 0xFFFFD700;
        };
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) return;

        int nowTick = (int) client.level.getGameTime();

        // Expired entries are purged here each frame, so the map only holds live sources during
        // layout.
        activeToasts.entrySet().removeIf(e -> e.getValue().expireTick() <= nowTick);
        if (activeToasts.isEmpty()) return;

        int screenWidth  = client.getWindow().getGuiScaledWidth();
        int screenHeight = client.getWindow().getGuiScaledHeight();
        int centerX      = screenWidth / 2;

        // Show only the last MAX_VISIBLE_TOASTS entries so the stack never runs off the top of the screen.
        List<Map.Entry<String, Toast>> entries = new ArrayList<>(activeToasts.entrySet());
        // For example, 7 live sources gives start 2, so the 5 newest are drawn. The hidden older
        // ones still expire on their own timers.
        int start = Math.max(0, entries.size() - MAX_VISIBLE_TOASTS);
        List<Map.Entry<String, Toast>> visible = entries.subList(start, entries.size());

        // Lines end at the hotbar's top, anchored just right of the hotbar
        int x = centerX + HOTBAR_HALF_WIDTH + HOTBAR_GAP;
        int bottomY = screenHeight - BOTTOM_MARGIN;
        // The top of the first line. With 3 visible lines this is bottomY - 27, so the last line
        // ends at bottomY.
        int y = bottomY - visible.size() * LINE_HEIGHT;
        for (var entry : visible) {
            String label = entry.getKey();
            int amount   = entry.getValue().amount();
            String text  = "+" + amount + " " + label;
            graphics.text(client.font, text, x, y, colorFor(label), true);
            y += LINE_HEIGHT;
        }
    }
}
