// Stand-in for Minecraft's BoneMealItem: makes a crop or sapling grow.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BoneMealItem extends Item {
    public BoneMealItem(Properties properties) {
        super(properties);
    }

    /** Grows what stands at {@code pos} if it can grow, using up one item; true when something grew. */
    public static boolean growCrop(ItemStack stack, Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof BonemealableBlock crop) || !crop.isValidBonemealTarget(level, pos, state)) return false;
        if (level instanceof ServerLevel server) {
            crop.performBonemeal(server, pos, state);
            stack.shrink(1);
        }
        return true;
    }
}
