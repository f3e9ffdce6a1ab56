package com.example;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Magic String: repairs the item held in the player's off-hand.
 *
 * Usage: right-click with the String in main hand while holding a damaged item in off-hand.
 * Repair amount: 10 flat + 5% of the item's max durability (rounded).
 * The item restores durability up to but never exceeding full (maxDamage is the ceiling).
 */
public class MagicStringItem extends Item {

    /** Flat durability restored per use, regardless of item max durability. */
    private static final int FLAT_REPAIR_AMOUNT = 10;

    /**
     * Additional durability restored as a fraction of the repaired item's max durability.
     * Applied on top of FLAT_REPAIR_AMOUNT (Math.round of 5% of max durability).
     */
    private static final float PERCENT_REPAIR_AMOUNT = 0.05f;

    public MagicStringItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only handle main-hand use.
        if (hand != InteractionHand.MAIN_HAND) {
            // PASS lets an off-hand use go on to other handlers.
            return InteractionResult.PASS;
        }

        ItemStack mainHandStack = player.getItemInHand(InteractionHand.MAIN_HAND);
        ItemStack offhandStack = player.getItemInHand(InteractionHand.OFF_HAND);

        // Off-hand must be occupied by a damageable item that is actually damaged.
        if (offhandStack.isEmpty()
                || !offhandStack.isDamageableItem()
                || offhandStack.getDamageValue() <= 0) {
            // Fails without using up the string when there is nothing to repair.
            return InteractionResult.FAIL;
        }

        // Compute repair amount: flat base + percentage of max durability (rounded).
        int repairAmount = FLAT_REPAIR_AMOUNT + Math.round(offhandStack.getMaxDamage() * PERCENT_REPAIR_AMOUNT);

        // Apply repair — durability is floored at 0 (fully repaired).
        int newDamage = Math.max(0, offhandStack.getDamageValue() - repairAmount);
        // E.g. max durability 250: repair = 10 + round(12.5) = 23, so damage 30 becomes 7 and
        // damage 15 becomes 0.
        offhandStack.setDamageValue(newDamage);

        // Play a soft "chime" on the server side only.
        if (!level.isClientSide()) {
            // A null player sends the sound to everyone nearby, including the user.
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.6f, 1.4f);
        }

        // Consume one Magic String from the stack (skip in creative).
        if (!player.getAbilities().instabuild) {
            // Consumed only after a repair succeeds; creative players keep the stack.
            mainHandStack.shrink(1);
        }

        // Hands back the main-hand stack, which may now be empty.
        return InteractionResult.SUCCESS.heldItemTransformedTo(mainHandStack);
    }
}
