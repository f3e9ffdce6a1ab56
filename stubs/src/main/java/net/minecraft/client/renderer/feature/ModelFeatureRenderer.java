// Stand-in for Minecraft's ModelFeatureRenderer: here only its crumbling overlay (a block being broken).
package net.minecraft.client.renderer.feature;

import net.minecraft.core.BlockPos;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {}

    /** How far the block at a position is broken (0..9). */
    public record CrumblingOverlay(int progress, BlockPos pos) {
    }
}
