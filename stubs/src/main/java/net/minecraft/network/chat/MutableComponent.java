// Stand-in for Minecraft's MutableComponent: literal or translatable text with a style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent withStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    public MutableComponent withColor(int rgb) {
        style = style.withColor(rgb);
        return this;
    }

    /** The literal text, or null for a translatable one. */
    public String getText() { return text; }
    public String getKey() { return key; }
    public Object[] getArgs() { return args.clone(); }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args.clone());
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override public Style getStyle() { return style; }
    /**
     * Builds a new contents object on each call with only the text or key, so the arguments are
     * dropped, unlike the game, where translatable contents keep them.
     */
    @Override public ComponentContents getContents() { return key != null ? new TranslatableContents(key) : new PlainTextContents(text); }
    @Override public List<Component> getSiblings() { return siblings; }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (text != null) {
            out.append(text);
        } else {
            Object[] plain = new Object[args.length];
            for (int i = 0; i < args.length; i++) plain[i] = args[i] instanceof Component c ? c.getString() : args[i];
            String format = Language.getInstance().getOrDefault(key);
            // String.format takes any Java specifier, where the game's translations accept only
            // %s, %n$s and %%.
            try {
                out.append(plain.length == 0 ? format : String.format(format, plain));
            } catch (java.util.IllegalFormatException e) {
                out.append(format);
            }
        }
        for (Component c : siblings) out.append(c.getString());
        return out.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && java.util.Objects.equals(text, m.text) && java.util.Objects.equals(key, m.key)
                && java.util.Arrays.equals(args, m.args) && style.equals(m.style) && siblings.equals(m.siblings);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(text, key, java.util.Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        // Gives the plain text, where the game prints the contents, style and siblings as a debug
        // string.
        return getString();
    }
}
