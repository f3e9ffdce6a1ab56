package com.example;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Crystallized Bone Meal — works like bone meal on the clicked block and the
 * eight blocks around it (a 3×3 area), for a single item.
 */
public class CrystallizedBoneMealItem extends Item {

    private static final int RADIUS = 1;

    public CrystallizedBoneMealItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos center = context.getClickedPos();
        ItemStack stack = context.getItemInHand();

        boolean grew = false;
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                // A copy per block: only one Crystallized Bone Meal is used for the whole area.
                if (BoneMealItem.growCrop(stack.copy(), level, center.offset(dx, 0, dz))) {
                    grew = true;
                }
            }
        }
        if (!grew) {
            return InteractionResult.PASS;
        }
        stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
