// Stand-in for Minecraft's LevelAccessor: what spawn rules and placement may ask of a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public interface LevelAccessor extends LevelReader, ScheduledTickAccess {
    RandomSource getRandom();

    int getMaxLocalRawBrightness(BlockPos pos);
}
