package com.example;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

/**
 * Scythe — a weapon with a wide sweep that can be held up like a shield.
 *
 * The sweep and the parry are handled in {@link ExampleMod}: the sweep reads its
 * reach and damage from {@link #sweepRange()} and {@link #sweepDamage()}; the parry
 * triggers while the scythe is being used (held up), blocking one hit every 3 seconds.
 */
public class ScytheItem extends Item {

    public static final double SWEEP_RANGE = 4.0;
    public static final float SWEEP_DAMAGE = 4f;

    /** Long enough to keep the scythe raised for as long as the button is held. */
    private static final int USE_DURATION_TICKS = 72000;

    public ScytheItem(Item.Properties settings) {
        super(settings);
    }

    protected double sweepRange() {
        return SWEEP_RANGE;
    }

    protected float sweepDamage() {
        return SWEEP_DAMAGE;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BLOCK;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return USE_DURATION_TICKS;
    }
}
