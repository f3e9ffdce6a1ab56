/*
 * Keeps a torch block in place only while the block below offers a sturdy top face, and replaces
 * it with air when a neighbour update finds that support gone. It also attaches a block entity. On
 * the server it returns a ticker that passes each tick to that entity's static tick method; on the
 * client it returns none.
 */
package com.example;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Standing Magic Blaze Torch. Creates a {@link MagicBlazeTorchBlockEntity}
 * and ticks it on the server with {@link MagicBlazeTorchBlockEntity#serverTick}.
 */
public class MagicBlazeTorchBlock extends Block implements EntityBlock {

    public MagicBlazeTorchBlock(Properties properties) {
        super(properties);
    }

    /** Stands only on a block below that can hold it. */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess tickAccess,
            BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState,
            RandomSource random) {
        // this.canSurvive dispatches to the wall subclass's override, so the same support check
        // serves both the standing and the wall torch.
        return !this.canSurvive(state, level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, level, tickAccess, pos, direction, neighborPos, neighborState, random);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MagicBlazeTorchBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null means no ticker runs. The type check is what lets the cast in the lambda
        // below hold: only this mod's torch block entity type gets a ticker.
        if (level.isClientSide() || type != ModBlockEntities.MAGIC_BLAZE_TORCH) return null;
        return (tickLevel, pos, tickState, blockEntity) -> MagicBlazeTorchBlockEntity.serverTick(
                tickLevel, pos, tickState, (MagicBlazeTorchBlockEntity) blockEntity);
    }
}
