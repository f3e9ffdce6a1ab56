/*
 * Draws a full-screen character sheet from the cached client PlayerData: the player's name and
 * level, an XP bar, level bonuses, the gift-point count, a stats column and a skills column, plus
 * two optional overlays. Every call to extractRenderState recomputes the layout and stores the
 * clickable rectangles in fields: stat blocks, tier rows, tab entries, the scrollbar and popup
 * buttons. mouseClicked and mouseScrolled then hit-test the rectangles from the most recent frame,
 * so input depends on a render having run first. Picking an unlocked skill sends EquipSkillPacket,
 * and confirming a gift sends ApplyGiftPacket.
 */
package com.example.client;

import com.example.LevelBonusApplier;
import com.example.PlayerData;
import com.example.Skill;
import com.example.network.ApplyGiftPacket;
import com.example.network.EquipSkillPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class AdventurerCodexScreen extends Screen {

    /**
     * Colours are ARGB ints as used by the GUI fill calls. The top byte is alpha, so 0xFF is
     * opaque and values such as 0x88 or 0x33 are translucent overlays.
     */
    private static final int COLOR_BORDER_OUTER    = 0xFF6B4A1E;
    private static final int COLOR_BORDER_INNER    = 0xFFC9A227;
    private static final int COLOR_PAGE_TOP        = 0xFF2A1F3D;
    private static final int COLOR_PAGE_BOTTOM     = 0xFF181026;

    private static final int COLOR_HEADER_DIVIDER  = 0x88C9A227;
    private static final int COLOR_SECTION_DIVIDER = 0x66C9A227;

    private static final int COLOR_NAME            = 0xFFF4D06F;
    private static final int COLOR_LEVEL           = 0xFFFFDE7A;
    private static final int COLOR_LEVEL_XP        = 0xFFC9A227;
    private static final int COLOR_LEVEL_BONUS     = 0xFFD8CFEA;
    private static final int COLOR_SECTION_HEADER  = 0xFFF4E9C4;

    private static final int COLOR_STRENGTH        = 0xFFFF6B6B;
    private static final int COLOR_AGILITY         = 0xFF4DE0C7;
    private static final int COLOR_DEFENCE         = 0xFF6BDD6B;
    private static final int COLOR_MAGIC           = 0xFFB68CFF;
    private static final int COLOR_STAT_BONUS_TEXT = 0xFFB9B2C9;

    private static final int COLOR_GIFT_STAR_FILLED = 0xFFFFDE7A;
    private static final int COLOR_GIFT_STAR_EMPTY  = 0xFF4A4460;

    private static final int COLOR_POPUP_DIM           = 0xCC0A0712;
    private static final int COLOR_POPUP_BORDER        = 0xFFC9A227;
    private static final int COLOR_POPUP_BG_TOP        = 0xFF2E2247;
    private static final int COLOR_POPUP_BG_BOTTOM     = 0xFF1A1128;
    private static final int COLOR_POPUP_TEXT          = 0xFFF4E9C4;
    private static final int COLOR_POPUP_CONFIRM_BG    = 0xFF3E7A3E;
    private static final int COLOR_POPUP_CONFIRM_BG_HOVER = 0xFF4F9E4F;
    private static final int COLOR_POPUP_CONFIRM_TEXT  = 0xFFE9FFE9;
    private static final int COLOR_POPUP_CANCEL_BG     = 0xFF7A3E3E;
    private static final int COLOR_POPUP_CANCEL_BG_HOVER = 0xFF9E4F4F;
    private static final int COLOR_POPUP_CANCEL_TEXT   = 0xFFFFE9E9;

    /**
     * Popup sizes are in GUI pixels. renderGiftConfirmPopup centres the box on the whole screen,
     * not on the panel.
     */
    private static final int POPUP_WIDTH  = 220;
    private static final int POPUP_HEIGHT = 90;
    private static final int POPUP_BUTTON_WIDTH  = 80;
    private static final int POPUP_BUTTON_HEIGHT = 20;

    private static final int COLOR_BAR_BG       = 0x552A1F3D;
    private static final int COLOR_BAR_LEVEL    = 0xFFFFDE7A;
    private static final int COLOR_BAR_TEXT     = 0xFFF4E9C4;

    private static final int COLOR_SKILL_TIER_LABEL  = 0xFFA79CC2;
    private static final int COLOR_SKILL_DESC        = 0xFFC7C0D8;

    private static final int COLOR_TAB_BORDER         = 0xFFC9A227;
    private static final int COLOR_TAB_BG_TOP         = 0xFF241A38;
    private static final int COLOR_TAB_BG_BOTTOM      = 0xFF140D20;
    private static final int COLOR_TAB_HEADER_TEXT    = 0xFFF4E9C4;
    private static final int COLOR_TAB_COUNT_TEXT     = 0xFFC9A227;
    private static final int COLOR_TAB_CLOSE_TEXT     = 0xFFD8807A;
    private static final int COLOR_TAB_LOCKED_BG      = 0x442A1F3D;
    private static final int COLOR_TAB_LOCKED_TEXT    = 0xFF5A5468;
    private static final int COLOR_TAB_UNLOCKED_BG    = 0x33C9A227;
    private static final int COLOR_TAB_SELECTED_BG      = 0x66C9A227;
    private static final int COLOR_TAB_SELECTED_TEXT    = 0xFFF4E9C4;
    private static final int COLOR_TAB_SCROLLBAR_TRACK  = 0x552A1F3D;
    private static final int COLOR_TAB_SCROLLBAR_THUMB  = 0xFFC9A227;

    /**
     * Total frame height of the tier tab. The header (16), gap (6), entries (34), scrollbar gap
     * (6) and bar (5) add up to 67, which leaves 7 pixels of padding at the bottom.
     */
    private static final int TAB_HEIGHT           = 74;

    private static final int TAB_HEADER_H         = 16;
    private static final int TAB_ENTRY_WIDTH      = 88;
    private static final int TAB_ENTRY_HEIGHT     = 34;
    private static final int TAB_ENTRY_GAP        = 6;
    private static final int TAB_SIDE_INSET       = 8;
    private static final int TAB_SCROLLBAR_GAP    = 6;
    private static final int TAB_SCROLLBAR_HEIGHT = 5;

    /**
     * 0 means no tier tab is open, and 1..5 is the tier being browsed. renderTierTab also uses the
     * value directly as an index into its label array, whose slot 0 is empty.
     */
    private int openTierTab = 0;
    /**
     * Horizontal pixel offset of the entry strip. Each render and each wheel event clamps it to
     * 0..tabMaxScroll, and it is reset to 0 whenever a tab opens or closes.
     */
    private int tabScrollX = 0;

    /**
     * Maps a tier number (1..5) to an {x, y, w, h} hit rectangle for its row in the skills column.
     * It is rebuilt every frame, and only tiers with an equipped skill get an entry.
     */
    private final Map<Integer, int[]> tierRowBounds   = new HashMap<>();
    /**
     * These hold null while no tab is drawn. extractRenderState clears them every frame before
     * renderTierTab refills them, so a closed tab leaves no stale hit areas.
     */
    private int[] tabFrameBounds  = null;
    private int[] tabCloseBounds  = null;
    private int tabMaxScroll      = 0;

    /**
     * Stores each entry's unclipped rectangle. x can lie outside the visible strip when the
     * entries are scrolled, so mouseClicked clips the hit test against the frame inset itself.
     */
    private record TabEntry(int x, int y, int w, int h, Skill skill, boolean unlocked) {}
    private final java.util.List<TabEntry> tabEntryBounds = new java.util.ArrayList<>();
    /**
     * Non-null only when the entries overflow the strip, i.e. when tabMaxScroll is above 0.
     */
    private int[] tabScrollBarBounds = null;

    /**
     * Holds only the stats that can take a gift right now: the player has points and canApplyGift
     * allows that stat. A missing key makes that block unclickable.
     */
    private final Map<PlayerData.GiftStat, int[]> statBlockBounds = new HashMap<>();
    /**
     * A non-null value means the confirm popup is open. While it is open, the popup captures every
     * left click.
     */
    private PlayerData.GiftStat pendingGiftStat = null;
    private int[] giftConfirmBounds = null;
    private int[] giftCancelBounds  = null;

    public AdventurerCodexScreen() {
        super(Component.literal("Adventurer's Codex"));
    }

    /**
     * Returning false keeps the game running while the codex is open instead of pausing it.
     */
    public boolean isPauseScreen() { return false; }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Dims the world behind the panel with translucent black (alpha 0x99).
        graphics.fill(0, 0, this.width, this.height, 0x99000000);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        Minecraft client = Minecraft.getInstance();
        // Without a player there is nothing to show, so only the base rendering runs and the
        // method returns before any hit rectangles are rebuilt.
        if (client.player == null) {
            super.extractRenderState(graphics, mouseX, mouseY, delta);
            return;
        }

        PlayerData data = ClientPlayerData.get();
        // Every text row advances by the font height plus 2 pixels. With Minecraft's 9-pixel font
        // this is 11.
        int lineH = font.lineHeight + 2;

        // The panel is inset 20 pixels on every side. For example, a 427-pixel-wide GUI gives a
        // panel width of 387.
        final int margin = 20;
        int panelX = margin;
        int panelY = margin;
        int panelWidth = this.width - margin * 2;
        int panelHeight = this.height - margin * 2;

        // Three layers are painted in order: the full outer rectangle, the inner colour 1 pixel
        // in, and the gradient page 3 pixels in. The visible result is a 1-pixel outer ring around
        // a 2-pixel inner ring.
        graphics.fill(panelX,            panelY,             panelX + panelWidth,     panelY + panelHeight,     COLOR_BORDER_OUTER);
        graphics.fill(panelX + 1,        panelY + 1,         panelX + panelWidth - 1, panelY + panelHeight - 1, COLOR_BORDER_INNER);
        graphics.fillGradient(panelX + 3, panelY + 3,        panelX + panelWidth - 3, panelY + panelHeight - 3, COLOR_PAGE_BOTTOM, COLOR_PAGE_TOP);

        // y is a running cursor. Each header element is drawn at y, and y then moves past it; the
        // scaled-text helper returns the new y directly.
        int y = panelY + 12;

        String name = client.player.getName().getString();
        // The name is drawn at 1.6x scale. With lineH 11, the helper advances y by round(17.6) =
        // 18 pixels.
        y = drawCenteredScaled(graphics, font, name, panelX, panelWidth, y, COLOR_NAME, 1.6f, lineH);
        y += 2;

        String levelLabel = "Level [" + data.level + "]";
        y = drawCenteredScaled(graphics, font, levelLabel, panelX, panelWidth, y, COLOR_LEVEL, 1.25f, lineH);
        y += 4;

        // Shows the requirement for the next level; at MAX_LEVEL it shows that level's own entry
        // instead. Either way the array must have at least MAX_LEVEL + 1 elements. Example: level
        // 3 reads LEVEL_XP_REQUIREMENTS[4].
        int xpNeeded = data.level < PlayerData.MAX_LEVEL
                ? PlayerData.LEVEL_XP_REQUIREMENTS[data.level + 1]
                : PlayerData.LEVEL_XP_REQUIREMENTS[PlayerData.MAX_LEVEL];
        int barWidth = 240;
        int barHeight = 14;
        // Centres a fixed 240-pixel bar in the panel. On panels narrower than 240, barX falls left
        // of panelX.
        int barX = panelX + (panelWidth - barWidth) / 2;
        drawXpBar(graphics, font, barX, y, barWidth, barHeight,
                data.levelXp, xpNeeded,
                COLOR_BAR_LEVEL, COLOR_BAR_BG, COLOR_BORDER_INNER, COLOR_BAR_TEXT);
        y += barHeight + 8;

        drawCentered(graphics, font, getLevelBonuses(data.level), panelX, panelWidth, y, COLOR_LEVEL_BONUS);
        y += lineH + 10;

        // The gift line appears only when points are available, and the text switches between
        // singular and plural for exactly 1 point.
        if (data.giftPoints > 0) {
            String giftLabel = data.giftPoints
                    + (data.giftPoints == 1 ? " Gift Point to distribute" : " Gift Points to distribute");
            drawCentered(graphics, font, giftLabel, panelX, panelWidth, y, COLOR_GIFT_STAR_FILLED);
            y += lineH + 6;
        }

        graphics.fill(panelX + 10, y, panelX + panelWidth - 10, y + 1, COLOR_HEADER_DIVIDER);
        y += 14;

        // Splits the panel into two equal columns, with a 16-pixel side padding and a 20-pixel
        // gap. Example: panelWidth 387 gives (387 - 32 - 20) / 2 = 167, so the right column starts
        // at panelX + 203.
        int contentTop = y;
        int columnGap = 20;
        int leftColX    = panelX + 16;
        int leftColWidth = (panelWidth - 32 - columnGap) / 2;
        int rightColX   = leftColX + leftColWidth + columnGap;
        int rightColWidth = leftColWidth;

        // Both columns start at the same contentTop. Each one clears and refills its own bounds
        // map while drawing.
        renderStatsColumn(graphics, font, data, leftColX, contentTop, leftColWidth, lineH);
        renderSkillsColumn(graphics, font, data, rightColX, contentTop, rightColWidth, lineH);

        tabEntryBounds.clear();
        tabFrameBounds = null;
        tabCloseBounds = null;
        tabScrollBarBounds = null;

        // The tab is drawn after the columns so that it overlays the lower part of the page.
        if (openTierTab != 0) {
            renderTierTab(graphics, font, data, panelX, panelY, panelWidth, panelHeight);
        }

        // The popup bounds are cleared before the popup is drawn last. That way it dims
        // everything, including an open tab, and its buttons exist only while a gift is pending.
        giftConfirmBounds = null;
        giftCancelBounds  = null;
        if (pendingGiftStat != null) {
            renderGiftConfirmPopup(graphics, font, mouseX, mouseY);
        }

        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    /**
     * Clearing statBlockBounds first means only blocks drawn in this frame can be clicked. The
     * four blocks are stacked in a fixed order with 10-pixel gaps, each starting where the
     * previous block's returned y ended.
     */
    private void renderStatsColumn(GuiGraphicsExtractor graphics, Font font, PlayerData data,
                                   int x, int startY, int width, int lineH) {
        statBlockBounds.clear();

        int y = startY;
        graphics.text(font, "Stats", x, y, COLOR_SECTION_HEADER, true);
        y += lineH + 2;
        graphics.fill(x, y, x + font.width("Stats") + 10, y + 1, COLOR_HEADER_DIVIDER);
        y += 8;

        // The bonus text includes applied gifts, because each getter adds the gift count to the
        // tier index.
        y = renderStatBlock(graphics, font, "Strength", data.strengthXp, COLOR_STRENGTH,
                getStrengthBonuses(data.strengthXp, data.getGifts(PlayerData.GiftStat.STRENGTH)), x, y, width, lineH, data, PlayerData.GiftStat.STRENGTH);
        y += 10;
        y = renderStatBlock(graphics, font, "Agility",  data.agilityXp,  COLOR_AGILITY,
                getAgilityBonuses(data.agilityXp, data.getGifts(PlayerData.GiftStat.AGILITY)), x, y, width, lineH, data, PlayerData.GiftStat.AGILITY);
        y += 10;
        y = renderStatBlock(graphics, font, "Defence",  data.defenceXp,  COLOR_DEFENCE,
                getDefenceBonuses(data.defenceXp, data.getGifts(PlayerData.GiftStat.DEFENCE)), x, y, width, lineH, data, PlayerData.GiftStat.DEFENCE);
        y += 10;
        renderStatBlock(graphics, font, "Magic",    data.magicXp,    COLOR_MAGIC,
                getMagicBonuses(data.magicXp, data.getGifts(PlayerData.GiftStat.MAGIC)), x, y, width, lineH, data, PlayerData.GiftStat.MAGIC);
    }

    /**
     * Draws one stat block and returns the y just below its last bonus line, which the caller uses
     * as the start of the next block.
     */
    private int renderStatBlock(GuiGraphicsExtractor graphics, Font font, String label, int xp, int labelColor,
                                 String bonusText, int x, int y, int width, int lineH, PlayerData data, PlayerData.GiftStat giftStat) {
        int blockStartY = y;

        // Example: xp 1200 gives "Strength [H]  1200 / 2000".
        String statLine = label + " [" + getTier(xp) + "]  " + xp + " / " + getTierMax(xp);
        graphics.text(font, statLine, x, y, labelColor, false);

        int appliedGifts = data.getGifts(giftStat);
        int rowHeight = lineH;
        // Stars appear if the stat already has gifts or if there are points left to spend. In that
        // case the row grows to the 14-pixel star height.
        if (appliedGifts > 0 || data.giftPoints > 0) {
            int starsX = x + font.width(statLine) + 6;
            // Vertically centres the 14-pixel star on the text line. With lineH 11, (14 - 11) / 2
            // = 1, so the stars start 1 pixel above y.
            int starsY = y - (GIFT_STAR_SIZE - lineH) / 2;
            renderGiftStars(graphics, starsX, starsY, appliedGifts, data.giftPoints);
            rowHeight = Math.max(lineH, GIFT_STAR_SIZE);
        }
        y += rowHeight;

        int tierMin = getTierMin(xp);
        int tierMax = getTierMax(xp);
        // Progress is measured within the current band. Example: xp 1200 gives (1200 - 1001) /
        // (2000 - 1001), about 0.2. From 15000 up, min and max are equal, so the bar shows full
        // instead of dividing by zero.
        float fraction = tierMax <= tierMin ? 1f : (float) (xp - tierMin) / (tierMax - tierMin);
        // The bar is 3 pixels tall and never narrower than 40 pixels, even in a very thin column.
        drawBar(graphics, x, y, Math.max(40, width - 4), 3, fraction, COLOR_BAR_BG, labelColor);
        y += 7;

        // Bonus text is wrapped to the column width minus 4, and each line is indented by two
        // spaces.
        for (String line : wrapText(font, bonusText, width - 4)) {
            graphics.text(font, "  " + line, x, y, COLOR_STAT_BONUS_TEXT, false);
            y += lineH;
        }

        // The click rectangle spans the whole block, from the stat line down to the last bonus
        // line.
        if (data.giftPoints > 0 && data.canApplyGift(giftStat)) {
            statBlockBounds.put(giftStat, new int[]{x, blockStartY, width, y - blockStartY});
        }
        return y;
    }

    // 7x7 star icon: each row is given as start column and width, scaled by GIFT_STAR_PIXEL.
    private static final int[] GIFT_STAR_ROW_START = { 3, 3, 2, 0, 2, 3, 3 };
    private static final int[] GIFT_STAR_ROW_WIDTH = { 1, 1, 3, 7, 3, 1, 1 };
    private static final int GIFT_STAR_PIXEL = 2;
    /**
     * 7 rows of 2-pixel cells make each icon 14 pixels square.
     */
    private static final int GIFT_STAR_SIZE = GIFT_STAR_ROW_START.length * GIFT_STAR_PIXEL;
    private static final int GIFT_STAR_GAP  = 2;

    /**
     * Paints the icon with one fill per row. Each row is GIFT_STAR_PIXEL tall and is offset and
     * sized from the two row tables.
     */
    private static void drawGiftStarIcon(GuiGraphicsExtractor graphics, int x, int y, int color) {
        for (int row = 0; row < GIFT_STAR_ROW_START.length; row++) {
            int rowX = x + GIFT_STAR_ROW_START[row] * GIFT_STAR_PIXEL;
            int rowY = y + row * GIFT_STAR_PIXEL;
            int rowW = GIFT_STAR_ROW_WIDTH[row] * GIFT_STAR_PIXEL;
            graphics.fill(rowX, rowY, rowX + rowW, rowY + GIFT_STAR_PIXEL, color);
        }
    }

    private int renderGiftStars(GuiGraphicsExtractor graphics, int x, int y, int appliedGifts, int giftPoints) {
        // When points are available, it shows every slot up to MAX_GIFTS_PER_STAT, with the first
        // appliedGifts slots filled. Otherwise it shows only the applied gifts, all filled.
        int starsToShow = giftPoints > 0 ? PlayerData.MAX_GIFTS_PER_STAT : appliedGifts;
        if (starsToShow <= 0) return y;

        int sx = x;
        for (int i = 0; i < starsToShow; i++) {
            boolean filled = i < appliedGifts;
            drawGiftStarIcon(graphics, sx, y, filled ? COLOR_GIFT_STAR_FILLED : COLOR_GIFT_STAR_EMPTY);
            // Each icon advances by 14 + 2 = 16 pixels.
            sx += GIFT_STAR_SIZE + GIFT_STAR_GAP;
        }

        return y + GIFT_STAR_SIZE + 4;
    }

    /**
     * Draws one row per equipped tier skill and records that row's hit rectangle, keyed by tier
     * number. Null tiers are skipped without leaving a gap.
     */
    private void renderSkillsColumn(GuiGraphicsExtractor graphics, Font font, PlayerData data,
                                    int x, int startY, int width, int lineH) {
        int y = startY;
        graphics.text(font, "Skills & Spells", x, y, COLOR_SECTION_HEADER, true);
        y += lineH + 2;
        y += 8;

        tierRowBounds.clear();

        String[] tierLabels = {"Tier 1 Skill", "Tier 2 Spell", "Tier 3 Skill", "Tier 4 Spell", "Tier 5 Skill"};
        Skill[] skills = {
                data.getSkillTier1(), data.getSkillTier2(), data.getSkillTier3(),
                data.getSkillTier4(), data.getSkillTier5()
        };

        boolean any = false;
        for (int i = 0; i < skills.length; i++) {
            Skill skill = skills[i];
            if (skill != null) {
                any = true;

                // Puts a thin divider in the gap left by the previous row's trailing 8 pixels, 4
                // to 5 pixels above this row's text.
                if (y > startY) graphics.fill(x, y - 5, x + width, y - 4, COLOR_SECTION_DIVIDER);
                // The hit rectangle covers only the title line, not the description. With lineH 11
                // it runs from 3 pixels above the text with a height of 11 - 2 + 3 = 12.
                int rowTop = y - 3;

                String prefix   = tierLabels[i] + " - ";
                int prefixW     = font.width(prefix);
                int nameW       = font.width(skill.displayName);
                int nameColor   = rarityHudColor(skill);

                // The prefix, name and rarity are drawn as three pieces, placed with measured
                // widths, so the name can carry its rarity colour.
                graphics.text(font, prefix,          x,                    y, COLOR_SKILL_TIER_LABEL, false);
                graphics.text(font, skill.displayName, x + prefixW,           y, nameColor,              false);
                graphics.text(font, " (" + skill.rarity.displayName + ")", x + prefixW + nameW, y, COLOR_SKILL_TIER_LABEL, false);
                y += lineH;

                // The key is i + 1 so it matches the 1-based tier numbers used by openTierTab and
                // getEquippedForTier.
                tierRowBounds.put(i + 1, new int[]{x, rowTop, width, y - 2 - rowTop});

                for (String line : wrapText(font, skill.description, width - 4)) {
                    graphics.text(font, line, x + 4, y, COLOR_SKILL_DESC, false);
                    y += lineH;
                }
                y += 8;
            }
        }

        // Shown when all five tiers are null, so the column still has content.
        if (!any) {
            graphics.text(font, "No skills or spells learned yet.", x, y, COLOR_SKILL_DESC, false);
        }
    }

    /**
     * Draws the modal confirmation and records the rectangles of both buttons for mouseClicked. It
     * must be called only while pendingGiftStat is non-null.
     */
    private void renderGiftConfirmPopup(GuiGraphicsExtractor graphics, Font font, int mouseX, int mouseY) {
        graphics.fill(0, 0, this.width, this.height, COLOR_POPUP_DIM);

        int boxX = (this.width - POPUP_WIDTH) / 2;
        int boxY = (this.height - POPUP_HEIGHT) / 2;

        graphics.fill(boxX - 1, boxY - 1, boxX + POPUP_WIDTH + 1, boxY + POPUP_HEIGHT + 1, COLOR_POPUP_BORDER);
        graphics.fillGradient(boxX, boxY, boxX + POPUP_WIDTH, boxY + POPUP_HEIGHT,
                COLOR_POPUP_BG_BOTTOM, COLOR_POPUP_BG_TOP);

        String statName = giftStatDisplayName(pendingGiftStat);
        String line1 = "Apply 1 Gift to " + statName + "?";
        String line2 = "This cannot be undone.";
        int textY = boxY + 16;
        drawCentered(graphics, font, line1, boxX, POPUP_WIDTH, textY, COLOR_POPUP_TEXT);
        drawCentered(graphics, font, line2, boxX, POPUP_WIDTH, textY + font.lineHeight + 2, COLOR_BORDER_INNER);

        // Buttons sit 12 pixels above the box bottom, at boxY + 90 - 20 - 12 = boxY + 58.
        int buttonY = boxY + POPUP_HEIGHT - POPUP_BUTTON_HEIGHT - 12;
        int gap = 16;
        // The buttons are placed symmetrically around the box centre with a 16-pixel gap. Confirm
        // spans boxX + 22 to boxX + 102, and Cancel spans boxX + 118 to boxX + 198.
        int confirmX = boxX + POPUP_WIDTH / 2 - POPUP_BUTTON_WIDTH - gap / 2;
        int cancelX  = boxX + POPUP_WIDTH / 2 + gap / 2;

        giftConfirmBounds = new int[]{confirmX, buttonY, POPUP_BUTTON_WIDTH, POPUP_BUTTON_HEIGHT};
        giftCancelBounds  = new int[]{cancelX,  buttonY, POPUP_BUTTON_WIDTH, POPUP_BUTTON_HEIGHT};

        drawPopupButton(graphics, font, giftConfirmBounds, "Confirm", mouseX, mouseY,
                COLOR_POPUP_CONFIRM_BG, COLOR_POPUP_CONFIRM_BG_HOVER, COLOR_POPUP_CONFIRM_TEXT);
        drawPopupButton(graphics, font, giftCancelBounds,  "Cancel",  mouseX, mouseY,
                COLOR_POPUP_CANCEL_BG,  COLOR_POPUP_CANCEL_BG_HOVER,  COLOR_POPUP_CANCEL_TEXT);
    }

    /**
     * Draws a 1-pixel border and then the face. The face colour switches to its hover variant when
     * the current mouse position is inside the bounds.
     */
    private void drawPopupButton(GuiGraphicsExtractor graphics, Font font, int[] bounds, String label,
                                 int mouseX, int mouseY, int bg, int bgHover, int textColor) {
        boolean hovered = contains(bounds, mouseX, mouseY);
        graphics.fill(bounds[0] - 1, bounds[1] - 1,
                bounds[0] + bounds[2] + 1, bounds[1] + bounds[3] + 1,
                COLOR_POPUP_BORDER);
        graphics.fill(bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3],
                hovered ? bgHover : bg);
        // Centres the label vertically: (20 - 9) / 2 = 5 pixels below the top.
        drawCentered(graphics, font, label, bounds[0], bounds[2], bounds[1] + (bounds[3] - font.lineHeight) / 2, textColor);
    }

    /**
     * A switch expression with no default must cover every GiftStat constant, so adding a constant
     * breaks compilation here until a name is given.
     */
    private static String giftStatDisplayName(PlayerData.GiftStat stat) {
        return switch (stat) {
            case STRENGTH -> "Strength";
            case AGILITY  -> "Agility";
            case DEFENCE  -> "Defence";
            case MAGIC    -> "Magic";
        };
    }

    /**
     * Sends the stat's enum constant name. Clearing pendingGiftStat closes the popup on the next
     * frame.
     */
    private void confirmGiftApply() {
        ClientPlayNetworking.send(new com.example.network.ApplyGiftPacket(pendingGiftStat.name()));
        pendingGiftStat = null;
    }

    private void cancelGiftApply() {
        pendingGiftStat = null;
    }

    /**
     * Draws the skill picker for openTierTab along the bottom of the panel. It fills
     * tabFrameBounds, tabCloseBounds, tabEntryBounds, tabScrollBarBounds and tabMaxScroll, which
     * mouseClicked and mouseScrolled depend on.
     */
    private void renderTierTab(GuiGraphicsExtractor graphics, Font font, PlayerData data,
                               int panelX, int panelY, int panelWidth, int panelHeight) {
        int tabX     = panelX + 4;
        int tabWidth = panelWidth - 8;
        // The tab is anchored 4 pixels above the panel's bottom edge and is inset 4 pixels on each
        // side.
        int tabY     = panelY + panelHeight - TAB_HEIGHT - 4;

        tabFrameBounds = new int[]{tabX, tabY, tabWidth, TAB_HEIGHT};

        graphics.fill(tabX - 1, tabY - 1, tabX + tabWidth + 1, tabY + TAB_HEIGHT + 1, COLOR_TAB_BORDER);
        graphics.fillGradient(tabX, tabY, tabX + tabWidth, tabY + TAB_HEIGHT, COLOR_TAB_BG_BOTTOM, COLOR_TAB_BG_TOP);

        List<Skill> tierSkills    = allSkillsForTier(openTierTab);
        Set<Skill> unlocked       = data.getUnlockedForTier(openTierTab);
        Skill equipped            = getEquippedForTier(data, openTierTab);
        // A null unlocked set is treated as nothing learned, both in the count and in every
        // isUnlocked check below.
        int unlockedCount         = unlocked != null ? unlocked.size() : 0;

        // Slot 0 is empty so openTierTab can index the array directly.
        String[] tierLabels = {"", "Tier 1 Skill", "Tier 2 Spell", "Tier 3 Skill", "Tier 4 Spell", "Tier 5 Skill"};
        String header    = tierLabels[openTierTab] + " — switch";
        String countText = unlockedCount + " / " + tierSkills.size() + " learned";

        int headerY = tabY + 4;
        graphics.text(font, header, tabX + TAB_SIDE_INSET, headerY, COLOR_TAB_HEADER_TEXT, false);
        int countW = font.width(countText);
        // The count sits 16 pixels to the left of the close-glyph area, so the two do not touch.
        graphics.text(font, countText,
                tabX + tabWidth - TAB_SIDE_INSET - countW - 16,
                headerY, COLOR_TAB_COUNT_TEXT, false);

        String closeText = "×";
        int closeW = font.width(closeText);
        int closeX = tabX + tabWidth - TAB_SIDE_INSET - closeW;
        graphics.text(font, closeText, closeX, headerY, COLOR_TAB_CLOSE_TEXT, true);
        // The close hit area is padded 3 pixels horizontally and 2 pixels vertically around the
        // glyph.
        tabCloseBounds = new int[]{closeX - 3, headerY - 2, closeW + 6, lineHeightSafe(font) + 4};

        int stripX      = tabX + TAB_SIDE_INSET;
        int stripY      = tabY + TAB_HEADER_H + 6;
        int stripWidth  = tabWidth - TAB_SIDE_INSET * 2;
        int stripHeight = 48;

        // Entries are laid side by side with gaps between them only. Example: 5 skills give 5 * 94
        // - 6 = 464 pixels. With a 363-pixel strip, tabMaxScroll becomes 101.
        int contentWidth = tierSkills.isEmpty() ? 0
                : tierSkills.size() * (TAB_ENTRY_WIDTH + TAB_ENTRY_GAP) - TAB_ENTRY_GAP;
        tabMaxScroll = Math.max(0, contentWidth - stripWidth);
        // Re-clamps the scroll position, because the screen size or the skill count can change
        // between frames.
        tabScrollX   = Math.max(0, Math.min(tabScrollX, tabMaxScroll));

        int stripRight = stripX + stripWidth;
        int entryX     = stripX - tabScrollX;
        for (Skill skill : tierSkills) {
            boolean isUnlocked = unlocked != null && unlocked.contains(skill);
            boolean isSelected = skill == equipped;

            int entryRight = entryX + TAB_ENTRY_WIDTH;
            // Only entries overlapping the strip are painted, and their backgrounds are clipped to
            // the strip's edges.
            if (entryRight > stripX && entryX < stripRight) {
                int drawX1 = Math.max(entryX, stripX);
                int drawX2 = Math.min(entryRight, stripRight);
                int bg = isSelected ? COLOR_TAB_SELECTED_BG
                        : isUnlocked ? COLOR_TAB_UNLOCKED_BG : COLOR_TAB_LOCKED_BG;
                graphics.fill(drawX1, stripY, drawX2, stripY + TAB_ENTRY_HEIGHT, bg);

                if (isSelected) {
                    graphics.fill(drawX1, stripY, drawX2, stripY + 1, COLOR_TAB_BORDER);
                    graphics.fill(drawX1, stripY + TAB_ENTRY_HEIGHT - 1,
                            drawX2, stripY + TAB_ENTRY_HEIGHT, COLOR_TAB_BORDER);
                }

                // Text is not clipped, so names and the Selected tag are drawn only for entries
                // lying entirely inside the strip.
                boolean fullyVisible = entryX >= stripX && entryRight <= stripRight;
                if (fullyVisible) {
                    int nameColor = isUnlocked ? rarityHudColor(skill) : COLOR_TAB_LOCKED_TEXT;
                    String fittedName = truncateToWidth(font, skill.displayName, TAB_ENTRY_WIDTH - 6);
                    drawCentered(graphics, font, fittedName, entryX, TAB_ENTRY_WIDTH,
                            stripY + 6, nameColor);
                    if (isSelected) {
                        drawCentered(graphics, font, "Selected", entryX, TAB_ENTRY_WIDTH,
                                stripY + TAB_ENTRY_HEIGHT - lineHeightSafe(font) - 4, COLOR_TAB_SELECTED_TEXT);
                    }
                }
            }

            // Every entry's rectangle is recorded, including entries scrolled out of view.
            // mouseClicked limits the hit test to the strip's inner range.
            tabEntryBounds.add(new TabEntry(entryX, stripY, TAB_ENTRY_WIDTH, TAB_ENTRY_HEIGHT, skill, isUnlocked));
            entryX += TAB_ENTRY_WIDTH + TAB_ENTRY_GAP;
        }

        int barY = stripY + TAB_ENTRY_HEIGHT + TAB_SCROLLBAR_GAP;
        graphics.fill(stripX, barY, stripRight, barY + TAB_SCROLLBAR_HEIGHT, COLOR_TAB_SCROLLBAR_TRACK);
        if (tabMaxScroll > 0) {
            // The thumb width is proportional to the visible share of the content; the long cast
            // prevents overflow. Example: 363 * 363 / 464 = 283, and the result is kept between 14
            // and the strip width.
            int thumbWidth = (int) ((long) stripWidth * stripWidth / contentWidth);
            thumbWidth = Math.max(14, Math.min(thumbWidth, stripWidth));
            int scrollRange = stripWidth - thumbWidth;
            // Maps the scroll offset onto the free track. Example: with scrollRange 80 and
            // tabMaxScroll 101, a scroll of 50 puts the thumb at stripX + 39.
            int thumbX = stripX + (scrollRange <= 0 ? 0
                    : (int) ((long) tabScrollX * scrollRange / tabMaxScroll));
            graphics.fill(thumbX, barY, thumbX + thumbWidth, barY + TAB_SCROLLBAR_HEIGHT,
                    COLOR_TAB_SCROLLBAR_THUMB);
            // The hit area is the whole track, expanded 2 pixels above and below to make it easier
            // to click.
            tabScrollBarBounds = new int[]{stripX, barY - 2, stripWidth, TAB_SCROLLBAR_HEIGHT + 4};
        } else {
            tabScrollBarBounds = null;
        }
    }

    private static int lineHeightSafe(Font font) {
        return font.lineHeight;
    }

    /**
     * Collects every Skill constant whose grimTier equals the tier, then sorts by rarity ordinal
     * and, within the same rarity, by display name.
     */
    private static List<Skill> allSkillsForTier(int tier) {
        List<Skill> list = new ArrayList<>();
        for (Skill s : Skill.values()) {
            if (s.grimTier == tier) list.add(s);
        }
        list.sort(Comparator.<Skill>comparingInt(s -> s.rarity.ordinal())
                .thenComparing(s -> s.displayName));
        return list;
    }

    /**
     * Returns null for any tier outside 1..5, including 0.
     */
    private static Skill getEquippedForTier(PlayerData data, int tier) {
        return switch (tier) {
            case 1 -> data.getSkillTier1();
            case 2 -> data.getSkillTier2();
            case 3 -> data.getSkillTier3();
            case 4 -> data.getSkillTier4();
            case 5 -> data.getSkillTier5();
            default -> null;
        };
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The same key that opens the codex also closes it. Other keys go to the base screen.
        if (AdventurerKeybindings.CODEX_KEY.matches(event)) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        // Only the left button (0) is handled here. Other buttons go straight to the base screen.
        if (button != 0) return super.mouseClicked(event, doubleClick);

        // The popup is modal: every left click is consumed, and any click other than Confirm
        // cancels the gift.
        if (pendingGiftStat != null) {
            if (contains(giftConfirmBounds, mouseX, mouseY)) {
                confirmGiftApply();
            } else if (contains(giftCancelBounds, mouseX, mouseY)) {
                cancelGiftApply();
            } else {
                // A click outside the buttons cancels as well.
                cancelGiftApply();
            }
            return true;
        }

        // While a tab is open, clicks are resolved in this order: close glyph, scrollbar, entries,
        // then the frame. Clicks anywhere else close the tab and are consumed, so they never reach
        // the rows or stat blocks beneath.
        if (openTierTab != 0) {
            if (contains(tabCloseBounds, mouseX, mouseY)) {
                closeTierTab();
                return true;
            }
            if (tabScrollBarBounds != null && contains(tabScrollBarBounds, mouseX, mouseY)) {
                // A click jumps to the matching position along the whole track rather than
                // dragging the thumb. Example: clicking 30% along with tabMaxScroll 101 gives
                // round(30.3) = 30.
                double frac = (mouseX - tabScrollBarBounds[0]) / (double) tabScrollBarBounds[2];
                frac = Math.max(0, Math.min(1, frac));
                tabScrollX = (int) Math.round(frac * tabMaxScroll);
                return true;
            }
            for (TabEntry entry : tabEntryBounds) {
                // Besides the entry's own rectangle, the x check also stays within the strip's
                // inner edges, so a partly scrolled-off entry responds only on its visible part.
                if (mouseX >= entry.x() && mouseX <= entry.x() + entry.w()
                        && mouseX >= tabFrameBounds[0] + TAB_SIDE_INSET
                        && mouseX <= tabFrameBounds[0] + tabFrameBounds[2] - TAB_SIDE_INSET
                        && mouseY >= entry.y() && mouseY <= entry.y() + entry.h()) {
                    // A locked entry swallows the click and leaves the tab open. An unlocked entry
                    // sends a packet only if it differs from the equipped skill, then closes the
                    // tab either way.
                    if (entry.unlocked()) {
                        // Reads the current client data at click time rather than the data
                        // captured during the last render.
                        Skill current = getEquippedForTier(ClientPlayerData.get(), openTierTab);
                        if (entry.skill() != current) {
                            ClientPlayNetworking.send(new EquipSkillPacket(entry.skill().name()));
                        }
                        closeTierTab();
                    }
                    return true;
                }
            }
            if (contains(tabFrameBounds, mouseX, mouseY)) return true;
            closeTierTab();
            return true;
        }

        // The bounds array is found by iterating the map's values, and its tier is then recovered
        // by reference in tierForBounds. The lookup always succeeds here because the array came
        // from the same map.
        for (int[] bounds : tierRowBounds.values()) {
            if (contains(bounds, mouseX, mouseY)) {
                int tier = tierForBounds(bounds);
                openTierTab = tier;
                tabScrollX = 0;
                return true;
            }
        }

        // Only eligible stats are in this map. Setting pendingGiftStat makes the next frame draw
        // the confirm popup.
        for (Map.Entry<PlayerData.GiftStat, int[]> e : statBlockBounds.entrySet()) {
            if (contains(e.getValue(), mouseX, mouseY)) {
                pendingGiftStat = e.getKey();
                return true;
            }
        }

        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Matches by array identity (==) rather than by content, so it finds only the exact instance
     * stored in tierRowBounds. It returns 0 when nothing matches.
     */
    private int tierForBounds(int[] bounds) {
        for (Map.Entry<Integer, int[]> e : tierRowBounds.entrySet()) {
            if (e.getValue() == bounds) return e.getKey();
        }
        return 0;
    }

    private void closeTierTab() {
        openTierTab = 0;
        tabScrollX  = 0;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (openTierTab != 0 && contains(tabFrameBounds, mouseX, mouseY)) {
            // Each notch moves 24 pixels, and positive scrollY moves the strip toward its start.
            // Example: scrollY 1 from offset 50 gives 26.
            tabScrollX -= (int) (scrollY * 24.0);
            tabScrollX  = Math.max(0, Math.min(tabScrollX, tabMaxScroll));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Both edges are inclusive, so a rectangle of width w accepts w + 1 pixel columns. Null bounds
     * never match, which makes cleared rectangles inert.
     */
    static boolean contains(int[] bounds, double mouseX, double mouseY) {
        return bounds != null
                && mouseX >= bounds[0] && mouseX <= bounds[0] + bounds[2]
                && mouseY >= bounds[1] && mouseY <= bounds[1] + bounds[3];
    }

    /**
     * Integer division rounds the offset down. Text wider than the area starts left of areaX.
     */
    static void drawCentered(GuiGraphicsExtractor graphics, Font font, String text, int areaX, int areaWidth, int y, int color) {
        int textWidth = font.width(text);
        graphics.text(font, text, areaX + (areaWidth - textWidth) / 2, y, color, false);
    }

    /**
     * Builds the longest prefix that still fits with ".." appended, then drops trailing spaces
     * before the ellipsis. If not even one character fits, the result is just "..".
     */
    static String truncateToWidth(Font font, String text, int maxWidth) {
        if (font.width(text) <= maxWidth) return text;
        String ellipsis = "..";
        int ellipsisWidth = font.width(ellipsis);
        StringBuilder fitted = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (font.width(fitted.toString() + c) + ellipsisWidth > maxWidth) break;
            fitted.append(c);
        }
        while (fitted.length() > 0 && fitted.charAt(fitted.length() - 1) == ' ') {
            fitted.setLength(fitted.length() - 1);
        }
        return fitted + ellipsis;
    }

    private static int drawCenteredScaled(GuiGraphicsExtractor graphics, Font font, String text,
                                           int areaX, int areaWidth, int y, int color,
                                           float scale, int baseLineHeight) {
        // Centring uses the scaled width. The translation is applied before the scale, so the text
        // is scaled around its own top-left corner; popMatrix then restores the pose for later
        // drawing.
        int textWidth = font.width(text);
        float scaledWidth = textWidth * scale;
        float drawX = areaX + (areaWidth - scaledWidth) / 2f;
        graphics.pose().pushMatrix();
        graphics.pose().translate(drawX, y);
        graphics.pose().scale(scale, scale);
        graphics.text(font, text, 0, 0, color, true);
        graphics.pose().popMatrix();
        // Advances by the scaled line height, rounded. Example: 11 * 1.25 = 13.75 rounds to 14.
        return y + Math.round(baseLineHeight * scale);
    }

    private static void drawBar(GuiGraphicsExtractor graphics, int x, int y, int width, int height,
                                float fraction, int bgColor, int fillColor) {
        // Clamps the fraction to 0..1 so out-of-range XP never overfills or inverts the bar. A
        // filled width that rounds to 0 paints no fill.
        fraction = Math.max(0f, Math.min(1f, fraction));
        graphics.fill(x, y, x + width, y + height, bgColor);
        int filled = Math.round(width * fraction);
        if (filled > 0) graphics.fill(x, y, x + filled, y + height, fillColor);
    }

    private static void drawXpBar(GuiGraphicsExtractor graphics, Font font, int x, int y,
                                  int width, int height, int current, int max,
                                  int fillColor, int bgColor, int borderColor, int textColor) {
        // A max of 0 or less shows a full bar instead of dividing by zero. The "current / max"
        // text is centred over the bar with a shadow.
        float fraction = max <= 0 ? 1f : Math.max(0f, Math.min(1f, (float) current / (float) max));
        graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, borderColor);
        graphics.fill(x, y, x + width, y + height, bgColor);
        int filled = Math.round(width * fraction);
        if (filled > 0) graphics.fill(x, y, x + filled, y + height, fillColor);
        String text = current + " / " + max;
        int textWidth = font.width(text);
        int textX = x + (width - textWidth) / 2;
        int textY = y + (height - font.lineHeight) / 2;
        graphics.text(font, text, textX, textY, textColor, true);
    }

    private static String getLevelBonuses(int level) {
        float dmgReductionPct   = LevelBonusApplier.getDamageReduction(level) * 100f;
        // getDamageBonus is treated as a multiplier, so 1 is subtracted to get a percentage. Mana
        // is computed locally at 2.5% per level; for example, level 10 gives +25.0%.
        float dmgBonusPct       = (LevelBonusApplier.getDamageBonus(level) - 1f) * 100f;
        float manaBonusPct      = level * 0.025f * 100f;
        return String.format("+%.1f%% dmg reduction, +%.1f%% dmg, +%.1f%% total mana",
                dmgReductionPct, dmgBonusPct, manaBonusPct);
    }

    /**
     * An exhaustive switch over the rarity constants, with one HUD colour each. The same colours
     * are used in the skills column and in the tab.
     */
    private static int rarityHudColor(com.example.Skill skill) {
        return switch (skill.rarity) {
            case COMMON    -> 0xFFAAAAAA;
            case UNCOMMON  -> 0xFF55DD55;
            case RARE      -> 0xFF6C9BFF;
            case EPIC      -> 0xFFD07CFF;
            case LEGENDARY -> 0xFFFFC94D;
        };
    }

    /**
     * Bands: 0..500 is J and 501..1000 is I; then 1000-wide bands up to S at 9001; SS starts at
     * 10000 and SSS at 15000. getTierMax, getTierMin and getTierIndex repeat these thresholds and
     * must be kept in step.
     */
    private static String getTier(int xp) {
        if (xp >= 15000) return "SSS";
        if (xp >= 10000) return "SS";
        if (xp >= 9001)  return "S";
        if (xp >= 8001)  return "A";
        if (xp >= 7001)  return "B";
        if (xp >= 6001)  return "C";
        if (xp >= 5001)  return "D";
        if (xp >= 4001)  return "E";
        if (xp >= 3001)  return "F";
        if (xp >= 2001)  return "G";
        if (xp >= 1001)  return "H";
        if (xp >= 501)   return "I";
        return "J";
    }

    /**
     * Gives the upper bound of the band. The 10000 and 15000 bands both report 15000, so a total
     * above 15000 shows as, for example, "16000 / 15000".
     */
    private static int getTierMax(int xp) {
        if (xp >= 15000) return 15000;
        if (xp >= 10000) return 15000;
        if (xp >= 9001)  return 10000;
        if (xp >= 8001)  return 9000;
        if (xp >= 7001)  return 8000;
        if (xp >= 6001)  return 7000;
        if (xp >= 5001)  return 6000;
        if (xp >= 4001)  return 5000;
        if (xp >= 3001)  return 4000;
        if (xp >= 2001)  return 3000;
        if (xp >= 1001)  return 2000;
        if (xp >= 501)   return 1000;
        return 500;
    }

    /**
     * Gives the lower bound of the band. J starts at 0, which makes the first band 501 XP wide
     * while the later bands are 1000 wide.
     */
    private static int getTierMin(int xp) {
        if (xp >= 15000) return 15000;
        if (xp >= 10000) return 10000;
        if (xp >= 9001)  return 9001;
        if (xp >= 8001)  return 8001;
        if (xp >= 7001)  return 7001;
        if (xp >= 6001)  return 6001;
        if (xp >= 5001)  return 5001;
        if (xp >= 4001)  return 4001;
        if (xp >= 3001)  return 3001;
        if (xp >= 2001)  return 2001;
        if (xp >= 1001)  return 1001;
        if (xp >= 501)   return 501;
        return 0;
    }

    /**
     * Maps the same bands to 0 (J) through 12 (SSS). The bonus formulas multiply this index.
     */
    private static int getTierIndex(int xp) {
        if (xp >= 15000) return 12;
        if (xp >= 10000) return 11;
        if (xp >= 9001)  return 10;
        if (xp >= 8001)  return 9;
        if (xp >= 7001)  return 8;
        if (xp >= 6001)  return 7;
        if (xp >= 5001)  return 6;
        if (xp >= 4001)  return 5;
        if (xp >= 3001)  return 4;
        if (xp >= 2001)  return 3;
        if (xp >= 1001)  return 2;
        if (xp >= 501)   return 1;
        return 0;
    }

    // Applied gifts count as extra steps on top of the 0..12 tier index.
    private static String getStrengthBonuses(int xp, int gifts) {
        // Example: index 2 plus 1 gift gives 3, i.e. "+0.6 dmg, +1.5% dmg, +15% mining eff".
        int tier = getTierIndex(xp) + gifts;
        return String.format("+%.1f dmg, +%.1f%% dmg, +%.0f%% mining eff",
                tier * 0.2, tier * 0.5, tier * 5.0);
    }

    private static String getAgilityBonuses(int xp, int gifts) {
        // Example: a total of 3 gives "+14.4% spd, +30% atk spd, +18% swim, +4.9 safe fall" (3 *
        // 1.636... rounded to one decimal).
        int tier = getTierIndex(xp) + gifts;
        return String.format("+%.1f%% spd, +%.0f%% atk spd, +%.0f%% swim, +%.1f safe fall",
                tier * 4.8, tier * 10.0, tier * 6.0, tier * 1.6363636363636365);
    }

    private static String getDefenceBonuses(int xp, int gifts) {
        // Example: a total of 3 gives "+6% damage reduction, +1.5% kb resist".
        int tier = getTierIndex(xp) + gifts;
        return String.format("+%.0f%% damage reduction, +%.1f%% kb resist", tier * 2.0, tier * 0.5);
    }

    private static String getMagicBonuses(int xp, int gifts) {
        int tier = getTierIndex(xp) + gifts;
        // Example: a total of 3 gives 50 + 285 = 335 max mana and a regen interval of 105 - 6 = 99
        // ticks.
        return String.format("%d max mana, regen 1/%d ticks", 50 + tier * 95, 105 - tier * 2);
    }

    /**
     * Greedy word wrap. A single word wider than maxWidth gets its own line without being broken.
     * Empty text splits into one empty word and yields no lines at all.
     */
    static List<String> wrapText(Font font, String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        String[] words = text.split(" ");
        StringBuilder current = new StringBuilder();
        for (String word : words) {
            String candidate = current.isEmpty() ? word : current + " " + word;
            if (font.width(candidate) <= maxWidth) {
                current = new StringBuilder(candidate);
            } else {
                if (!current.isEmpty()) lines.add(current.toString());
                current = new StringBuilder(word);
            }
        }
        if (!current.isEmpty()) lines.add(current.toString());
        return lines;
    }
}
