package com.example;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.consume_effects.ApplyStatusEffectsConsumeEffect;
import net.minecraft.world.item.consume_effects.ConsumeEffect;

/**
 * The status effects an item gives when eaten, as declared by its consumable
 * component (e.g. a Spider Eye's Poison, Rotten Flesh's chance of Hunger).
 * Each chance is rolled once per call. Used for soups and sandwiches.
 */
public final class GenericConsumableEffects {

    private GenericConsumableEffects() {}

    public static List<MobEffectInstance> roll(ItemStack stack, RandomSource random) {
        List<MobEffectInstance> effects = new ArrayList<>();
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        if (consumable == null) return effects;

        for (ConsumeEffect consumeEffect : consumable.onConsumeEffects()) {
            if (!(consumeEffect instanceof ApplyStatusEffectsConsumeEffect apply)) continue;
            if (random.nextFloat() >= apply.probability()) continue;
            for (MobEffectInstance effect : apply.effects()) {
                effects.add(new MobEffectInstance(effect.getEffect(), effect.getDuration(), effect.getAmplifier()));
            }
        }
        return effects;
    }
}
