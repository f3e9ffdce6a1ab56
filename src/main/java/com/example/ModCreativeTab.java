/*
 * Registers one creative inventory tab for the mod, keyed adventurermod:main, in the top row at
 * column 0, titled from a translation key and shown with the First Grimoire as its icon. The icon
 * and the contents are supplied as lambdas, so the item fields are read when the tab is drawn or
 * filled, not when initialize runs. The display callback adds the mod's items in a fixed sequence
 * that is the order players see. The Old Bundle appears twice, as two stacks that differ only in
 * their bundle type component.
 */
package com.example;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/**
 * Registers the Adventurer's creative inventory group (Items tab).
 */
public class ModCreativeTab {

    /**
     * Public key that lets other code look up or target this tab without holding the tab object.
     */
    public static final ResourceKey<CreativeModeTab> ADVENTURER_TAB_KEY = ResourceKey.create(
        Registries.CREATIVE_MODE_TAB,
        Identifier.fromNamespaceAndPath("adventurermod", "main")
    );

    /**
     * Builds the tab and registers it under ADVENTURER_TAB_KEY in the built-in creative tab
     * registry.
     */
    public static void initialize() {
        Registry.register(
            BuiltInRegistries.CREATIVE_MODE_TAB,
            ADVENTURER_TAB_KEY,
            CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                .icon(() -> new ItemStack(ModItems.FIRST_GRIMOIRE))
                .title(Component.translatable("itemGroup.adventurermod.main"))
                .displayItems((params, output) -> {
                    // Grimoires
                    output.accept(ModItems.FIRST_GRIMOIRE);
                    output.accept(ModItems.SECOND_GRIMOIRE);
                    output.accept(ModItems.THIRD_GRIMOIRE);
                    output.accept(ModItems.FOURTH_GRIMOIRE);
                    output.accept(ModItems.FIFTH_GRIMOIRE);

                    // Magic Crystal items
                    output.accept(ModItems.MAGIC_CRYSTAL_PIECE);
                    // Each accept adds one default stack of the given item; the piece is listed
                    // before the full crystal.
                    output.accept(ModItems.MAGIC_CRYSTAL);

                    // Rarity Crystals
                    output.accept(ModItems.VOLATILE_CRYSTAL);
                    // The Blazing Crystal is also the ingredient that brews a Refined Mana Potion
                    // into an Advanced one.
                    output.accept(ModItems.BLAZING_CRYSTAL);
                    output.accept(ModItems.RIFT_CRYSTAL);
                    output.accept(ModItems.DRACONIC_CRYSTAL);
                    output.accept(ModItems.WITHERING_CRYSTAL);

                    // Amaranth Paper
                    output.accept(ModItems.AMARANTH_PAPER);

                    // Adventurer's Guide
                    output.accept(ModItems.ADVENTURERS_GUIDE);

                    // Crystallized drops
                    output.accept(ModItems.CRYSTALLIZED_BONE);
                    output.accept(ModItems.CRYSTALLIZED_BONE_MEAL);
                    // The Crystallized Rotten Flesh turns a plain potion into a Basic Mana Potion
                    // in the brewing chain.
                    output.accept(ModItems.CRYSTALLIZED_ROTTEN_FLESH);
                    output.accept(ModItems.CRYSTALLIZED_SLIME_BALL);
                    // The Magic String, which repairs the off-hand item on use, is listed here
                    // among the crystallized drops.
                    output.accept(ModItems.MAGIC_STRING);
                    output.accept(ModItems.CRYSTALLIZED_SPIDER_EYE);
                    output.accept(ModItems.MAGIC_BLAZE_POWDER);

                    // Mana Potions
                    output.accept(ModItems.BASIC_MANA_POTION);
                    // The three mana potions follow their brewing chain order: basic, refined,
                    // advanced.
                    output.accept(ModItems.REFINED_MANA_POTION);
                    output.accept(ModItems.ADVANCED_MANA_POTION);

                    // Mythical weapons
                    output.accept(ModItems.MAGIC_STAFF);
                    output.accept(ModItems.CRYSTAL_KNIFE);
                    output.accept(ModItems.RIFT_SWORD);
                    output.accept(ModItems.SCYTHE);
                    output.accept(ModItems.BATTLE_AXE);

                    // Minotaur items
                    output.accept(ModItems.MINOTAUR_HORN);
                    output.accept(ModItems.MAGIC_CRYSTAL_CHUNK);
                    // The Minotaur spawn egg sits with the Minotaur drops rather than beside the
                    // other spawn eggs.
                    output.accept(ModItems.MINOTAUR_SPAWN_EGG);

                    // Starvy spawn egg
                    output.accept(ModItems.STARVY_SPAWN_EGG);

                    // Nightstalker Drake spawn egg
                    output.accept(ModItems.NIGHTSTALKER_DRAKE_SPAWN_EGG);

                    // Foods, blocks and drake drops
                    output.accept(ModItems.ARCANE_BEETROOT);
                    output.accept(ModItems.ENCHANTED_ARCANE_BEETROOT);
                    output.accept(ModItems.MANA_WELL);
                    // This single item places either the standing or the wall torch block, so one
                    // entry covers both.
                    output.accept(ModItems.MAGIC_BLAZE_TORCH);
                    output.accept(ModItems.SWEET_BERRY_DESSERT);
                    output.accept(ModItems.GLOW_BERRY_DESSERT);
                    output.accept(ModItems.DRAKE_BEEF);
                    output.accept(ModItems.COOKED_DRAKE_BEEF);
                    output.accept(ModItems.DRAKE_SCALE);
                    output.accept(ModItems.DRAKE_CLAW);

                    // Old Bundles with specific BundleType data components
                    ItemStack undeadBundle = new ItemStack(ModItems.OLD_BUNDLE);
                    // Setting BUNDLE_TYPE on the stack is what marks this entry as the undead
                    // variant; both bundle entries use the same item.
                    undeadBundle.set(ModDataComponents.BUNDLE_TYPE, OldBundleItem.BundleType.UNDEAD);
                    output.accept(undeadBundle);

                    // A separate ItemStack holds the nether variant, so the two entries carry
                    // different BUNDLE_TYPE values.
                    ItemStack netherBundle = new ItemStack(ModItems.OLD_BUNDLE);
                    netherBundle.set(ModDataComponents.BUNDLE_TYPE, OldBundleItem.BundleType.NETHER);
                    output.accept(netherBundle);

                    // Crystarite Armor
                    output.accept(ModItems.CRYSTARITE_HELMET);
                    // Armor pieces are listed head to feet.
                    output.accept(ModItems.CRYSTARITE_CHESTPLATE);
                    output.accept(ModItems.CRYSTARITE_LEGGINGS);
                    output.accept(ModItems.CRYSTARITE_BOOTS);

                    // Crystarite Tools
                    output.accept(ModItems.CRYSTARITE_SHOVEL);
                    output.accept(ModItems.CRYSTARITE_PICKAXE);
                    output.accept(ModItems.CRYSTARITE_AXE);
                    output.accept(ModItems.CRYSTARITE_HOE);

                    // Crystarite Weapons
                    output.accept(ModItems.CRYSTARITE_SWORD);
                    // Crystarite versions of the rift sword, scythe and battle axe mirror the
                    // mythical weapons listed earlier.
                    output.accept(ModItems.CRYSTARITE_RIFT_SWORD);
                    output.accept(ModItems.CRYSTARITE_SCYTHE);
                    output.accept(ModItems.CRYSTARITE_BATTLE_AXE);
                })
                .build()
        );
    }
}
