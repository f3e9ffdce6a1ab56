/*
 * Gathers the numbers for one armor material into INSTANCE: durability, defense for each armor
 * type, enchantability 17, equip sound, toughness 5.0, knockback resistance 0.1, a repair tag and
 * an equipment asset key. The other constants exist to feed that one ArmorMaterial.
 */
package com.example;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;

/**
 * Defines Crystarite Armor, based on Netherite Armor:
 *
 * Durability: 37 * 1.10 = 40.7, rounded to 41
 * Protection: helmet 4, chestplate 9, leggings 7, boots 4
 * Enchantability 17, toughness 5.0, knockback resistance 0.1
 * Repaired with the same items as Netherite Armor.
 */
public final class CrystariteArmorMaterial {
    // Base armor durability for NETHERITE
    private static final int NETHERITE_BASE_DURABILITY = 37;

    // Netherite durability boosted by 10 %
    public static final int BASE_DURABILITY = Math.round(40.7F);

    /**
     * Key under the equipment-asset root with namespace adventurermod and path crystarite, tying
     * the material to its equipment asset.
     */
    public static final ResourceKey<EquipmentAsset> CRYSTARITE_ARMOR_MATERIAL_KEY =
            ResourceKey.create(
                    EquipmentAssets.ROOT_ID,
                    Identifier.fromNamespaceAndPath("adventurermod", "crystarite")
            );

    /**
     * Uses the default namespace with path repairs_netherite_armor. The repair items are therefore
     * whatever that existing tag holds, not a tag of this mod.
     */
    public static final TagKey<Item> REPAIRS_CRYSTARITE_ARMOR = TagKey.create(
            BuiltInRegistries.ITEM.key(), 
            Identifier.withDefaultNamespace("repairs_netherite_armor")
    );

    /**
     * Arguments in order: durability 41, defense per armor type, enchantability, equip sound,
     * toughness, knockback resistance, repair tag, asset key.
     */
    public static final ArmorMaterial INSTANCE = new ArmorMaterial(
            BASE_DURABILITY, // 40.7 -> 41
            Map.of(
                    ArmorType.HELMET, 4,
                    ArmorType.CHESTPLATE, 9,
                    ArmorType.LEGGINGS, 7,
                    ArmorType.BOOTS, 4
            ),
            17,
            SoundEvents.ARMOR_EQUIP_NETHERITE,
            5.0F,
            0.1F,
            REPAIRS_CRYSTARITE_ARMOR,
            CRYSTARITE_ARMOR_MATERIAL_KEY
    );

    /**
     * The private constructor keeps this a holder of constants with no instances.
     */
    private CrystariteArmorMaterial() {
    }
}
