/*
 * Draws an 18-slot grid, 3 columns by 6 rows, beside a container screen and turns clicks on its
 * slots into ExtraSlotsClickPacket sends carrying the slot index and a button code. open stores
 * the screen's left and top, and recomputeLayout turns them into a panel rectangle held in static
 * fields. render, isOverPanel, mouseClicked and mouseReleased all read that shared rectangle. Item
 * contents come from ExtraSlotsClientState and are only read here.
 */
package com.example.client;

import com.example.network.ExtraSlotsClickPacket;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side rendering and input for the 3×6 panel of 18 extra slots drawn
 * to the left of the inventory GUI. Clicks are sent to the server as
 * {@link ExtraSlotsClickPacket}s.
 */
public final class ExtraSlotsPanel {
    private static final int SLOT_SIZE = 18;
    private static final int COLS = 3;
    private static final int ROWS = 6;
    private static final int TOTAL_SLOTS = COLS * ROWS;
    private static final int GAP = 4;
    private static final int PADDING = 4;

    private static final int BG_COLOR = 0xB0000000;
    private static final int SLOT_BG = 0x88222222;
    private static final int HOVER_COLOR = 0x80FFFFFF;

    // Standard vanilla container is 176 wide × 166 tall. We anchor our panel relative to that.
    private static final int VANILLA_GUI_W = 176;
    private static final int VANILLA_GUI_H = 166;

    /**
     * Panel rectangle in screen pixels, shared by drawing and every hit test; until open is first
     * called the cached anchor is 0,0, so the panel sits at x = -66, y = 25, off the left edge.
     */
    private static int panelX = 0;
    private static int panelY = 0;
    private static int panelW = 0;
    private static int panelH = 0;

    // Cached inventory window coords the panel is anchored to.
    private static int cachedLeftPos = 0;
    private static int cachedTopPos = 0;

    private ExtraSlotsPanel() {
    }

    public static void open(int leftPos, int topPos) {
        cachedLeftPos = leftPos;
        cachedTopPos = topPos;
        recomputeLayout();
    }

    private static void recomputeLayout() {
        // With 4 padding and three 18-pixel columns the width is 4*2 + 54 = 62, and with six rows
        // the height is 4*2 + 108 = 116; the between-slot term adds 0, so slots sit edge to edge.
        panelW = PADDING * 2 + COLS * SLOT_SIZE + (COLS - 1) * 0;
        panelH = PADDING * 2 + ROWS * SLOT_SIZE + (ROWS - 1) * 0;
        // The right edge ends GAP pixels left of the screen, giving x = leftPos - 66, and the
        // panel is centred on the 166-pixel vanilla height: y = topPos + (166 - 116) / 2 = topPos
        // + 25.
        panelX = cachedLeftPos - GAP - panelW;
        panelY = cachedTopPos + (VANILLA_GUI_H - panelH) / 2;
    }

    public static void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Recompute the layout every frame.
        recomputeLayout();

        // The background also covers the padding, which is why isOverPanel reports true over the
        // margins even where no slot is hit.
        graphics.fill(panelX, panelY, panelX + panelW, panelY + panelH, BG_COLOR);

        List<ItemStack> items = ExtraSlotsClientState.getItems();
        Minecraft mc = Minecraft.getInstance();
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            // Slots are numbered row by row: slot 7 is column 7 % 3 = 1, row 7 / 3 = 2. isHovered
            // repeats this math, so the two must change together.
            int col = i % COLS;
            int row = i / COLS;
            int sx = panelX + PADDING + col * SLOT_SIZE;
            int sy = panelY + PADDING + row * SLOT_SIZE;

            graphics.fill(sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE, SLOT_BG);
            // A lighter 1-pixel strip on the top and left edges bevels each slot; the hover fill
            // below starts one pixel in so the strip stays visible.
            graphics.fill(sx, sy, sx + SLOT_SIZE, sy + 1, 0x44FFFFFF);
            graphics.fill(sx, sy, sx + 1, sy + SLOT_SIZE, 0x44FFFFFF);

            if (isHovered(i, mouseX, mouseY)) {
                graphics.fill(sx + 1, sy + 1, sx + SLOT_SIZE, sy + SLOT_SIZE, HOVER_COLOR);
            }

            // The items list may hold fewer than 18 entries; slots past its end, like empty
            // stacks, draw only their background. The +1 offset centres a 16-pixel item icon in
            // the 18-pixel slot.
            if (i < items.size() && !items.get(i).isEmpty()) {
                graphics.item(items.get(i), sx + 1, sy + 1);
                graphics.itemDecorations(mc.font, items.get(i), sx + 1, sy + 1);
            }
        }

        // Tooltip
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            // This pass runs after all slots are drawn and stops at the first hovered slot with an
            // item; slots never overlap, so at most one can match anyway.
            if (isHovered(i, mouseX, mouseY) && i < items.size() && !items.get(i).isEmpty()) {
                graphics.setTooltipForNextFrame(mc.font, items.get(i), mouseX, mouseY);
                break;
            }
        }
    }

    /**
     * Covers the whole panel, padding included, with the right and bottom edges exclusive.
     */
    public static boolean isOverPanel(double mouseX, double mouseY) {
        return mouseX >= panelX && mouseX < panelX + panelW
                && mouseY >= panelY && mouseY < panelY + panelH;
    }

    public static boolean mouseClicked(double mouseX, double mouseY, int button, boolean shift) {
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            // Coordinates are cast to int before the hit test; a click on the padding matches no
            // slot and the method returns false.
            if (isHovered(i, (int) mouseX, (int) mouseY)) {
                // Shift-click is sent as button 2.
                final int packetButton = shift ? 2 : button;
                // Shift overrides the real button, so a shift right-click is also sent as 2.
                net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                        new ExtraSlotsClickPacket(i, packetButton));
                return true;
            }
        }
        return false;
    }

    /**
     * Consumes the release only over a slot, matching where mouseClicked acts; a release over the
     * padding is not consumed.
     */
    public static boolean mouseReleased(double mouseX, double mouseY, int button) {
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            if (isHovered(i, (int) mouseX, (int) mouseY)) {
                // Consume the release so the panel doesn't pass it through to GUI slots.
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the layout from the last recomputeLayout; each slot spans [sx, sx + 18) on both axes,
     * so neighbouring slots share no pixel.
     */
    private static boolean isHovered(int index, int mouseX, int mouseY) {
        int col = index % COLS;
        int row = index / COLS;
        int sx = panelX + PADDING + col * SLOT_SIZE;
        int sy = panelY + PADDING + row * SLOT_SIZE;
        return mouseX >= sx && mouseX < sx + SLOT_SIZE
                && mouseY >= sy && mouseY < sy + SLOT_SIZE;
    }
}
