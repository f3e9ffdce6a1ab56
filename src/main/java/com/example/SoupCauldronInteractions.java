/*
 * Runs a soup-making interaction on water cauldrons by hooking block use and block breaking, after
 * register() installs both handlers. It keeps a state per position in SoupCauldronSavedData and
 * sends a color to tracking clients after each change. A full cauldron takes ingredients, flowers
 * and spices, is stirred with a wooden shovel, and gives back its last item to an empty hand. A
 * bowl draws soup from a mixed cauldron at any water level. Breaking a water cauldron spills its
 * stored items and drops its state; color -1 goes out whenever state is removed.
 */
package com.example;

import com.example.network.SoupCauldronActiveSyncPacket;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class SoupCauldronInteractions {

    public static void register() {
        UseBlockCallback.EVENT.register(SoupCauldronInteractions::onUseBlock);

        // Always returns true, so breaking is never cancelled; remove runs even without stored
        // state, where it is a no-op.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
            if (level instanceof ServerLevel serverLevel && isWaterCauldron(state)) {
                SoupCauldronSavedData data = SoupCauldronSavedData.get(serverLevel);
                data.get(pos).ifPresent(cauldron -> spillAndDiscard(serverLevel, pos, cauldron));
                data.remove(pos);
            }
            return true;
        });
    }

    private static InteractionResult onUseBlock(Player player, Level level, InteractionHand hand, BlockHitResult hitResult) {
        BlockPos pos = hitResult.getBlockPos();
        BlockState state = level.getBlockState(pos);
        ItemStack stack = player.getItemInHand(hand);

        // Runs before the water-cauldron check so an empty cauldron also gets state when filled;
        // it never returns, so the bucket's own behavior still proceeds, and the PASS below hands
        // a plain cauldron on.
        if (!level.isClientSide()
                && stack.is(Items.WATER_BUCKET)
                && (state.is(Blocks.CAULDRON) || isWaterCauldron(state))) {
            SoupCauldronSavedData.get((ServerLevel) level).getOrCreate(pos);
        }

        if (!isWaterCauldron(state)) {
            return InteractionResult.PASS;
        }

        boolean full = isFull(state);

        // The client does no state checks and claims success only for items a server branch below
        // handles, so it may succeed where the server later fails.
        if (level.isClientSide()) {
            return isRelevantItem(stack, full) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }

        ServerLevel serverLevel = (ServerLevel) level;
        SoupCauldronSavedData data = SoupCauldronSavedData.get(serverLevel);

        // Unlike every branch below, drawing with a bowl does not require a full cauldron.
        if (stack.is(Items.BOWL)) {
            SoupCauldronState cauldron = data.get(pos).orElse(null);
            if (cauldron == null || !cauldron.isMixed()) {
                return InteractionResult.PASS;
            }
            // Soup values are read before drawBowl so the soup reflects the contents before the
            // draw; the effect list is copied into a new list.
            int nutrition = cauldron.getSoupNutrition();
            float saturation = cauldron.getSoupSaturation();
            int color = cauldron.getSoupColor();
            List<MobEffectInstance> effects = new ArrayList<>(cauldron.getSoupEffects());
            if (!cauldron.drawBowl()) {
                return InteractionResult.FAIL;
            }
            ItemStack soup = HomemadeSoupItem.create(nutrition, saturation, color, effects);
            stack.shrink(1);
            if (!player.getInventory().add(soup)) player.drop(soup, false);
            level.playSound(null, pos, SoundEvents.HONEY_DRINK.value(), SoundSource.BLOCKS, 1f, 1f);
            // The remaining count becomes the cauldron LEVEL directly. If two bowls remain, the
            // level becomes 2. At zero the state is removed, clients get -1 and the block reverts
            // to an empty cauldron.
            int bowlsRemaining = cauldron.getBowlsRemaining();
            if (bowlsRemaining <= 0) {
                data.remove(pos);
                sendColorSync(serverLevel, pos, -1);
                level.setBlockAndUpdate(pos, Blocks.CAULDRON.defaultBlockState());
            } else {
                level.setBlockAndUpdate(pos, state.setValue(LayeredCauldronBlock.LEVEL, bowlsRemaining));
            }
            return InteractionResult.CONSUME;
        }

        // Every branch below needs water level 3.
        if (!full) {
            return InteractionResult.PASS;
        }

        // getOrCreate covers full cauldrons that gained no state when filled.
        SoupCauldronState cauldron = data.getOrCreate(pos);

        // The first use only starts mixing, if canMix allows. Later uses call hitWithShovel and
        // cost 2 durability. Pitch rises 0.05 per mix click, so 4 clicks give 1.1.
        if (stack.is(Items.WOODEN_SHOVEL)) {
            if (!cauldron.isMixing()) {
                if (!cauldron.canMix()) return InteractionResult.FAIL;
                cauldron.beginMixing();
                sendColorSync(serverLevel, pos, cauldron.getPreviewColor());
                level.playSound(null, pos, SoundEvents.HONEY_BLOCK_SLIDE, SoundSource.BLOCKS, 0.3f, 0.9f);
                return InteractionResult.CONSUME;
            }

            boolean finished = cauldron.hitWithShovel(serverLevel.getRandom());
            // Durability is only taken from a ServerPlayer, which hurtAndBreak needs.
            if (player instanceof ServerPlayer serverPlayer) {
                EquipmentSlot slot = player.getEquipmentSlotForItem(stack);
                stack.hurtAndBreak(2, serverLevel, serverPlayer, item -> player.onEquippedItemBroken(item, slot));
            }
            level.playSound(null, pos, SoundEvents.WOOL_PLACE, SoundSource.BLOCKS, 0.7f, 0.9f + cauldron.getMixClicks() * 0.05f);
            if (finished) {
                level.playSound(null, pos, SoundEvents.BREWING_STAND_BREW, SoundSource.BLOCKS, 1f, 1.2f);
            }
            return InteractionResult.CONSUME;
        }

        // The order spice, flower, ingredient decides which branch wins for an item matching more
        // than one test.
        if (isSpice(stack.getItem())) {
            if (!cauldron.canAddSpice(true, stack)) return InteractionResult.FAIL;
            cauldron.addSpice(stack);
            stack.shrink(1);
            sendColorSync(serverLevel, pos, cauldron.getPreviewColor());
            level.playSound(null, pos, SoundEvents.BREWING_STAND_BREW, SoundSource.BLOCKS, 0.2f, 1.3f);
            return InteractionResult.CONSUME;
        }

        if (isStewFlower(stack.getItem())) {
            // Only a refusal caused by having no ingredients tells the player why; other refusals
            // fail silently.
            if (!cauldron.canAddFlower(true)) {
                if (cauldron.ingredients().isEmpty()) {
                    player.sendSystemMessage(Component.literal("§7Add a food ingredient before adding flowers."));
                }
                return InteractionResult.FAIL;
            }
            cauldron.addFlower(stack);
            stack.shrink(1);
            sendColorSync(serverLevel, pos, cauldron.getPreviewColor());
            level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.5f, 1.4f);
            return InteractionResult.CONSUME;
        }

        if (isSoupIngredient(stack)) {
            if (!cauldron.canAddIngredient(true)) {
                return InteractionResult.FAIL;
            }
            // Checked before shrink, which may empty the stack so that is() no longer matches.
            boolean isSpiderEye = stack.is(ModItems.CRYSTALLIZED_SPIDER_EYE);
            cauldron.addIngredient(stack);
            stack.shrink(1);
            sendColorSync(serverLevel, pos, cauldron.getPreviewColor());
            level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.5f, 1.0f);
            if (isSpiderEye && player instanceof ServerPlayer serverPlayer) {
                AdvancementUtil.grant(serverPlayer, "poisoned_soup_advancement");
            }
            return InteractionResult.CONSUME;
        }

        // An empty hand takes back the most recently added item. Once the cauldron holds nothing,
        // its displays are discarded and its state is dropped.
        if (stack.isEmpty()) {
            if (!cauldron.canRemoveLastItem()) {
                return InteractionResult.PASS;
            }
            // A missing removal becomes EMPTY and falls through to PASS.
            ItemStack removed = cauldron.removeLastItem().orElse(ItemStack.EMPTY);
            if (removed.isEmpty()) {
                return InteractionResult.PASS;
            }
            if (!player.getInventory().add(removed)) player.drop(removed, false);
            level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.5f, 0.7f);
            if (cauldron.hasNoItems()) {
                cauldron.discardIngredientDisplays();
                data.remove(pos);
                sendColorSync(serverLevel, pos, -1);
            } else {
                sendColorSync(serverLevel, pos, cauldron.getPreviewColor());
            }
            return InteractionResult.CONSUME;
        }

        return InteractionResult.PASS;
    }

    public static boolean isWaterCauldron(BlockState state) {
        return state.is(Blocks.WATER_CAULDRON);
    }

    public static boolean isFull(BlockState state) {
        // Level 3 is the highest layered cauldron level.
        return isWaterCauldron(state) && state.getValue(LayeredCauldronBlock.LEVEL) == 3;
    }

    // Spill all items into the world and discard display entities.
    static void spillAndDiscard(ServerLevel level, BlockPos pos, SoupCauldronState cauldron) {
        // Displays are discarded before the items drop.
        cauldron.discardIngredientDisplays();
        for (ItemStack drop : cauldron.collectDroppableItems()) {
            Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop);
        }
        sendColorSync(level, pos, -1);
    }

    /**
     * Sends to every player tracking pos. Callers pass -1 whenever state is removed or the
     * cauldron is emptied.
     */
    private static void sendColorSync(ServerLevel level, BlockPos pos, int color) {
        SoupCauldronActiveSyncPacket packet = new SoupCauldronActiveSyncPacket(pos, color);
        for (ServerPlayer player : PlayerLookup.tracking(level, pos)) {
            ServerPlayNetworking.send(player, packet);
        }
    }

    /**
     * Mirrors the server branches so client and server agree on which items to act on.
     */
    private static boolean isRelevantItem(ItemStack stack, boolean full) {
        if (stack.is(Items.BOWL)) return true;
        if (!full) return false;
        if (stack.isEmpty()) return true;
        return stack.is(Items.WOODEN_SHOVEL)
                || isSpice(stack.getItem())
                || isStewFlower(stack.getItem())
                || isSoupIngredient(stack);
    }

    /**
     * Accepts any item with a FOOD component except the mod's soup and sandwich and the four
     * vanilla bowl stews.
     */
    private static boolean isSoupIngredient(ItemStack stack) {
        if (stack.is(ModItems.HOMEMADE_SOUP) || stack.is(ModItems.HOMEMADE_SANDWICH)) {
            return false;
        }
        if (stack.is(Items.MUSHROOM_STEW) || stack.is(Items.RABBIT_STEW)
                || stack.is(Items.BEETROOT_SOUP) || stack.is(Items.SUSPICIOUS_STEW)) {
            return false;
        }
        return stack.get(DataComponents.FOOD) != null;
    }

    /**
     * Flowers get their own branch, which requires at least one food ingredient first.
     */
    private static boolean isStewFlower(net.minecraft.world.item.Item item) {
        return item == Items.POPPY
            || item == Items.BLUE_ORCHID
            || item == Items.ALLIUM
            || item == Items.AZURE_BLUET
            || item == Items.RED_TULIP
            || item == Items.ORANGE_TULIP
            || item == Items.WHITE_TULIP
            || item == Items.PINK_TULIP
            || item == Items.OXEYE_DAISY
            || item == Items.CORNFLOWER
            || item == Items.LILY_OF_THE_VALLEY
            || item == Items.WITHER_ROSE;
    }

    /**
     * Spices pass through canAddSpice, which also receives the stack.
     */
    private static boolean isSpice(net.minecraft.world.item.Item item) {
        return item == Items.REDSTONE || item == Items.NETHER_WART;
    }
}
