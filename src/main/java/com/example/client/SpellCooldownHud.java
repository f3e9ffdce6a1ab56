package com.example.client;

import com.example.PlayerData;
import com.example.Skill;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Two-bar spell cooldown HUD, anchored to the left side of the hotbar.
 *
 * T4 (top bar)  = skill T4
 * T2 (bottom)   = skill T2
 */
public class SpellCooldownHud {

    // -------------------------------------------------------------------------
    // Layout constants
    // -------------------------------------------------------------------------
    private static final int BAR_WIDTH   = 90;
    private static final int BAR_HEIGHT  = 9;
    private static final int PADDING     = 1;   // inner padding inside border
    // -------------------------------------------------------------------------
    // Colors
    // -------------------------------------------------------------------------
    private static final int COL_BG          = 0xDD0A0A1A; // dark panel background
    private static final int COL_BORDER_OUTER= 0xFF000000; // black outer border
    private static final int COL_BORDER_INNER= 0xFF3A4A6B; // slate inner border
    private static final int COL_T2_FILL     = 0xFF7A4FE0; // purple fill
    private static final int COL_T4_FILL     = 0xFFE07A1A; // orange fill
    private static final int COL_READY       = 0xFF4CC24C; // green READY
    private static final int COL_SHEEN       = 0x40FFFFFF; // top sheen highlight
    private static final int COL_SHADE       = 0x50000000; // bottom shade
    private static final int COL_LABEL       = 0xFFEDEDED; // label colour
    private static final int COL_TIME        = 0xFFFFFFFF;


    public static void register() {
        HudElementRegistry.attachElementBefore(
            VanillaHudElements.HOTBAR,
            Identifier.fromNamespaceAndPath("adventurermod", "spell_cooldown_hud"),
            SpellCooldownHud::render
        );
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        PlayerData data = ClientPlayerData.get();
        Skill t2 = data.getSkillTier2();
        Skill t4 = data.getSkillTier4();
        // Nothing is drawn until at least one tier skill exists. A missing tier just leaves its
        // row empty.
        if (t2 == null && t4 == null) return;

        int screenWidth  = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();
        int centerX      = screenWidth / 2;

        // Bars sit to the LEFT of the hotbar; hotbar is 182px wide starting at centerX - 91
        int hotbarLeftX = centerX - 91;
        int gap         = 4;
        int labelH      = mc.font.lineHeight + 4;  // room for the label row above a bar

        // Horizontal position: left of the hotbar, shifted further when an offhand item is shown
        int hotbarTopY = screenHeight - 22;
        boolean hasOffhand = !mc.player.getOffhandItem().isEmpty();
        // Moves the bars a further 29 px left when the offhand slot is drawn next to the hotbar.
        int offhandShift = hasOffhand ? 29 : 0;
        // For example, a 427 px wide screen gives centerX 213, hotbarLeftX 122 and leftX 122 - 90
        // - 4 = 28 (or -1 with an offhand item).
        int leftX = hotbarLeftX - BAR_WIDTH - gap - offhandShift;

        // Vertical: bottom row = T2, level with the hotbar; top row = T4, stacked above it.
        int row2Y = hotbarTopY + 6;
        // With a 9 px font: row1Y = row2Y - 9 - 4 - 13 = row2Y - 26. The upper bar's outer border
        // then ends 2 px above the lower bar's label panel (row2Y - 15 vs row2Y - 13).
        int row1Y = row2Y - BAR_HEIGHT - gap - labelH;

        if (t2 != null) drawCooldownBar(graphics, mc, leftX, row2Y, t2, data.spellCooldownTicks,       data.spellCooldownMaxTicks,       COL_T2_FILL, "T2");

        if (t4 != null) drawCooldownBar(graphics, mc, leftX, row1Y, t4, data.secondSpellCooldownTicks, data.secondSpellCooldownMaxTicks, COL_T4_FILL, "T4");
    }

    // -------------------------------------------------------------------------

    private static void drawCooldownBar(GuiGraphicsExtractor graphics, Minecraft mc,
                                         int barX, int barY,
                                         Skill skill,
                                         int remaining, int max, int fillColor,
                                         String tierLabel) {
        // Zero or negative remaining ticks count as ready.
        boolean onCooldown = remaining > 0;

        int labelY = barY - mc.font.lineHeight - 3;

        // Label panel with rarity-tinted tier prefix + skill name
        graphics.fill(barX - 1, labelY - 1,
            barX + BAR_WIDTH + 1, labelY + mc.font.lineHeight + 1,
            COL_BG);
        String tier = tierLabel + " ";
        int tierW = mc.font.width(tier);
        // Name width is what's left after the tier prefix, minus 2 px of margin.
        String labelText = clipToWidth(mc.font, skill.displayName, BAR_WIDTH - tierW - 2);
        graphics.text(mc.font, tier, barX + 1, labelY, rarityColor(skill), true);
        graphics.text(mc.font, labelText, barX + 1 + tierW, labelY, COL_LABEL, true);

        // ------ Outer border (black) ------
        graphics.fill(barX - 2, barY - 2,
            barX + BAR_WIDTH + 2, barY + BAR_HEIGHT + 2,
            COL_BORDER_OUTER);
        // Inner border
        graphics.fill(barX - 1, barY - 1,
            barX + BAR_WIDTH + 1, barY + BAR_HEIGHT + 1,
            COL_BORDER_INNER);
        // Background
        graphics.fill(barX, barY,
            barX + BAR_WIDTH, barY + BAR_HEIGHT,
            COL_BG);

        // ------ Fill ------
        if (!onCooldown) {
            // Full READY bar
            graphics.fill(barX + PADDING, barY + PADDING,
                barX + BAR_WIDTH - PADDING, barY + BAR_HEIGHT - PADDING,
                COL_READY);
        } else {
            // A non-positive max falls back to remaining, which gives progress 1 (a full bar).
            int safeMax = max > 0 ? max : Math.max(remaining, 1);
            float progress = (float) remaining / safeMax;
            // For example, 30 of 120 ticks gives 0.25 * 88 = 22 px. The fill is at least 1 px
            // while any cooldown is left, and it shrinks as remaining falls.
            int fillW = Math.max(1, (int)(progress * (BAR_WIDTH - PADDING * 2)));
            graphics.fill(barX + PADDING, barY + PADDING,
                barX + PADDING + fillW, barY + BAR_HEIGHT - PADDING,
                fillColor);
        }

        // Sheen (translucent white at top)
        graphics.fill(barX + PADDING, barY + PADDING,
            barX + BAR_WIDTH - PADDING, barY + PADDING + 1,
            COL_SHEEN);
        // Shade (translucent black at bottom)
        graphics.fill(barX + PADDING, barY + BAR_HEIGHT - PADDING - 1,
            barX + BAR_WIDTH - PADDING, barY + BAR_HEIGHT - PADDING,
            COL_SHADE);

        // ------ Text centred on the bar ------
        String timeStr = onCooldown ? formatTicks(remaining) : "READY";
        int timeW = mc.font.width(timeStr);
        graphics.text(mc.font, timeStr,
            barX + (BAR_WIDTH - timeW) / 2,
            barY + (BAR_HEIGHT - mc.font.lineHeight) / 2 + 1,
            COL_TIME, true);
    }

    // -------------------------------------------------------------------------

    private static int rarityColor(Skill skill) {
        // A switch expression with no default: adding a rarity constant won't compile until it
        // gets a case here.
        return switch (skill.rarity) {
            case COMMON    -> 0xFFAAAAAA;
            case UNCOMMON  -> 0xFF55DD55;
            case RARE      -> 0xFF6C9BFF;
            case EPIC      -> 0xFFD07CFF;
            case LEGENDARY -> 0xFFFFC94D;
        };
    }

    /**
     * 20 ticks per second. 250 ticks gives "13s" (rounded up); 150 ticks gives "7.5s". The format
     * uses the default locale, so the decimal mark may be a comma.
     */
    private static String formatTicks(int ticks) {
        if (ticks <= 0) return "READY";
        double seconds = ticks / 20.0;
        // Whole seconds from 10s up, one decimal below that.
        return seconds >= 10.0
                ? (int) Math.ceil(seconds) + "s"
                : String.format("%.1fs", seconds);
    }

    /** Clip a string so it fits {@code maxWidth} pixels, appending … if trimmed. */
    private static String clipToWidth(Font font, String s, int maxWidth) {
        // A null name is shown as "?".
        if (s == null) return "?";
        if (font.width(s) <= maxWidth) return s;
        String ellipsis = "…";
        int ellipsisW = font.width(ellipsis);
        StringBuilder out = new StringBuilder();
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            w += font.width(String.valueOf(c));
            // Stops before the first character that would leave no room for the ellipsis. The
            // characters kept so far are always returned.
            if (w + ellipsisW > maxWidth) break;
            out.append(c);
        }
        return out + ellipsis;
    }
}
