package com.example;

import net.fabricmc.fabric.api.registry.FabricPotionBrewingBuilder;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Registers the mana potion brewing chain via Fabric Brewing Recipe API.
 *
 * Chain:
 *   Potion + Crystallized Rotten Flesh           → Basic Mana Potion
 *   Basic Mana Potion + Amethyst Shard           → Refined Mana Potion
 *   Refined Mana Potion + Blazing Crystal         → Advanced Mana Potion
 */
public class ModBrewingRecipes {

    /**
     * Only adds a listener; the recipes are created when the event fires, not at this call.
     */
    public static void register() {
        // The callback runs each time the brewing recipe set is built, so it must only register
        // recipes.
        FabricPotionBrewingBuilder.BUILD.register(builder -> {
            // Step 1: Potion + Crystallized Rotten Flesh → Basic Mana Potion
            builder.registerItemRecipe(
                Items.POTION,
                Ingredient.of(ModItems.CRYSTALLIZED_ROTTEN_FLESH),
                ModItems.BASIC_MANA_POTION
            );

            // Step 2: Basic Mana Potion + Amethyst Shard → Refined Mana Potion
            builder.registerItemRecipe(
                ModItems.BASIC_MANA_POTION,
                Ingredient.of(Items.AMETHYST_SHARD),
                ModItems.REFINED_MANA_POTION
            );

            // Step 3: Refined Mana Potion + Blazing Crystal → Advanced Mana Potion
            builder.registerItemRecipe(
                ModItems.REFINED_MANA_POTION,
                Ingredient.of(ModItems.BLAZING_CRYSTAL),
                ModItems.ADVANCED_MANA_POTION
            );
        });
    }
}
