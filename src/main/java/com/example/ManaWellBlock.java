/*
 * Block side of the Mana Well. It creates one ManaWellBlockEntity for each placed well and hands
 * every item use to that entity's use method on the server, which decides the result.
 */
package com.example;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Mana Well block. Everything a player does with it (also with an empty
 * hand) is handled by its {@link ManaWellBlockEntity}.
 */
public class ManaWellBlock extends Block implements EntityBlock {

    public ManaWellBlock(Properties properties) {
        super(properties);
    }

    /**
     * Each well position gets its own entity, so mana, XP and recipe progress belong to that one
     * well.
     */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ManaWellBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hitResult) {
        // The client returns success without checking anything, and all rules and state changes
        // run only on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
        // If no Mana Well entity is found at this position, the use passes on to normal handling.
        if (!(level.getBlockEntity(pos) instanceof ManaWellBlockEntity well)) return InteractionResult.PASS;
        return well.use(sp, hand, stack);
    }
}
