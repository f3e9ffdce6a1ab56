// Stand-in for Minecraft's BiomeColors: biome tints at a position.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;

public final class BiomeColors {
    private BiomeColors() {}

    public static int getAverageWaterColor(BlockAndTintGetter level, BlockPos pos) {
        return level.getWaterColor(pos);
    }
}
