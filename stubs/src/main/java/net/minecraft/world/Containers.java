// Stand-in for Minecraft's Containers: drops items into the world.
package net.minecraft.world;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    /** Drops the whole stack as one item entity at the position; the stack passed in is emptied. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.isEmpty()) return;
        ItemEntity entity = new ItemEntity(level, x, y, z, stack.split(stack.getCount()));
        entity.setDefaultPickUpDelay();
        level.addFreshEntity(entity);
    }

    /** Drops every stack of the container at the entity's position. */
    public static void dropContents(Level level, Entity at, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            dropItemStack(level, at.getX(), at.getY(), at.getZ(), container.getItem(i));
        }
    }
}
