// Stand-in for Minecraft's SpawnPlacementType: where a kind of mob may be placed when it spawns naturally.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;

@FunctionalInterface
public interface SpawnPlacementType {
    boolean isSpawnPositionOk(LevelAccessor level, BlockPos pos, EntityType<?> type);
}
