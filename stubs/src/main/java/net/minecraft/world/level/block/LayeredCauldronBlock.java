// Stand-in for Minecraft's LayeredCauldronBlock: a cauldron with one to three levels of water (buckets fill and empty it).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public class LayeredCauldronBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_CAULDRON;

    public LayeredCauldronBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 1));
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hitResult) {
        // Only buckets do anything here; Minecraft's water cauldron also gives up one level for a
        // glass bottle, takes water bottles, and washes dyed items, none of which this stub
        // handles.
        if (stack.is(Items.WATER_BUCKET) && state.getValue(LEVEL) < 3) {
            if (!level.isClientSide()) {
                level.setBlockAndUpdate(pos, state.setValue(LEVEL, 3));
                if (!player.isCreative()) player.setItemInHand(hand, CauldronBlock.emptyBucket());
            }
            return InteractionResult.SUCCESS;
        }
        if (BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(Identifier.withDefaultNamespace("bucket")) && state.getValue(LEVEL) == 3) {
            if (!level.isClientSide()) {
                level.setBlockAndUpdate(pos, Blocks.CAULDRON.defaultBlockState());
                if (!player.isCreative()) {
                    stack.shrink(1);
                    ItemStack water = new ItemStack(Items.WATER_BUCKET);
                    if (stack.isEmpty()) player.setItemInHand(hand, water);
                    else if (!player.getInventory().add(water)) player.drop(water, false);
                }
            }
            return InteractionResult.SUCCESS;
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL);
    }
}
