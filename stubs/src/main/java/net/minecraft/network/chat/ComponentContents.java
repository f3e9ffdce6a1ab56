// Stand-in for Minecraft's ComponentContents: what a piece of text holds, a literal text or a translation key.
package net.minecraft.network.chat;

public interface ComponentContents {
}
