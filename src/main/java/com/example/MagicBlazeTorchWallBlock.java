package com.example;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Wall variant of the Magic Blaze Torch.
 *
 * {@link #FACING} points toward the wall the torch is attached to; the flame
 * leans the other way (see {@link MagicBlazeTorchBlockEntity}).
 */
public class MagicBlazeTorchWallBlock extends MagicBlazeTorchBlock {

    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public MagicBlazeTorchWallBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** Hangs only against the block it faces. */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        BlockPos wall = pos.relative(facing);
        return level.getBlockState(wall).isFaceSturdy(level, wall, facing.getOpposite());
    }

    /** Faces the first horizontal direction the player is looking in, i.e. toward the wall. */
    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        for (Direction direction : context.getNearestLookingDirections()) {
            if (direction != Direction.UP && direction != Direction.DOWN) {
                return defaultBlockState().setValue(FACING, direction);
            }
        }
        return null;
    }
}
