// Stand-in for Minecraft's BoneMealItem: makes a crop or sapling grow.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class BoneMealItem extends Item {
    public BoneMealItem(Properties properties) {
        super(properties);
    }

    /**
     * Grows what stands at {@code pos} if it can grow, using up one item; true when something grew.
     * No block of the stand-in grows (it has no crops or saplings), so nothing does.
     */
    public static boolean growCrop(ItemStack stack, Level level, BlockPos pos) {
        return false;
    }
}
