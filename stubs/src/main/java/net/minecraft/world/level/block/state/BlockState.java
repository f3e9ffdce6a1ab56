// Stand-in for Minecraft's BlockState: a block with its property values.
package net.minecraft.world.level.block.state;

public class BlockState {
}
