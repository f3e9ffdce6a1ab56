// Stand-in for Minecraft's CropBlock: a crop that grows through ages 0 to 7; bone meal adds 2 to 5 ages.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Crops here grow only by bone meal: unlike Minecraft's CropBlock, there is no random-tick growth
 * and no farmland or light check.
 */
public class CropBlock extends Block implements BonemealableBlock {
    public static final int MAX_AGE = 7;
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;

    public CropBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    public int getAge(BlockState state) { return state.getValue(AGE); }

    public boolean isMaxAge(BlockState state) { return getAge(state) >= MAX_AGE; }

    @Override
    public boolean isValidBonemealTarget(Level level, BlockPos pos, BlockState state) {
        return !isMaxAge(state);
    }

    @Override
    public void performBonemeal(ServerLevel level, BlockPos pos, BlockState state) {
        int age = Math.min(MAX_AGE, getAge(state) + 2 + level.getRandom().nextInt(4));
        level.setBlock(pos, state.setValue(AGE, age), UPDATE_ALL);
    }
}
