// Stand-in for Minecraft's BlockColors: the tint sources of each block, one per tinted layer.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    private final Map<Block, List<BlockTintSource>> sources = new HashMap<>();

    public void register(List<BlockTintSource> layers, Block... blocks) {
        for (Block block : blocks) sources.put(block, List.copyOf(layers));
    }

    /** The tint of the block's layer at a position (ARGB), or -1 when that layer is not tinted. */
    public int getColor(BlockState state, BlockAndTintGetter level, BlockPos pos, int tintIndex) {
        List<BlockTintSource> layers = sources.get(state.getBlock());
        if (layers == null || tintIndex < 0 || tintIndex >= layers.size()) return -1;
        BlockTintSource source = layers.get(tintIndex);
        return level == null || pos == null ? source.color(state) : source.colorInWorld(state, level, pos);
    }
}
