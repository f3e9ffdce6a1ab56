// Stand-in for Minecraft's Heightmap: the top blocks of each column, by kind.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE(s -> !s.isAir()),
        MOTION_BLOCKING(s -> s.isSolid() || !s.getFluidState().isEmpty()),
        MOTION_BLOCKING_NO_LEAVES(s -> s.isSolid() || !s.getFluidState().isEmpty()),
        OCEAN_FLOOR(BlockState::isSolid);

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        /** Which blocks count as the top of a column for this heightmap. */
        public Predicate<BlockState> isOpaque() { return isOpaque; }
    }
}
