// Stand-in for Minecraft's BlockTintSource: the tint of one tinted layer of a block's model.
package net.minecraft.client.color.block;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockTintSource {
    /** The tint without a world (in an inventory). */
    int color(BlockState state);

    /** The tint of the block placed at a position. */
    default int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos) {
        return color(state);
    }
}
