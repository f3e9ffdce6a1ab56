// Stand-in for Minecraft's BlockAndTintGetter: a view of blocks that also knows the biome tints at a position.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter {
    /** The water colour of the biome at the position (RGB). */
    int getWaterColor(BlockPos pos);
}
