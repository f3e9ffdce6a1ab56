/*
 * Removes every curse-tagged enchantment from the stack in the player's other hand, then uses up
 * one of these balls unless the player has instabuild. use checks the target in two steps: first
 * that the other hand holds something, then, through hasCurse, that it carries a curse. Only then
 * does removeCurses rebuild the enchantment component. Once both checks pass, the client returns
 * SUCCESS early, so only the server edits the stack, shrinks the ball, plays the sound and sends
 * the message.
 */
package com.example;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

/**
 * Crystallized Slime Ball — utility item.
 *
 * Usage: hold the cursed item in your other hand, right-click to remove all
 * curse enchantments from it. The slime ball is consumed on a successful use
 * (except in creative mode).
 */
public class CrystallizedSlimeBallItem extends Item {

    public CrystallizedSlimeBallItem(Properties settings) {
        super(settings);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack slimeBall = player.getItemInHand(hand);
        // The target hand is the opposite of the using hand, so the ball works from either hand:
        // used from the main hand it purifies the off-hand stack, and the other way round.
        InteractionHand otherHand = hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack target = player.getItemInHand(otherHand);

        if (target.isEmpty()) {
            // Messages go out only on the server. The client still returns FAIL, so both sides
            // agree that nothing happened.
            if (!level.isClientSide()) {
                player.sendSystemMessage(
                        Component.literal("§cHold the item you want purified in your other hand."));
            }
            return InteractionResult.FAIL;
        }

        // A stack with no enchantments component falls back to the empty set. Such a stack takes
        // the "isn't cursed" branch rather than meeting a null.
        ItemEnchantments enchants = target.getOrDefault(
                DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);

        if (!hasCurse(enchants)) {
            if (!level.isClientSide()) {
                player.sendSystemMessage(Component.literal("§cThat item isn't cursed."));
            }
            return InteractionResult.FAIL;
        }

        // Both checks have passed here. The client reports success, and the changes below run on
        // the server alone.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        removeCurses(target, enchants);

        // instabuild is the creative-mode ability, so creative players keep the ball.
        if (!player.getAbilities().instabuild) {
            slimeBall.shrink(1);
        }

        // Passing null as the excluded player sends the sound to every nearby listener, including
        // the user.
        level.playSound(null, player.blockPosition(),
                SoundEvents.SLIME_BLOCK_PLACE, SoundSource.PLAYERS, 1.0f, 1.2f);
        player.sendSystemMessage(Component.literal("§dThe curse dissolves away."));
        return InteractionResult.CONSUME;
    }

    private static boolean hasCurse(ItemEnchantments enchants) {
        // Returns on the first entry in the curse tag; an empty set returns false.
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchants.entrySet()) {
            if (entry.getKey().is(EnchantmentTags.CURSE)) return true;
        }
        return false;
    }

    private static void removeCurses(ItemStack stack, ItemEnchantments enchants) {
        // Starts empty and copies back only the non-curse entries, keeping their levels. An item
        // with nothing but curses ends up with an empty enchantment set.
        ItemEnchantments.Mutable builder =
                new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchants.entrySet()) {
            Holder<Enchantment> holder = entry.getKey();
            if (!holder.is(EnchantmentTags.CURSE)) {
                builder.set(holder, entry.getValue());
            }
        }
        stack.set(DataComponents.ENCHANTMENTS, builder.toImmutable());
    }
}
