/*
 * Consumable item that applies the Knowledge effect to a player when they finish using it, on the
 * server only. The duration and amplifier are fixed at construction and exposed through the
 * getters.
 */
package com.example;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Arcane Beetroot — when a player finishes eating it, grants the Knowledge
 * effect with the configured duration and amplifier.
 */
public class ArcaneBeetrootItem extends Item {

    private final int durationTicks;
    private final int amplifier;

    public ArcaneBeetrootItem(Properties properties, int durationTicks, int amplifier) {
        super(properties);
        this.durationTicks = durationTicks;
        this.amplifier = amplifier;
    }

    public int getDurationTicks() {
        return durationTicks;
    }

    public int getAmplifier() {
        return amplifier;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // The superclass runs first, so the normal consumption result is what gets returned and
        // the effect is added on top of it.
        ItemStack result = super.finishUsingItem(stack, level, entity);

        // Only server-side players receive the effect; other entities just get the normal result.
        if (!level.isClientSide() && entity instanceof Player) {
            entity.addEffect(new MobEffectInstance(ModMobEffects.KNOWLEDGE, durationTicks, amplifier));
        }

        return result;
    }
}
