// Stand-in for Minecraft's Style: a text colour and decorations.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, boolean bold, boolean italic) {
    public static final Style EMPTY = new Style(null, false, false);

    public Style withColor(int rgb) { return new Style(rgb, bold, italic); }
    public Style withColor(TextColor c) { return c == null ? new Style(null, bold, italic) : withColor(c.getValue()); }
    public Style withColor(ChatFormatting f) { return f.isColor() ? withColor(f.getColor()) : this; }
    public Style withBold(Boolean b) { return new Style(color, b != null && b, italic); }
    public Style withItalic(Boolean i) { return new Style(color, bold, i != null && i); }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case RESET -> EMPTY;
            default -> withColor(f);
        };
    }
}
