package com.example;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Right-clicking a cake block while hungry adds 10 seconds of the Agility buff.
 * The event is always passed on, so vanilla cake eating still happens.
 */
public class CakeInteractions {

    private static final int AGILITY_BUFF_DURATION_TICKS = 10 * 20;

    private CakeInteractions() {}

    public static void register() {
        UseBlockCallback.EVENT.register(CakeInteractions::onUseBlock);
    }

    private static InteractionResult onUseBlock(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        // Buffs are applied server-side only.
        if (level.isClientSide()) {
            return InteractionResult.PASS;
        }
        if (!level.getBlockState(hit.getBlockPos()).is(Blocks.CAKE)) {
            return InteractionResult.PASS;
        }
        // Players with full hunger get no buff.
        if (!player.getFoodData().needsFood()) {
            return InteractionResult.PASS;
        }

        // Adds to whatever buff time is still remaining.
        MobEffectInstance current = player.getEffect(ModMobEffects.AGILITY_KNOWLEDGE);
        // Stacks onto the remaining time with no cap. For example, 150 ticks left becomes 350.
        int durationTicks = AGILITY_BUFF_DURATION_TICKS + (current != null ? current.getDuration() : 0);
        ModMobEffects.applyExclusiveStatBuff(player, ModMobEffects.AGILITY_KNOWLEDGE, durationTicks, 0);
        // Always PASS, so vanilla cake eating and other handlers still run.
        return InteractionResult.PASS;
    }
}
