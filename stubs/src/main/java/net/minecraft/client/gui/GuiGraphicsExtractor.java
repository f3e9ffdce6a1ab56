// Stand-in for Minecraft's GuiGraphicsExtractor: what a GUI frame asks to draw.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * What a GUI frame asks to draw. Nothing is drawn; the text, sprites, items and tooltip asked for are recorded so
 * the frame can be read back.
 */
public class GuiGraphicsExtractor {
    /** A text drawn at a screen position (after the pose's transform), in ARGB colour. */
    public record DrawnText(String text, int x, int y, int color, boolean shadow) {
    }

    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<DrawnText> texts = new ArrayList<>();
    private final List<Identifier> sprites = new ArrayList<>();
    private final List<ItemStack> items = new ArrayList<>();
    private int fills;
    private ItemStack tooltipStack = ItemStack.EMPTY;

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills++;
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        fills++;
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        texts.add(new DrawnText(text, Math.round(at.x), Math.round(at.y), color, shadow));
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        sprites.add(sprite);
    }

    public void item(ItemStack stack, int x, int y) {
        items.add(stack);
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    /** The item whose tooltip shows over the next frame. */
    public void setTooltipForNextFrame(Font font, ItemStack stack, int mouseX, int mouseY) {
        tooltipStack = stack;
    }

    /** The texts drawn in this frame, in order. */
    public List<DrawnText> texts() {
        return texts;
    }

    /** Just the strings drawn in this frame, in order. */
    public List<String> textStrings() {
        return texts.stream().map(DrawnText::text).toList();
    }

    public List<Identifier> sprites() {
        return sprites;
    }

    public List<ItemStack> items() {
        return items;
    }

    public int fillCount() {
        return fills;
    }

    public ItemStack tooltipStack() {
        return tooltipStack;
    }
}
