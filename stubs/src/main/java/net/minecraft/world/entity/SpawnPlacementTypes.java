// Stand-in for Minecraft's SpawnPlacementTypes: the usual spawn placements.
package net.minecraft.world.entity;

public final class SpawnPlacementTypes {
    private SpawnPlacementTypes() {}

    /** On top of a solid block, with room above. */
    public static final SpawnPlacementType ON_GROUND = (level, pos, type) ->
            level.getBlockState(pos.below()).isSolid() && !level.getBlockState(pos).isSolid() && !level.getBlockState(pos.above()).isSolid();
    public static final SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;
}
