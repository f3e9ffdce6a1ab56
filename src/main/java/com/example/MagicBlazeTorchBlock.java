package com.example;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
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
