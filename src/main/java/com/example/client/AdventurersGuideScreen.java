/*
 * Draws a two-page book across most of the screen. Each page shows a title, a divider, rows of
 * icons, and then either wrapped paragraphs or the clickable contents list. The only lasting state
 * is the current spread, counted from 1; spread n shows pages 2n-1 and 2n. Every render pass lays
 * the book out again and records hit boxes in fields for the arrow buttons and contents rows.
 * mouseClicked tests clicks against those boxes, so clicks follow the geometry of the last frame
 * drawn.
 */
package com.example.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;

/**
 * The Adventurer's Guide: shows {@link GuideBookContent}'s pages two at a
 * time, turns spreads forward and back, and jumps from a row of the contents
 * page to the spread holding that topic.
 */
public class AdventurersGuideScreen extends Screen {

    /**
     * Colours are ARGB with alpha in the top byte; the divider (0x88) and the contents hover fill
     * (0x33) are the translucent ones.
     */
    private static final int COLOR_COVER_OUTER     = 0xFF3B2410;
    private static final int COLOR_COVER_INNER     = 0xFF6B4A1E;
    private static final int COLOR_PAGE_TOP        = 0xFFF4E9C4;
    private static final int COLOR_PAGE_BOTTOM     = 0xFFE2D3A4;
    private static final int COLOR_SPINE           = 0xFF4A2F14;

    private static final int COLOR_TITLE           = 0xFF5A3A12;
    private static final int COLOR_TITLE_DIVIDER   = 0x886B4A1E;
    private static final int COLOR_TEXT            = 0xFF2E2418;
    private static final int COLOR_PAGE_NUMBER     = 0xFF8A7350;

    private static final int COLOR_TOC_TEXT        = 0xFF3E2A8C;
    private static final int COLOR_TOC_PAGE        = 0xFF6B4A1E;
    private static final int COLOR_TOC_HOVER_BG    = 0x33C9A227;

    private static final int COLOR_BUTTON_BG       = 0xFF6B4A1E;
    private static final int COLOR_BUTTON_BG_HOVER = 0xFF8E6A2E;
    private static final int COLOR_BUTTON_TEXT     = 0xFFF4E9C4;

    /** GuideBookContent: page 2 is the Summary, drawn as the clickable table of contents. */
    private static final int CONTENTS_PAGE = 2;

    /**
     * Layout sizes in GUI pixels: the gap around the book, the cover border, the gap between the
     * pages where the spine sits, and the padding inside each page.
     */
    private static final int MARGIN = 20;
    private static final int COVER_INSET = 4;
    private static final int SPINE_WIDTH = 6;
    private static final int PAGE_PADDING = 10;

    /**
     * Each 16-pixel icon sits in an 18-pixel cell, leaving (18-16)/2 = 1 pixel on each side.
     */
    private static final int ICON_SIZE = 16;
    private static final int ICON_STEP = 18;

    /**
     * BUTTON_HEIGHT also reserves the strip at the bottom of every page where the page number and
     * the arrows sit.
     */
    private static final int BUTTON_WIDTH = 20;
    private static final int BUTTON_HEIGHT = 14;

    /** Body text is shrunk down to this scale at most to fit a long page. */
    private static final int MIN_TEXT_SCALE_TENTHS = 5;

    /**
     * Clicks keep this between 1 and GuideBookContent.totalSpreads(); for example, spread 3 shows
     * pages 5 and 6.
     */
    private int spread = 1;

    /**
     * Rebuilt every frame as {x, y, width, height}, or set to null when that arrow is hidden on
     * the first or last spread.
     */
    private int[] prevBounds = null;
    private int[] nextBounds = null;

    /**
     * One contents row's hit box and the page it leads to; the list is refilled on every frame.
     */
    private record TocRow(int x, int y, int w, int h, int page) {}
    private final List<TocRow> tocRowBounds = new ArrayList<>();

    public AdventurersGuideScreen() {
        super(Component.literal("Adventurer's Guide"));
    }

    public boolean isPauseScreen() { return false; }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Translucent black over the whole screen dims the world behind the book.
        graphics.fill(0, 0, this.width, this.height, 0x99000000);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {

        int bookX = MARGIN;
        int bookY = MARGIN;
        // With a 400-pixel-wide screen, the book is 400 - 40 = 360 pixels wide.
        int bookWidth = this.width - MARGIN * 2;
        int bookHeight = this.height - MARGIN * 2;

        graphics.fill(bookX,     bookY,     bookX + bookWidth,     bookY + bookHeight,     COLOR_COVER_OUTER);
        graphics.fill(bookX + 1, bookY + 1, bookX + bookWidth - 1, bookY + bookHeight - 1, COLOR_COVER_INNER);

        int innerX = bookX + COVER_INSET;
        int innerY = bookY + COVER_INSET;
        int innerWidth = bookWidth - COVER_INSET * 2;
        int pageHeight = bookHeight - COVER_INSET * 2;
        // Continuing that example: innerWidth is 352, so each page is (352 - 6) / 2 = 173 pixels
        // and the right page starts 179 pixels after innerX. An odd remainder from the division is
        // dropped.
        int pageWidth = (innerWidth - SPINE_WIDTH) / 2;
        int leftX = innerX;
        int rightX = innerX + pageWidth + SPINE_WIDTH;

        graphics.fillGradient(leftX,  innerY, leftX + pageWidth,  innerY + pageHeight, COLOR_PAGE_TOP, COLOR_PAGE_BOTTOM);
        graphics.fillGradient(rightX, innerY, rightX + pageWidth, innerY + pageHeight, COLOR_PAGE_TOP, COLOR_PAGE_BOTTOM);
        graphics.fill(leftX + pageWidth, innerY, rightX, innerY + pageHeight, COLOR_SPINE);

        // Cleared before the pages are drawn, so only rows from the contents page shown in this
        // frame stay clickable. Page 2 is on spread 1, so the rows exist only there.
        tocRowBounds.clear();

        // The left page number is 2 * spread - 1: spread 1 gives pages 1 and 2, spread 2 gives
        // pages 3 and 4.
        int leftNumber = (spread - 1) * 2 + 1;
        renderPage(graphics, font, GuideBookContent.leftPage(spread), leftNumber,
                leftX, innerY, pageWidth, pageHeight, mouseX, mouseY);
        renderPage(graphics, font, GuideBookContent.rightPage(spread), leftNumber + 1,
                rightX, innerY, pageWidth, pageHeight, mouseX, mouseY);

        int buttonY = innerY + pageHeight - PAGE_PADDING - BUTTON_HEIGHT;
        // An arrow exists only when there is a spread to move to; a hidden arrow leaves its bounds
        // null.
        prevBounds = spread > 1
                ? new int[]{leftX + PAGE_PADDING, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT}
                : null;
        nextBounds = spread < GuideBookContent.totalSpreads()
                ? new int[]{rightX + pageWidth - PAGE_PADDING - BUTTON_WIDTH, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT}
                : null;
        if (prevBounds != null) drawButton(graphics, font, prevBounds, "<", mouseX, mouseY);
        if (nextBounds != null) drawButton(graphics, font, nextBounds, ">", mouseX, mouseY);

        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    private void renderPage(GuiGraphicsExtractor graphics, Font font, GuideBookContent.GuidePage page, int pageNumber,
                            int x, int y, int width, int height, int mouseX, int mouseY) {
        // When GuideBookContent gives no page, the parchment stays blank, with no title and no
        // page number.
        if (page == null) return;

        int lineH = font.lineHeight + 2;
        int contentX = x + PAGE_PADDING;
        int contentWidth = width - PAGE_PADDING * 2;
        // Paragraphs must end above the button strip, with a further 4-pixel gap.
        int bottom = y + height - PAGE_PADDING - BUTTON_HEIGHT - 4;
        int cy = y + PAGE_PADDING;

        // The title takes one line, then a 1-pixel divider, then a 6-pixel gap before the icons.
        AdventurerCodexScreen.drawCentered(graphics, font, page.title(), x, width, cy, COLOR_TITLE);
        cy += lineH;
        graphics.fill(contentX, cy, contentX + contentWidth, cy + 1, COLOR_TITLE_DIVIDER);
        cy += 6;

        cy = renderIcons(graphics, GuideBookContent.pageIcons(pageNumber),
                GuideBookContent.pageEffectIcons(pageNumber), contentX, cy, contentWidth);

        // The contents list is drawn at full scale, one row per entry, without the shrink-to-fit
        // that paragraphs get.
        if (pageNumber == CONTENTS_PAGE) {
            renderContents(graphics, font, contentX, cy, contentWidth, lineH, mouseX, mouseY);
        } else {
            renderParagraphs(graphics, font, page.paragraphs(), contentX, cy, contentWidth, bottom - cy, lineH);
        }

        String number = String.valueOf(pageNumber);
        // This centres the number vertically in the button strip: with a font line height of 9, it
        // sits (14 + 9) / 2 = 11 pixels above the bottom padding.
        AdventurerCodexScreen.drawCentered(graphics, font, number, x, width,
                y + height - PAGE_PADDING - (BUTTON_HEIGHT + font.lineHeight) / 2, COLOR_PAGE_NUMBER);
    }

    /** Draws the page's item icons, then its effect icons, in centred rows; returns the y below them. */
    private static int renderIcons(GuiGraphicsExtractor graphics, List<ItemStack> items, List<Holder<MobEffect>> effects,
                                   int x, int y, int width) {
        // Items take the first indices and effects the rest, so index i past the items maps to
        // effect i - items.size().
        int count = items.size() + effects.size();
        if (count == 0) return y;

        // The Math.max keeps a very narrow page at one icon per row instead of dividing by zero. A
        // 153-pixel-wide content area fits 8 per row.
        int perRow = Math.max(1, width / ICON_STEP);
        for (int i = 0; i < count; i++) {
            int row = i / perRow;
            int column = i % perRow;
            // Counting only the icons in the current row centres a partly filled last row on its
            // own. With 10 icons at 8 per row, the second row holds 2 icons and is offset by (153
            // - 36) / 2 = 58 pixels.
            int inRow = Math.min(perRow, count - row * perRow);
            int rowX = x + (width - inRow * ICON_STEP) / 2;
            int ix = rowX + column * ICON_STEP + (ICON_STEP - ICON_SIZE) / 2;
            int iy = y + row * ICON_STEP;
            if (i < items.size()) {
                graphics.item(items.get(i), ix, iy);
            } else {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED,
                        Gui.getMobEffectSprite(effects.get(i - items.size())), ix, iy, ICON_SIZE, ICON_SIZE);
            }
        }
        // Rounded-up division: 10 icons at 8 per row make 2 rows, so the content moves down 36 + 4
        // pixels.
        int rows = (count + perRow - 1) / perRow;
        return y + rows * ICON_STEP + 4;
    }

    /** The table of contents: one clickable row per topic, its page number on the right. */
    private void renderContents(GuiGraphicsExtractor graphics, Font font, int x, int y, int width, int lineH,
                                int mouseX, int mouseY) {
        int rowY = y;
        for (GuideBookContent.TocEntry entry : GuideBookContent.TABLE_OF_CONTENTS) {
            // Each row box starts one pixel above its text and is lineH tall, so neighbouring rows
            // touch with no gap.
            int[] bounds = {x, rowY - 1, width, lineH};
            if (AdventurerCodexScreen.contains(bounds, mouseX, mouseY)) {
                graphics.fill(bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3], COLOR_TOC_HOVER_BG);
            }
            String number = String.valueOf(entry.page());
            int numberWidth = font.width(number);
            // The title is shortened to leave room for the number plus 8 pixels: a 2-pixel inset
            // on each side and a 4-pixel gap.
            String title = AdventurerCodexScreen.truncateToWidth(font, entry.title(), width - numberWidth - 8);
            graphics.text(font, title, x + 2, rowY, COLOR_TOC_TEXT, false);
            graphics.text(font, number, x + width - numberWidth - 2, rowY, COLOR_TOC_PAGE, false);
            tocRowBounds.add(new TocRow(bounds[0], bounds[1], bounds[2], bounds[3], entry.page()));
            rowY += lineH;
        }
    }

    /**
     * Draws the paragraphs wrapped to the page, a blank line between them,
     * shrinking the text in steps when the page would overflow.
     */
    private static void renderParagraphs(GuiGraphicsExtractor graphics, Font font, List<String> paragraphs,
                                         int x, int y, int width, int maxHeight, int lineH) {
        float scale = 1.0F;
        List<String> lines = layoutParagraphs(font, paragraphs, width);
        // Tries scales 0.9, 0.8 and so on down to 0.5, stopping at the first scale where lines ×
        // lineH × scale fits maxHeight. Each try re-wraps at width / scale, so the shrunken text
        // still spans the page and breaks into fewer lines. At 0.5 the loop stops whether or not
        // the text fits.
        for (int tenths = 9; tenths >= MIN_TEXT_SCALE_TENTHS && lines.size() * lineH * scale > maxHeight; tenths--) {
            scale = tenths / 10.0F;
            lines = layoutParagraphs(font, paragraphs, (int) (width / scale));
        }

        // The push and pop confine the translate and scale to these lines. Lines are placed at i ×
        // lineH in scaled space, so their spacing shrinks with the text.
        graphics.pose().pushMatrix();
        graphics.pose().translate((float) x, (float) y);
        graphics.pose().scale(scale, scale);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            // The empty strings are the separators between paragraphs and are skipped rather than
            // drawn.
            if (!line.isEmpty()) {
                graphics.text(font, line, 0, i * lineH, COLOR_TEXT, false);
            }
        }
        graphics.pose().popMatrix();
    }

    private static List<String> layoutParagraphs(Font font, List<String> paragraphs, int width) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : paragraphs) {
            // Adds a blank line before every paragraph except the first.
            if (!lines.isEmpty()) lines.add("");
            lines.addAll(AdventurerCodexScreen.wrapText(font, paragraph, width));
        }
        return lines;
    }

    private void drawButton(GuiGraphicsExtractor graphics, Font font, int[] bounds, String label, int mouseX, int mouseY) {
        boolean hovered = AdventurerCodexScreen.contains(bounds, mouseX, mouseY);
        // The dark border comes from filling a rectangle one pixel larger on each side and then
        // drawing the button over it.
        graphics.fill(bounds[0] - 1, bounds[1] - 1,
                bounds[0] + bounds[2] + 1, bounds[1] + bounds[3] + 1, COLOR_COVER_OUTER);
        graphics.fill(bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3],
                hovered ? COLOR_BUTTON_BG_HOVER : COLOR_BUTTON_BG);
        AdventurerCodexScreen.drawCentered(graphics, font, label, bounds[0], bounds[2],
                bounds[1] + (bounds[3] - font.lineHeight) / 2 + 1, COLOR_BUTTON_TEXT);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        // Clicks with any mouse button other than the left one go straight to the base screen.
        if (event.button() != 0) return super.mouseClicked(event, doubleClick);

        // Checks run in order (back, forward, contents rows), and the first match consumes the
        // click. The clamps keep spread in range.
        if (AdventurerCodexScreen.contains(prevBounds, mouseX, mouseY)) {
            spread = Math.max(1, spread - 1);
            return true;
        }
        if (AdventurerCodexScreen.contains(nextBounds, mouseX, mouseY)) {
            spread = Math.min(GuideBookContent.totalSpreads(), spread + 1);
            return true;
        }
        for (TocRow row : tocRowBounds) {
            // Edges are inclusive, and each row's bottom equals the next row's top, so a click on
            // that shared line goes to the upper row, which is checked first.
            if (mouseX >= row.x() && mouseX <= row.x() + row.w()
                    && mouseY >= row.y() && mouseY <= row.y() + row.h()) {
                // Jumps to the spread GuideBookContent assigns to that page.
                spread = GuideBookContent.spreadForPage(row.page());
                return true;
            }
        }

        return super.mouseClicked(event, doubleClick);
    }
}
