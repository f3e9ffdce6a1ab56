/*
 * Attaches a block-use callback that builds a sandwich block step by step on the server and turns
 * a finished one into a food item. onUseBlock sends a click either to placing a new sandwich in
 * the air space above the clicked block or, when the clicked block is a sandwich with its block
 * entity, to useSandwich, which tries the capped, bread, food and empty-hand cases in that order.
 * The ingredient list lives in the SandwichBlockEntity. The static compute methods turn such a
 * list into nutrition, saturation and rolled effects.
 */
package com.example;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Building sandwiches in the world.
 *
 *   - Sneak + right-click a block with Bread: places a sandwich (the bottom slice) on top of it.
 *   - Right-click the sandwich with a food: adds it as an ingredient
 *     (up to {@link SandwichBlockEntity#MAX_INGREDIENTS}).
 *   - Right-click it with an empty hand: takes the last ingredient back.
 *   - Right-click it with Bread: caps it (needs at least one ingredient).
 *   - Right-click a capped sandwich: picks it up as a Homemade Sandwich.
 *
 * Also starts {@link SandwichFrameRestriction}.
 */
public class SandwichInteractions {

    /** Share of each ingredient's food and saturation that goes into the sandwich. */
    private static final float INGREDIENT_SHARE = 0.5f;
    /** Slices of bread in a finished sandwich. */
    private static final int BREAD_SLICES = 2;

    /**
     * No instances; everything is static and wired in through register.
     */
    private SandwichInteractions() {}

    /**
     * Calling this twice would register the callback twice, so each click would be handled twice.
     */
    public static void register() {
        UseBlockCallback.EVENT.register(SandwichInteractions::onUseBlock);
        SandwichFrameRestriction.register();
    }

    /**
     * Non-sandwich clicks return PASS so other handlers and vanilla use still run. The client
     * answers SUCCESS without touching the world, leaving block, item and sound changes to the
     * server.
     */
    private static InteractionResult onUseBlock(Player player, Level level, InteractionHand hand, BlockHitResult hitResult) {
        BlockPos pos = hitResult.getBlockPos();
        ItemStack stack = player.getItemInHand(hand);

        if (level.getBlockState(pos).is(ModBlocks.SANDWICH)) {
            // A sandwich block state without a SandwichBlockEntity is left alone instead of
            // failing the pattern match.
            if (!(level.getBlockEntity(pos) instanceof SandwichBlockEntity sandwich)) return InteractionResult.PASS;
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            return useSandwich(player, level, pos, hand, stack, sandwich);
        }

        // Only a sneaking click with bread starts a sandwich, and it always goes above the clicked
        // block, whichever face was hit.
        if (player.isShiftKeyDown() && stack.is(Items.BREAD)) {
            BlockPos placePos = pos.above();
            // Only an air space accepts the new sandwich; anything else there passes.
            if (!level.getBlockState(placePos).isAir()) return InteractionResult.PASS;
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            level.setBlockAndUpdate(placePos, ModBlocks.SANDWICH.defaultBlockState());
            // Creative players (instabuild) keep their bread; the same rule applies to every item
            // consumed below.
            if (!player.getAbilities().instabuild) stack.shrink(1);
            level.playSound(null, placePos, SoundEvents.WOOL_PLACE, SoundSource.BLOCKS, 0.6f, 1.2f);
            return InteractionResult.CONSUME;
        }

        return InteractionResult.PASS;
    }

    /**
     * A capped sandwich is picked up whatever is held. Otherwise bread caps it, food adds to it,
     * an empty main hand takes from it, and anything else passes.
     */
    private static InteractionResult useSandwich(Player player, Level level, BlockPos pos, InteractionHand hand,
                                                 ItemStack stack, SandwichBlockEntity sandwich) {
        if (sandwich.isCapped()) {
            // Only the main hand picks it up, so the off-hand pass of the same click cannot act.
            if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
            SandwichContents contents = sandwich.toContents();
            ItemStack item = new ItemStack(ModItems.HOMEMADE_SANDWICH);
            item.set(ModDataComponents.SANDWICH_CONTENTS, contents);
            item.set(DataComponents.FOOD, new FoodProperties(contents.nutrition(), contents.saturationValue(), false));
            // The block is cleared before the item is handed over. With a full inventory the item
            // drops at the player instead of being lost.
            level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
            if (!player.getInventory().add(item)) player.drop(item, false);
            level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.5f, 1.0f);
            return InteractionResult.CONSUME;
        }

        if (stack.is(Items.BREAD)) {
            // Capping needs at least one ingredient; FAIL marks the click as refused and the bread
            // is kept.
            if (!sandwich.hasIngredients()) {
                player.sendSystemMessage(Component.literal("§7Add an ingredient before closing the sandwich."));
                return InteractionResult.FAIL;
            }
            sandwich.cap();
            if (!player.getAbilities().instabuild) stack.shrink(1);
            level.playSound(null, pos, SoundEvents.WOOL_PLACE, SoundSource.BLOCKS, 0.6f, 1.0f);
            return InteractionResult.CONSUME;
        }

        if (isIngredient(stack)) {
            // A full sandwich refuses more food and the held stack is left untouched.
            if (!sandwich.canAddIngredient()) {
                player.sendSystemMessage(Component.literal("§7This sandwich can't hold any more ingredients."));
                return InteractionResult.FAIL;
            }
            // Only the item type is stored as a registry holder; the stack's count and other
            // components are not kept.
            sandwich.addIngredient(BuiltInRegistries.ITEM.wrapAsHolder(stack.getItem()));
            if (!player.getAbilities().instabuild) stack.shrink(1);
            level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.5f, 1.2f);
            return InteractionResult.CONSUME;
        }

        // Limited to the main hand so an empty off hand, tried after the main hand passes, does
        // not pull an ingredient out.
        if (stack.isEmpty() && hand == InteractionHand.MAIN_HAND) {
            Optional<Holder<Item>> removed = sandwich.removeLastIngredient();
            // An empty sandwich has nothing to give back, so the click passes.
            if (removed.isEmpty()) return InteractionResult.PASS;
            ItemStack back = new ItemStack(removed.get());
            if (!player.getInventory().add(back)) player.drop(back, false);
            level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.5f, 0.7f);
            return InteractionResult.CONSUME;
        }

        return InteractionResult.PASS;
    }

    /** Any food except bread (the slices) and the homemade meals. */
    private static boolean isIngredient(ItemStack stack) {
        // Bread is excluded so it caps instead of filling, and the homemade meals are excluded so
        // a sandwich or soup cannot go inside a sandwich.
        if (stack.is(Items.BREAD) || stack.is(ModItems.HOMEMADE_SANDWICH) || stack.is(ModItems.HOMEMADE_SOUP)) {
            return false;
        }
        return stack.get(DataComponents.FOOD) != null;
    }

    // ── Values ────────────────────────────────────────────────────────────────

    /** Food value of a sandwich: both bread slices plus a share of each ingredient. */
    public static float computeNutritionValue(List<Holder<Item>> ingredients) {
        // Bread counts twice and each ingredient adds half its own value. With bread at 5 and
        // ingredients of 8 and 3, the result is 2*5 + 8*0.5 + 3*0.5 = 15.5, so the value can be
        // fractional; an empty list gives just the bread.
        float total = BREAD_SLICES * foodOf(new ItemStack(Items.BREAD)).nutrition();
        for (Holder<Item> ingredient : ingredients) {
            total += foodOf(new ItemStack(ingredient)).nutrition() * INGREDIENT_SHARE;
        }
        return total;
    }

    /** Saturation of a sandwich: both bread slices plus a share of each ingredient. */
    public static float computeSaturationValue(List<Holder<Item>> ingredients) {
        // Same formula on saturation. An ingredient without a FOOD component adds 0 through
        // foodOf.
        float total = BREAD_SLICES * foodOf(new ItemStack(Items.BREAD)).saturation();
        for (Holder<Item> ingredient : ingredients) {
            total += foodOf(new ItemStack(ingredient)).saturation() * INGREDIENT_SHARE;
        }
        return total;
    }

    /** Rolls the effects the ingredients give, as carried by a sandwich. */
    public static List<SoupContents.Effect> computeEffects(List<Holder<Item>> ingredients, RandomSource random) {
        // Each ingredient becomes a one-item stack, kept in list order, for the roll; the outcome
        // depends on the random source passed in.
        List<ItemStack> stacks = new ArrayList<>();
        for (Holder<Item> ingredient : ingredients) {
            stacks.add(new ItemStack(ingredient));
        }
        List<SoupContents.Effect> effects = new ArrayList<>();
        for (MobEffectInstance effect : FoodEffectUtil.rollEffects(stacks, random)) {
            // Each rolled effect is copied into a SoupContents.Effect, keeping its effect,
            // duration and amplifier.
            effects.add(new SoupContents.Effect(effect.getEffect(), effect.getDuration(), effect.getAmplifier(), false));
        }
        return effects;
    }

    private static FoodProperties foodOf(ItemStack stack) {
        // A missing FOOD component yields zero food and saturation, so the sums above never
        // dereference null.
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food != null ? food : new FoodProperties(0, 0f, false);
    }
}
