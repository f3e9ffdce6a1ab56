package com.example;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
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
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MagicBlazeTorchBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide() || type != ModBlockEntities.MAGIC_BLAZE_TORCH) return null;
        return (tickLevel, pos, tickState, blockEntity) -> MagicBlazeTorchBlockEntity.serverTick(
                tickLevel, pos, tickState, (MagicBlazeTorchBlockEntity) blockEntity);
    }
}
