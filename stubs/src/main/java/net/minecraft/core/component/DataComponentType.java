// Stand-in for Minecraft's DataComponentType: a kind of item data.
package net.minecraft.core.component;

public class DataComponentType<T> {
}
