package com.example;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Shared helpers for the effects carried by food items.
 */
public class FoodEffectUtil {

    /** Vanilla golden-apple durations are scaled by this for carried effects (40% of vanilla). */
    private static final float GOLDEN_APPLE_EFFECT_DURATION_SHARE = 0.4f;

    private FoodEffectUtil() {}

    // ── Carried-effects mapping ──────────────────────────────────────────────

    /**
     * The effects carried for this food.
     *
     * Special cases:
     *   • Golden Apple → Regeneration II + Absorption I, at 40% of vanilla duration.
     *   • Enchanted GA → Regeneration II + Absorption IV + Fire Resistance + Resistance I,
     *     each at 40% of vanilla duration.
     *   • Arcane Beetroot → Knowledge with the item's own duration and amplifier.
     *
     * Other foods carry nothing here.
     */
    public static List<MobEffectInstance> carriedEffectsFor(ItemStack stack) {
        // Always returns a new list. Items outside the three cases get an empty list, never null.
        List<MobEffectInstance> effects = new ArrayList<>();
        if (stack.is(Items.GOLDEN_APPLE)) {
            effects.add(new MobEffectInstance(
                    MobEffects.REGENERATION,
                    scaledGoldenAppleDuration(100), 1));           // Regen II, 2 s
            effects.add(new MobEffectInstance(
                    MobEffects.ABSORPTION,
                    scaledGoldenAppleDuration(2400), 0));          // Abs I, 48 s
        } else if (stack.is(Items.ENCHANTED_GOLDEN_APPLE)) {
            effects.add(new MobEffectInstance(
                    MobEffects.REGENERATION,
                    scaledGoldenAppleDuration(400), 1));           // Regen II, 8 s
            effects.add(new MobEffectInstance(
                    MobEffects.ABSORPTION,
                    scaledGoldenAppleDuration(2400), 3));          // Abs IV, 48 s
            effects.add(new MobEffectInstance(
                    MobEffects.FIRE_RESISTANCE,
                    scaledGoldenAppleDuration(6000), 0));          // Fire Resist, 2 min
            effects.add(new MobEffectInstance(
                    MobEffects.RESISTANCE,
                    scaledGoldenAppleDuration(6000), 0));          // Resistance I, 2 min
        } else if (stack.getItem() instanceof ArcaneBeetrootItem arc) {
            // Knowledge built directly from the beetroot's duration and amplifier.
            effects.add(new MobEffectInstance(
                    ModMobEffects.KNOWLEDGE,
                    arc.getDurationTicks(),
                    arc.getAmplifier()));
        }
        return effects;
    }

    /** Scale a vanilla golden-apple effect duration (in ticks) by the share. */
    private static int scaledGoldenAppleDuration(int vanillaDurationTicks) {
        // Example: 2400 ticks × 0.4 = 960 ticks, which is 48 s. Math.round on the float product
        // returns an int.
        return Math.round(vanillaDurationTicks * GOLDEN_APPLE_EFFECT_DURATION_SHARE);
    }

    /**
     * Must name exactly the items that carriedEffectsFor handles. An item in one but not the other
     * would get both a special and a generic roll, or neither.
     */
    public static boolean isSpeciallyHandledForCarriedEffects(Item item) {
        return item == Items.GOLDEN_APPLE
            || item == Items.ENCHANTED_GOLDEN_APPLE
            || item instanceof ArcaneBeetrootItem;
    }

    /**
     * Collect the effects for a list of stacks: the special cases from
     * {@link #carriedEffectsFor(ItemStack)}, plus a
     * GenericConsumableEffects roll for every other item.
     */
    public static List<MobEffectInstance> rollEffects(List<ItemStack> stacks, RandomSource random) {
        // Special-case effects come first, added once per stack, so two golden-apple stacks give
        // two sets.
        List<MobEffectInstance> effects = new ArrayList<>();
        for (ItemStack stack : stacks) {
            effects.addAll(carriedEffectsFor(stack));
        }
        // Roll each distinct generic item only once, even if it appears in several stacks.
        Set<Item> genericRolled = new LinkedHashSet<>();
        // Generic rolls follow in first-appearance order, and each item is rolled using only its
        // first stack.
        for (ItemStack stack : stacks) {
            Item item = stack.getItem();
            if (isSpeciallyHandledForCarriedEffects(item)) continue;
            if (!genericRolled.add(item)) continue;
            effects.addAll(GenericConsumableEffects.roll(stack, random));
        }
        // Effects are not merged, so the list can hold the same effect type more than once. An
        // empty input gives an empty list.
        return effects;
    }
}
