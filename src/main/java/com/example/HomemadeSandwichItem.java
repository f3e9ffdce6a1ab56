package com.example;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Homemade Sandwich, picked up from a finished sandwich block (see
 * {@link SandwichInteractions}). It carries its {@link SandwichContents} and a
 * matching food component. Eating it gives its effects and the Strength
 * Knowledge buff.
 */
public class HomemadeSandwichItem extends Item {

    private static final int STRENGTH_BUFF_DURATION_TICKS = 20 * 60; // 1 minute

    public HomemadeSandwichItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        SandwichContents contents = stack.get(ModDataComponents.SANDWICH_CONTENTS);
        ItemStack result = super.finishUsingItem(stack, level, entity);

        if (!level.isClientSide() && entity instanceof Player player) {
            if (contents != null) {
                for (SoupContents.Effect effect : contents.effects()) {
                    entity.addEffect(new MobEffectInstance(effect.effect(), effect.duration(), effect.amplifier()));
                }
            }
            ModMobEffects.applyExclusiveStatBuff(player, ModMobEffects.STRENGTH_KNOWLEDGE, STRENGTH_BUFF_DURATION_TICKS, 0);
        }

        return result;
    }
}
