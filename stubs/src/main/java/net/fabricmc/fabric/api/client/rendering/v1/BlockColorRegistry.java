// Stand-in for Fabric API's BlockColorRegistry: gives blocks their tint sources.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.world.level.block.Block;

public final class BlockColorRegistry {
    private BlockColorRegistry() {}

    public static void register(List<BlockTintSource> layers, Block... blocks) {
        Minecraft.getInstance().getBlockColors().register(layers, blocks);
    }
}
