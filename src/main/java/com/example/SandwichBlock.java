package com.example;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A sandwich being built in the world. Its ingredients live in the
 * {@link SandwichBlockEntity}; building it is handled by {@link SandwichInteractions}.
 */
public class SandwichBlock extends Block implements EntityBlock {

    public SandwichBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SandwichBlockEntity(pos, state);
    }
}
