// Stand-in for Minecraft's BlockTags: the vanilla tags of blocks that the mod asks about, with their vanilla members.
package net.minecraft.tags;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}

    public static final TagKey<Block> INCORRECT_FOR_IRON_TOOL = TagKey.vanilla(Registries.BLOCK, "incorrect_for_iron_tool", List.of("obsidian", "crying_obsidian", "netherite_block", "respawn_anchor", "ancient_debris"));
    public static final TagKey<Block> INCORRECT_FOR_DIAMOND_TOOL = TagKey.vanilla(Registries.BLOCK, "incorrect_for_diamond_tool", List.of());
}
