// Stand-in for Minecraft's ItemTags: the vanilla tags of items that the mod asks about, with their vanilla members.
package net.minecraft.tags;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    /**
     * These members are fixed in code; in Minecraft a tag key holds no members, which come from
     * data packs and can change with them.
     */
    public static final TagKey<Item> SWORDS = TagKey.vanilla(Registries.ITEM, "swords", List.of("wooden_sword", "stone_sword", "copper_sword", "iron_sword", "golden_sword", "diamond_sword", "netherite_sword"));
    public static final TagKey<Item> AXES = TagKey.vanilla(Registries.ITEM, "axes", List.of("wooden_axe", "stone_axe", "copper_axe", "iron_axe", "golden_axe", "diamond_axe", "netherite_axe"));
    public static final TagKey<Item> SPEARS = TagKey.vanilla(Registries.ITEM, "spears", List.of("wooden_spear", "stone_spear", "copper_spear", "iron_spear", "golden_spear", "diamond_spear", "netherite_spear"));
    public static final TagKey<Item> HEAD_ARMOR = TagKey.vanilla(Registries.ITEM, "head_armor", List.of("leather_helmet", "chainmail_helmet", "copper_helmet", "iron_helmet", "golden_helmet", "diamond_helmet", "netherite_helmet", "turtle_helmet"));
    public static final TagKey<Item> CHEST_ARMOR = TagKey.vanilla(Registries.ITEM, "chest_armor", List.of("leather_chestplate", "chainmail_chestplate", "copper_chestplate", "iron_chestplate", "golden_chestplate", "diamond_chestplate", "netherite_chestplate"));
    public static final TagKey<Item> LEG_ARMOR = TagKey.vanilla(Registries.ITEM, "leg_armor", List.of("leather_leggings", "chainmail_leggings", "copper_leggings", "iron_leggings", "golden_leggings", "diamond_leggings", "netherite_leggings"));
    public static final TagKey<Item> FOOT_ARMOR = TagKey.vanilla(Registries.ITEM, "foot_armor", List.of("leather_boots", "chainmail_boots", "copper_boots", "iron_boots", "golden_boots", "diamond_boots", "netherite_boots"));
}
