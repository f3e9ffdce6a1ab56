// Stand-in for Minecraft's BonemealableBlock: a block that bone meal makes grow.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface BonemealableBlock {
    /** Whether bone meal can be used on it (it can still grow). */
    boolean isValidBonemealTarget(Level level, BlockPos pos, BlockState state);

    /** Grows it one bone meal's worth. */
    void performBonemeal(ServerLevel level, BlockPos pos, BlockState state);
}
