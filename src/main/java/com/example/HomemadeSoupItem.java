package com.example;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Homemade Soup served from a soup cauldron.
 *
 * Each bowl carries its {@link SoupContents} (nutrition, saturation, broth color
 * and effects) and a matching food component. Eating it gives its effects and the
 * Defence Knowledge buff, and leaves a bowl.
 */
public class HomemadeSoupItem extends Item {

    private static final int DEFENCE_BUFF_DURATION_TICKS = 20 * 60; // 1 minute

    public HomemadeSoupItem(Properties properties) {
        super(properties);
    }

    /** A bowl of soup with the given values and effects. */
    public static ItemStack create(int nutrition, float saturation, int color, List<MobEffectInstance> effects) {
        List<SoupContents.Effect> soupEffects = new ArrayList<>();
        for (MobEffectInstance effect : effects) {
            soupEffects.add(new SoupContents.Effect(
                    effect.getEffect(), effect.getDuration(), effect.getAmplifier(), false));
        }
        ItemStack stack = new ItemStack(ModItems.HOMEMADE_SOUP);
        stack.set(ModDataComponents.SOUP_CONTENTS, new SoupContents(nutrition, saturation, color, soupEffects));
        stack.set(DataComponents.FOOD, new FoodProperties(nutrition, saturation, false));
        return stack;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        SoupContents contents = stack.get(ModDataComponents.SOUP_CONTENTS);
        ItemStack result = super.finishUsingItem(stack, level, entity);

        if (!level.isClientSide() && entity instanceof Player player) {
            if (contents != null) {
                for (SoupContents.Effect effect : contents.effects()) {
                    entity.addEffect(new MobEffectInstance(effect.effect(), effect.duration(), effect.amplifier()));
                }
            }
            ModMobEffects.applyExclusiveStatBuff(player, ModMobEffects.DEFENCE_KNOWLEDGE, DEFENCE_BUFF_DURATION_TICKS, 0);
        }

        return result.isEmpty() ? new ItemStack(Items.BOWL) : result;
    }
}
