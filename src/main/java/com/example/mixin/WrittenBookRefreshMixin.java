package com.example.mixin;

import com.example.quest.ActiveQuest;
import com.example.quest.QuestBookFactory;
import com.example.quest.QuestBookSync;
import com.example.quest.QuestFeedback;
import com.example.quest.StructureObjectiveChecker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.WrittenBookItem;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Refreshes a quest book's content when the player opens it, so the book
 * always reflects the current quest state. Also completes a location
 * objective if the player is inside the target structure.
 */
@Mixin(WrittenBookItem.class)
public abstract class WrittenBookRefreshMixin {

    /**
     * HEAD rewrites the pages before vanilla opens the book, so the player reads the updated
     * content. Nothing is cancelled.
     */
    @Inject(method = "use", at = @At("HEAD"))
    private void adventurermod$refreshQuestBook(Level level, Player player, InteractionHand hand,
                                         CallbackInfoReturnable<InteractionResult> cir) {
        if (level.isClientSide()) return;
        ItemStack stack = player.getItemInHand(hand);
        if (!QuestBookFactory.isQuestBook(stack)) return;

        ActiveQuest quest = QuestBookFactory.resolveQuest(stack, player);
        // If the book no longer maps to a quest, it is left unchanged.
        if (quest == null) return;

        // Mark a location objective complete once the player is inside the structure.
        if (quest.isLocationObjective() && !quest.objectiveComplete) {
            if (StructureObjectiveChecker.isPlayerInside(level, player, quest)) {
                // Set only once. The objectiveComplete check keeps the feedback from repeating on
                // later opens.
                quest.objectiveComplete = true;
                if (player instanceof ServerPlayer serverPlayer) {
                    QuestFeedback.objectiveComplete(serverPlayer, quest);
                    // Only a ServerPlayer gets the message and the held-book sync. The completion
                    // flag is set either way.
                    QuestBookSync.refreshHeld(serverPlayer, quest);
                }
            }
        }
        // Re-stamp the book so the visible content reflects the current quest state.
        QuestBookFactory.writeContent(stack, quest, level.registryAccess());
    }
}
