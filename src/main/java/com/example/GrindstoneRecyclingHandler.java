/*
 * Registers a block-use listener so that right-clicking a grindstone with a Magic Crystal Chunk
 * turns one chunk into five Magic Crystals instead of opening the grindstone.
 */
package com.example;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Right-clicking a grindstone with a Magic Crystal Chunk grinds it into
 * {@value #CRYSTALS_PER_CHUNK} Magic Crystals.
 */
public class GrindstoneRecyclingHandler {

    /** A chunk is worth five crystals (as in the Mana Well). */
    public static final int CRYSTALS_PER_CHUNK = 5;

    private GrindstoneRecyclingHandler() {}

    public static void register() {
        UseBlockCallback.EVENT.register(GrindstoneRecyclingHandler::onUseBlock);
    }

    /**
     * Runs on both the client and the server for every block use; each PASS below leaves vanilla
     * and other listeners to handle the click as usual.
     */
    private static InteractionResult onUseBlock(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        if (!level.getBlockState(hit.getBlockPos()).is(Blocks.GRINDSTONE)) {
            return InteractionResult.PASS;
        }
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(ModItems.MAGIC_CRYSTAL_CHUNK)) {
            return InteractionResult.PASS;
        }
        // The client only reports success so the hand swings; the inventory change happens on the
        // server alone.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // Creative players keep the chunk but still receive the crystals.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        ItemStack crystals = new ItemStack(ModItems.MAGIC_CRYSTAL, CRYSTALS_PER_CHUNK);
        // If the inventory can't take the crystals, they are dropped at the player.
        if (!player.getInventory().add(crystals)) player.drop(crystals, false);
        level.playSound(null, hit.getBlockPos(), SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, 1.0f, 1.0f);
        // A non-PASS result ends handling of the click, so the grindstone screen does not open.
        return InteractionResult.CONSUME;
    }
}
