package com.example.quest;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps held quest books in sync with their backing {@link ActiveQuest} state.
 */
public final class QuestBookSync {

    private QuestBookSync() {}

    /**
     * Rewrites the content of every quest book in the player's hands that resolves to the
     * given active quest, then broadcasts container changes if any book was touched.
     */
    public static void refreshHeld(ServerPlayer player, ActiveQuest quest) {
        boolean touchedAny = false;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = player.getItemInHand(hand);
            if (!QuestBookFactory.isQuestBook(held)) continue;
            // Identity comparison, so only books that resolve to this exact ActiveQuest instance
            // are rewritten.
            if (QuestBookFactory.resolveQuest(held, player) != quest) continue;
            QuestBookFactory.writeContent(held, quest, player.level().registryAccess());
            touchedAny = true;
        }
        if (touchedAny) {
            // Sent once after both hands. The stacks were edited in place, so without this the
            // client would not receive the new pages.
            player.containerMenu.broadcastChanges();
        }
    }
}
