package com.example;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Berry desserts — eating one grants the Agility buff for 1 minute and has a
 * 5% chance of instantly healing the player. The glowing variant additionally
 * grants 1 minute of Glowing on every use.
 */
public class BerryDessertItem extends Item {

    private static final int AGILITY_BUFF_DURATION_TICKS = 20 * 60; // 1 minute

    private final boolean glowing;

    public BerryDessertItem(Properties properties, boolean glowing) {
        super(properties);
        this.glowing = glowing;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        ItemStack result = super.finishUsingItem(stack, level, entity);

        // On the client or for non-players, only the vanilla eating result applies.
        if (level.isClientSide() || !(entity instanceof Player player)) {
            return result;
        }

        // 1200 ticks, amplifier 0.
        ModMobEffects.applyExclusiveStatBuff(player, ModMobEffects.AGILITY_KNOWLEDGE, AGILITY_BUFF_DURATION_TICKS, 0);

        // nextFloat returns a value in [0, 1), so this passes 5% of the time.
        if (entity.getRandom().nextFloat() < 0.05f) {
            // Instant effect: a duration of 1 applies it once.
            entity.addEffect(new MobEffectInstance(MobEffects.INSTANT_HEALTH, 1, 0));
        }

        // Independent of the heal roll, so glowing desserts always apply Glowing.
        if (glowing) {
            entity.addEffect(new MobEffectInstance(MobEffects.GLOWING, 20 * 60, 0));
        }

        return result;
    }
}
