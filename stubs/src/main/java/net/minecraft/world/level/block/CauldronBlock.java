// Stand-in for Minecraft's CauldronBlock: the empty cauldron; a water bucket fills it (three levels of water).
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
import net.minecraft.world.phys.BlockHitResult;

public class CauldronBlock extends Block {
    public CauldronBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hitResult) {
        // Only a water bucket does anything here; Minecraft's empty cauldron also takes lava and
        // powder snow buckets and plays a fill sound.
        if (!stack.is(Items.WATER_BUCKET)) return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
        if (!level.isClientSide()) {
            level.setBlockAndUpdate(pos, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3));
            if (!player.isCreative()) player.setItemInHand(hand, emptyBucket());
        }
        return InteractionResult.SUCCESS;
    }

    /** The empty bucket a water bucket leaves. */
    static ItemStack emptyBucket() {
        return BuiltInRegistries.ITEM.getOptional(Identifier.withDefaultNamespace("bucket")).map(ItemStack::new).orElse(ItemStack.EMPTY);
    }
}
