/*
 * Takes over villager right-clicks on the server for quest pickup and turn-in. The head injection
 * on mobInteract checks whether the held item is this villager's quest book. If it is not, it
 * tries to hand out a story or random quest. If it is, it validates and completes the quest, then
 * branches into story, purple or random reward and progress updates. Any path that handles the
 * click sets SUCCESS and cancels; paths that return without cancelling fall through to normal
 * villager interaction. Player state lives in PlayerData.questProgress, and giver state lives in
 * RandomQuestGiverTracker and VillageQuestGiverState.
 */
package com.example.mixin;

import com.example.LevelEventHandler;
import com.example.PlayerData;
import com.example.PlayerDataManager;
import com.example.quest.ActiveQuest;
import com.example.quest.PurpleQuestGenerator;
import com.example.quest.PurpleQuestRegistry;
import com.example.quest.PurpleQuestTemplate;
import com.example.quest.Quest;
import com.example.quest.QuestBookFactory;
import com.example.quest.QuestFeedback;
import com.example.quest.QuestGiverMarkerManager;
import com.example.quest.QuestMapUtil;
import com.example.quest.QuestObjectiveProgressUpdater;
import com.example.quest.QuestObjectiveType;
import com.example.quest.QuestProgress;
import com.example.quest.RandomQuestGenerator;
import com.example.quest.RandomQuestGiverTracker;
import com.example.quest.RewardItemEntry;
import com.example.quest.StoryQuestRegistry;
import com.example.quest.VillageQuestGiverState;
import com.example.quest.VillagerQuestUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Folds quest pickup and turn-in into the villager's own right-click. When a
 * player interacts with a villager while holding the quest book issued by that
 * villager, we complete the quest, grant rewards, advance story progress and
 * remove the book - all without opening the villager's trade GUI. Otherwise
 * an eligible giver may hand out a quest.
 */
@Mixin(Villager.class)
public abstract class VillagerQuestTurnInMixin {

    @Inject(method = "mobInteract", at = @At("HEAD"), cancellable = true)
    private void adventurermod$tryTurnIn(Player player, InteractionHand hand,
                                         CallbackInfoReturnable<InteractionResult> cir) {
        // On the client the method returns without cancelling, so every quest decision is made
        // server-side only.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        ItemStack stack = player.getItemInHand(hand);
        Villager villager = (Villager) (Object) this;

        // Not holding this villager's quest book: try handing out a quest instead.
        if (!QuestBookFactory.isQuestBookFor(stack, villager.getUUID())) {
            // A false result leaves the callback untouched, so the normal villager interaction,
            // trading included, still runs.
            if (adventurermod$tryPickup(serverPlayer, villager)) {
                cir.setReturnValue(InteractionResult.SUCCESS);
                cir.cancel();
            }
            return;
        }

        // A book that no longer resolves to a quest, or whose objective is not yet met, falls
        // through to normal interaction and is left in hand.
        ActiveQuest quest = QuestBookFactory.resolveQuest(stack, player);
        if (quest == null) return;
        if (!quest.isObjectiveSatisfied()) return;
        // Every state change below happens only after this check passes; on failure the player
        // gets feedback and the click falls through.
        if (!QuestObjectiveProgressUpdater.consumeRequiredItems(serverPlayer, quest)) {
            QuestFeedback.missingTurnInItems(serverPlayer, quest);
            return;
        }

        PlayerData data = PlayerDataManager.get(serverPlayer);
        QuestProgress progress = data.questProgress;

        // 1. Remove every book copy of this quest.
        QuestBookFactory.removeAllCopies(serverPlayer, quest.questId);

        // 2. Reward + state advance. Story quests chain the next stage right
        //    here; if another quest remains, its book is issued immediately.
        //    Random and purple quests also update the giver's hand-in count
        //    and may retire the giver.
        if (quest.isStory) {
            // Story rewards come from the registry template for the quest's stage, not from fields
            // of the active quest.
            QuestFeedback.questCompleted(serverPlayer, quest);
            grantStoryReward(serverPlayer, data, quest.stage);
            // Completing first and then beginning the next stage keeps that order; the new stage
            // is tied to this villager and the existing story village origin, and a null
            // storyQuest afterwards means no further stage, so no book is issued.
            progress.completeStoryQuest();
            progress.beginNextStoryStage(villager.getUUID(), progress.storyVillageOrigin);
            if (progress.storyQuest != null) {
                giveBook(serverPlayer, QuestBookFactory.createFor(progress.storyQuest,
                        serverPlayer.level().registryAccess()));
                QuestFeedback.questAccepted(serverPlayer, progress.storyQuest);
                QuestObjectiveProgressUpdater.syncOnAccept(serverPlayer, progress.storyQuest);
            }
        } else if (quest.isPurple) {
            grantPurpleReward(serverPlayer, data, quest);
            // Purple completion is recorded by template id and also raises
            // completedRandomQuestCount, so purple quests count toward the same milestone cycle as
            // random ones.
            progress.markPurpleCompleted(quest.purpleTemplateId);
            progress.removeRandomQuest(villager.getUUID());
            progress.completedRandomQuestCount++;
            QuestFeedback.randomQuestCompleted(serverPlayer, quest,
                    progress.completedRandomQuestCount,
                    QuestProgress.PURPLE_MILESTONE_INTERVAL);
            // When the tracker says this giver should retire, a server level gives it a cooldown
            // stamped with the current game time and removes its marker; without a server level it
            // is only unregistered.
            boolean shouldRetire = RandomQuestGiverTracker.recordTurnedIn(villager.getUUID());
            if (shouldRetire) {
                if (villager.level() instanceof ServerLevel serverLevel) {
                    RandomQuestGiverTracker.unregisterAndCooldown(
                            villager.getUUID(), serverLevel.getGameTime());
                    QuestGiverMarkerManager.removeMarker(serverLevel, villager.getUUID());
                } else {
                    RandomQuestGiverTracker.unregister(villager.getUUID());
                }
            }
        } else {
            // Random rewards are read from the quest's own item list and XP, not from a registry
            // template.
            grantRandomReward(serverPlayer, data, quest);
            progress.removeRandomQuest(villager.getUUID());
            progress.completedRandomQuestCount++;
            QuestFeedback.randomQuestCompleted(serverPlayer, quest,
                    progress.completedRandomQuestCount,
                    QuestProgress.PURPLE_MILESTONE_INTERVAL);
            boolean shouldRetire = RandomQuestGiverTracker.recordTurnedIn(villager.getUUID());
            if (shouldRetire) {
                if (villager.level() instanceof ServerLevel serverLevel) {
                    RandomQuestGiverTracker.unregisterAndCooldown(
                            villager.getUUID(), serverLevel.getGameTime());
                    QuestGiverMarkerManager.removeMarker(serverLevel, villager.getUUID());
                } else {
                    RandomQuestGiverTracker.unregister(villager.getUUID());
                }
            }
        }

        // 3. Refresh marker visibility for this giver.
        QuestGiverMarkerManager.refreshVisibility(serverPlayer, villager.getUUID());

        cir.setReturnValue(InteractionResult.SUCCESS);
        cir.cancel();
    }

    /**
     * A missing template for the stage grants nothing and sends no reward feedback.
     */
    private static void grantStoryReward(ServerPlayer player, PlayerData data, int stage) {
        Quest template = StoryQuestRegistry.get(stage);
        if (template != null) {
            template.reward.grant(player, data);
            QuestFeedback.rewardsGranted(player, template.reward.levelXpAmount(),
                    template.reward.previewItems(player.level().registryAccess()));
        }
    }

    /**
     * Same rule as the story path: an unknown template id grants nothing and sends no feedback.
     */
    private static void grantPurpleReward(ServerPlayer player, PlayerData data, ActiveQuest quest) {
        PurpleQuestTemplate template = PurpleQuestRegistry.get(quest.purpleTemplateId);
        if (template != null) {
            template.reward.grant(player, data);
            QuestFeedback.rewardsGranted(player, template.reward.levelXpAmount(),
                    template.reward.previewItems(player.level().registryAccess()));
        }
    }

    /**
     * Each stack is copied for display before the inventory add, because add can shrink it.
     * Whatever is not absorbed is dropped at the player's position. Example: 64 items with room
     * for 40 leaves 24 dropped.
     */
    private static void grantRandomReward(ServerPlayer player, PlayerData data, ActiveQuest quest) {
        List<ItemStack> grantedForDisplay = new ArrayList<>();
        for (RewardItemEntry entry : quest.rewardItems) {
            ItemStack stack = resolveItemStack(entry);
            if (stack.isEmpty()) continue;
            grantedForDisplay.add(stack.copy());
            boolean added = player.getInventory().add(stack);
            if (!added || !stack.isEmpty()) {
                Containers.dropItemStack(player.level(), player.getX(), player.getY(),
                        player.getZ(), stack);
            }
        }
        // XP is granted only when positive, but the feedback still reports rewardXp as it is,
        // including zero.
        if (quest.rewardXp > 0) {
            LevelEventHandler.addLevelXp(player, data, quest.rewardXp);
        }
        QuestFeedback.rewardsGranted(player, quest.rewardXp, grantedForDisplay);
    }

    /**
     * Unparseable ids and ids missing from the item registry both give EMPTY, which the caller
     * skips; the entry's count is used unchanged.
     */
    private static ItemStack resolveItemStack(RewardItemEntry entry) {
        Identifier id = Identifier.tryParse(entry.itemId);
        if (id == null) return ItemStack.EMPTY;
        Optional<Holder.Reference<Item>> item = BuiltInRegistries.ITEM.get(id);
        return item.map(holder -> new ItemStack(holder.value(), entry.count))
                .orElse(ItemStack.EMPTY);
    }

    private static void giveBook(ServerPlayer player, ItemStack book) {
        giveItem(player, book);
    }

    /**
     * Same overflow rule as reward items: any leftover, or a failed add, is dropped at the
     * player's position.
     */
    private static void giveItem(ServerPlayer player, ItemStack stack) {
        boolean added = player.getInventory().add(stack);
        if (!added || !stack.isEmpty()) {
            Containers.dropItemStack(player.level(), player.getX(), player.getY(),
                    player.getZ(), stack);
        }
    }

    /**
     * Right-click entry point for villagers without a matching quest book.
     * Handles both the story path (deliver the next chapter) and the random
     * path (issue a new random quest). Returns true when the interaction was
     * handled, signalling the mixin to cancel the vanilla trade GUI.
     */
    private boolean adventurermod$tryPickup(ServerPlayer player, Villager villager) {
        // Ineligible villagers and non-server levels return false, so the normal interaction
        // opens.
        if (!VillagerQuestUtil.isEligibleGiver(villager)) return false;
        if (!(villager.level() instanceof ServerLevel level)) return false;

        // Runs before the tracker is queried by isRegistered below.
        RandomQuestGiverTracker.load(level);
        PlayerData data = PlayerDataManager.get(player);
        QuestProgress progress = data.questProgress;
        UUID giverUuid = villager.getUUID();

        // A giver tied to a village origin is handled as a story giver first, even if the tracker
        // also lists it; otherwise only registered random givers hand out quests.
        BlockPos villageOrigin = VillageQuestGiverState.get(level).findVillageOriginByGiver(giverUuid);
        boolean success;
        if (villageOrigin != null) {
            success = adventurermod$tryStoryPickup(player, level, progress, giverUuid, villageOrigin);
        } else if (RandomQuestGiverTracker.isRegistered(giverUuid)) {
            success = adventurermod$tryRandomPickup(player, data, progress, giverUuid);
        } else {
            success = false;
        }
        // The sound and particles play only when a path reported the click as handled.
        if (success) {
            adventurermod$playPickupFeedback(level, player, villager);
        }
        return success;
    }

    /** "Yes" chime + happy-villager puff confirm a quest was handed out
     *  (or an already-active quest's book was re-issued) - without it, the
     *  vanilla trade UI never opens and right-click otherwise looks dead. */
    private static void adventurermod$playPickupFeedback(ServerLevel level, ServerPlayer player,
                                                  Villager villager) {
        // A null player argument sends the sound to every nearby player, the clicker included.
        level.playSound(null, villager.getX(), villager.getY(), villager.getZ(),
                SoundEvents.VILLAGER_YES, SoundSource.NEUTRAL, 1.0F, 1.0F);
        // Twelve particles at eye height, spread 0.4 on each axis, with zero speed.
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, villager.getX(), villager.getEyeY(),
                villager.getZ(), 12, 0.4, 0.4, 0.4, 0.0);
    }

    private boolean adventurermod$tryStoryPickup(ServerPlayer player,
                                          ServerLevel level,
                                          QuestProgress progress,
                                          UUID giverUuid,
                                          BlockPos villageOrigin) {
        // Clicking the giver of the current story quest re-issues a lost book and still counts as
        // handled, so trading stays closed for that villager.
        if (progress.storyQuest != null
                && giverUuid.equals(progress.storyQuest.giverUuid)) {
            if (!QuestBookFactory.playerHasBookFor(player, progress.storyQuest.questId)) {
                giveBook(player, QuestBookFactory.createFor(progress.storyQuest,
                        level.registryAccess()));
            }
            return true;
        }
        // Once the story is finished, the click is treated as handled and only a message is sent.
        if (progress.storyQuest == null && progress.storyComplete()) {
            QuestFeedback.noMoreStoryQuests(player);
            return true;
        }
        // Guard against anchoring this player to a different village than the
        // one they originally got a story quest from.
        boolean canAnchorHere = progress.storyVillageOrigin == null
                || villageOrigin.equals(progress.storyVillageOrigin);
        if (progress.storyQuest == null && !progress.storyComplete() && canAnchorHere) {
            progress.beginNextStoryStage(giverUuid, villageOrigin);
            // If starting the next stage produced no quest, the click falls through to normal
            // interaction.
            if (progress.storyQuest == null) return false;
            giveBook(player, QuestBookFactory.createFor(progress.storyQuest,
                    level.registryAccess()));
            QuestFeedback.questAccepted(player, progress.storyQuest);
            QuestObjectiveProgressUpdater.syncOnAccept(player, progress.storyQuest);
            QuestGiverMarkerManager.refreshVisibility(player, giverUuid);
            // Every other giver known to this level's VillageQuestGiverState is also refreshed for
            // this player after accepting.
            for (UUID other : VillageQuestGiverState.get(level).allGiverUuids()) {
                if (!other.equals(giverUuid)) {
                    QuestGiverMarkerManager.refreshVisibility(player, other);
                }
            }
            return true;
        }
        // Reached when this giver belongs to a different village than the anchored one; trading
        // opens as usual.
        return false;
    }

    /** True when the player's completed random quest count is a positive
     *  multiple of {@link QuestProgress#PURPLE_MILESTONE_INTERVAL}, so the next quest offered is a purple one. */
    private static boolean adventurermod$isPurpleMilestone(QuestProgress progress) {
        // If the interval were 5, counts 5 and 10 qualify while 0 and 7 do not; the count only
        // changes on turn-in, so the check stays true until the next completion.
        return progress.completedRandomQuestCount > 0
                && progress.completedRandomQuestCount % QuestProgress.PURPLE_MILESTONE_INTERVAL == 0;
    }

    private boolean adventurermod$tryRandomPickup(ServerPlayer player,
                                           PlayerData data,
                                           QuestProgress progress,
                                           UUID giverUuid) {
        // Only one random quest is held per giver; clicking again re-issues the book if the player
        // no longer carries it.
        ActiveQuest existing = progress.getRandomQuest(giverUuid);
        if (existing != null) {
            if (!QuestBookFactory.playerHasBookFor(player, existing.questId)) {
                giveBook(player, QuestBookFactory.createFor(existing,
                        player.level().registryAccess()));
            }
            return true;
        }

        ActiveQuest fresh = null;
        boolean grantedPurple = false;
        // When the purple generator returns null, a normal random quest is generated instead, and
        // grantedPurple stays false so no map is given.
        if (adventurermod$isPurpleMilestone(progress)) {
            fresh = PurpleQuestGenerator.generate(data, progress, giverUuid);
            grantedPurple = fresh != null;
        }
        if (fresh == null) {
            fresh = RandomQuestGenerator.generate(data, giverUuid);
        }
        // The quest is stored in progress and the acceptance recorded with the tracker before the
        // book is created.
        progress.addRandomQuest(fresh);
        RandomQuestGiverTracker.recordAccepted(giverUuid);
        giveBook(player, QuestBookFactory.createFor(fresh, player.level().registryAccess()));
        // A granted purple quest backed by a natural structure also comes with
        // a map to that structure.
        if (grantedPurple && fresh.resolveObjectiveType() == QuestObjectiveType.FIND_STRUCTURE_NATURAL) {
            ItemStack map = QuestMapUtil.createStructureMap(player, fresh.resolveTargetId());
            // An empty result from createStructureMap is skipped, so the player may get the quest
            // without a map.
            if (!map.isEmpty()) giveItem(player, map);
        }
        QuestFeedback.questAccepted(player, fresh);
        QuestObjectiveProgressUpdater.syncOnAccept(player, fresh);
        QuestGiverMarkerManager.refreshVisibility(player, giverUuid);
        return true;
    }
}
