// Stand-in for Minecraft's Font: measures text. Every glyph is 6 pixels wide; '§' formatting codes take no room.
package net.minecraft.client.gui;

public class Font {
    public static final int GLYPH_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        int glyphs = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) {
                i++;
            } else {
                glyphs++;
            }
        }
        return glyphs * GLYPH_WIDTH;
    }
}
