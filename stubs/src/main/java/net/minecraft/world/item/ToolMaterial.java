// Stand-in for Minecraft's ToolMaterial: the durability, speed, damage bonus and repair items of a tool tier.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public record ToolMaterial(TagKey<Block> incorrectBlocksForDrops, int durability, float speed, float attackDamageBonus,
                           int enchantmentValue, TagKey<Item> repairItems) {
    public static final ToolMaterial WOOD = new ToolMaterial(blockTag("incorrect_for_wooden_tool"), 59, 2f, 0f, 15, itemTag("wooden_tool_materials"));
    public static final ToolMaterial STONE = new ToolMaterial(blockTag("incorrect_for_stone_tool"), 131, 4f, 1f, 5, itemTag("stone_tool_materials"));
    public static final ToolMaterial IRON = new ToolMaterial(blockTag("incorrect_for_iron_tool"), 250, 6f, 2f, 14, itemTag("iron_tool_materials"));
    public static final ToolMaterial DIAMOND = new ToolMaterial(blockTag("incorrect_for_diamond_tool"), 1561, 8f, 3f, 10, itemTag("diamond_tool_materials"));
    public static final ToolMaterial GOLD = new ToolMaterial(blockTag("incorrect_for_gold_tool"), 32, 12f, 0f, 22, itemTag("gold_tool_materials"));
    public static final ToolMaterial NETHERITE = new ToolMaterial(blockTag("incorrect_for_netherite_tool"), 2031, 9f, 4f, 15, itemTag("netherite_tool_materials"));

    private static TagKey<Block> blockTag(String name) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
    }

    private static TagKey<Item> itemTag(String name) {
        return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
    }
}
