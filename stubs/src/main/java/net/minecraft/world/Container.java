// Stand-in for Minecraft's Container: a fixed number of item slots.
package net.minecraft.world;

import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    /** Takes up to {@code count} items out of a slot. */
    ItemStack removeItem(int slot, int count);

    /** Empties a slot and returns what it held. */
    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    default void setChanged() {}

    /** Someone opened a menu showing this container. */
    default void startOpen(ContainerUser user) {}

    /** Someone closed a menu showing this container. */
    default void stopOpen(ContainerUser user) {}

    default boolean stillValid(Player player) { return true; }

    void clearContent();
}
