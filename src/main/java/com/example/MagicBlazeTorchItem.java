/*
 * Places the Magic Blaze Torch as either its standing block or its wall block, depending on where
 * the player is looking. The first candidate state that can survive at the clicked position wins,
 * and placement is refused when none can.
 */
package com.example;

import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Item for the Magic Blaze Torch, with orientation-aware wall placement.
 */
public class MagicBlazeTorchItem extends BlockItem {

    /**
     * DOWN selects the standing block; its opposite, UP, is skipped in the loop, so aiming up
     * never produces a placement by itself.
     */
    private static final Direction ATTACHMENT_DIRECTION = Direction.DOWN;

    private final Block wallBlock;

    public MagicBlazeTorchItem(Block standingBlock, Block wallBlock, Item.Properties props) {
        super(standingBlock, props);
        this.wallBlock = wallBlock;
    }

    @Override
    protected @Nullable BlockState getPlacementState(BlockPlaceContext context) {
        // Computed once before the loop, so every horizontal direction tests this same wall state;
        // the wall block's own placement logic picks its facing from the context.
        BlockState wallState = wallBlock.getStateForPlacement(context);
        BlockState state = null;

        // Directions arrive nearest-first from the player's view, so preference follows aim; e.g.
        // looking mostly down tries the standing torch first, then falls back to the wall state.
        for (Direction direction : context.getNearestLookingDirections()) {
            if (direction != ATTACHMENT_DIRECTION.getOpposite()) {
                state = direction == ATTACHMENT_DIRECTION
                    ? this.getBlock().getStateForPlacement(context)
                    : wallState;

                if (state != null && state.canSurvive(context.getLevel(), context.getClickedPos())) {
                    return state;
                }
            }
        }

        // No variant can survive here, so the item places nothing.
        return null;
    }
}
