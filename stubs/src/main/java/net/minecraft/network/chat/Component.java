// Stand-in for Minecraft's Component: a piece of chat text.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** The plain text, with the text of its siblings. */
    String getString();

    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    /** A mutable copy of this text, its style and siblings. */
    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
