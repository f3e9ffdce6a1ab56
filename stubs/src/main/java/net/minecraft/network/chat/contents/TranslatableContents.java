// Stand-in for Minecraft's TranslatableContents: text by its translation key, in the player's language.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    /**
     * No fallback or format arguments here, unlike Minecraft's.
     */
    private final String key;

    public TranslatableContents(String key) {
        this.key = key;
    }

    public String getKey() { return key; }
}
