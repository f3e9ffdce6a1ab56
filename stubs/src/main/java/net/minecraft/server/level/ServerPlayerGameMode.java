// Stand-in for Minecraft's ServerPlayerGameMode: the server side of a player's clicks (using items, on blocks or in the air).
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public boolean isCreative() { return player.getAbilities().instabuild; }

    /**
     * Right-click in the air: the item's use. A success may hand back a new stack for the hand
     * (an emptied stack is cleared); an item that is used over time starts being used.
     */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (player.isSpectator() || stack.isEmpty()) return InteractionResult.PASS;
        if (player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        int count = stack.getCount();
        InteractionResult result = stack.use(level, player, hand);
        ItemStack after = result instanceof InteractionResult.Success s && s.heldItemTransformedTo() != null
                ? s.heldItemTransformedTo() : player.getItemInHand(hand);
        if (after == stack && after.getCount() == count && !player.isUsingItem() && !result.consumesAction()) return result;
        if (player.isCreative() && after != stack && after.getCount() < count) {
            after = stack;
            after.setCount(count);
        }
        if (after != player.getItemInHand(hand)) player.setItemInHand(hand, after);
        if (after.isEmpty() && !player.isUsingItem()) player.setItemInHand(hand, ItemStack.EMPTY);
        return result;
    }

    /**
     * Right-click on a block: UseBlockCallback first; then (unless sneaking with items in hand) the block's
     * use with the item, or without it when the block says so; then the item's use on the block.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        if (player.isSpectator()) return InteractionResult.PASS;
        InteractionResult event = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hitResult);
        if (event != InteractionResult.PASS) return event;
        BlockState state = level.getBlockState(hitResult.getBlockPos());
        boolean handsBusy = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        boolean skipBlock = player.isSecondaryUseActive() && handsBusy;
        if (!skipBlock) {
            InteractionResult withItem = state.useItemOn(player.getItemInHand(hand), level, player, hand, hitResult);
            if (withItem.consumesAction()) return withItem;
            if (withItem instanceof InteractionResult.TryEmptyHandInteraction && hand == InteractionHand.MAIN_HAND) {
                InteractionResult without = state.useWithoutItem(level, player, hitResult);
                if (without.consumesAction()) return without;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        int count = stack.getCount();
        InteractionResult result = stack.useOn(new UseOnContext(level, player, hand, stack, hitResult));
        if (player.isCreative()) stack.setCount(count);
        return result;
    }

    /** The player breaks a block: a PlayerBlockBreakEvents.BEFORE listener may keep it; else it goes, dropping its loot unless creative. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, level.getBlockEntity(pos))) return false;
        level.removeBlock(pos, false);
        if (!isCreative()) {
            state.getBlock().getLootTable().ifPresent(key -> level.getServer().reloadableRegistries().getLootTable(key)
                    .getRandomItems(new LootParams.Builder(level).create())
                    .forEach(stack -> Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack)));
        }
        return true;
    }
}
