/*
 * Registers three potions in the built-in potion registry under the adventurermod namespace when
 * the class loads, each built from its name with no effect instances. Other code refers to the
 * potions through the returned holders. initialize has an empty body and only forces that class
 * loading.
 */
package com.example;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.alchemy.Potion;

public class ModPotions {

    public static final Holder<Potion> BASIC_MANA = Registry.registerForHolder(
            BuiltInRegistries.POTION,
            Identifier.fromNamespaceAndPath("adventurermod", "basic_mana"),
            new Potion("basic_mana")
    );
    public static final Holder<Potion> REFINED_MANA = Registry.registerForHolder(BuiltInRegistries.POTION, Identifier.fromNamespaceAndPath("adventurermod", "refined_mana"), new Potion("refined_mana"));

    public static final Holder<Potion> ADVANCED_MANA = Registry.registerForHolder( BuiltInRegistries.POTION, Identifier.fromNamespaceAndPath("adventurermod", "advanced_mana"), new Potion("advanced_mana"));

    public static void initialize() {}
}
