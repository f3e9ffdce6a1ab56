package com.example;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Prevents the homemade sandwich from being placed in item frames.
 * Right-clicking an item frame that is empty while holding a homemade sandwich cancels
 * the interaction and shows a polite message.
 */
public class SandwichFrameRestriction {

    private SandwichFrameRestriction() {}

    public static void register() {
        // This runs for every entity interaction, so each check returns PASS as early as possible.
        UseEntityCallback.EVENT.register(SandwichFrameRestriction::onUseEntity);
    }

    private static InteractionResult onUseEntity(Player player, Level level,
                                                 InteractionHand hand, Entity entity, EntityHitResult hitResult) {
        if (!(entity instanceof ItemFrame frame)) return InteractionResult.PASS;

        // Only intercept when the frame is empty (no item inside)
        if (!frame.getItem().isEmpty()) return InteractionResult.PASS;

        ItemStack stack = player.getItemInHand(hand);
        // Other items, and frames that already hold something, pass through to normal handling.
        if (!stack.is(ModItems.HOMEMADE_SANDWICH)) return InteractionResult.PASS;

        // Cancel the interaction on both sides and tell the player
        if (!level.isClientSide()) {
            player.sendSystemMessage(Component.literal(
                    "§7This doesn't display well in an item frame."));
        }
        // FAIL is returned on both sides so neither places the item. The message is sent from the
        // server only.
        return InteractionResult.FAIL;
    }
}
