// Stand-in for Minecraft's BlockEntity: data and ticking kept with one block.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
}
