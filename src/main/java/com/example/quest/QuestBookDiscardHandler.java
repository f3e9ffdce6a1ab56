package com.example.quest;

import com.example.PlayerData;
import com.example.PlayerDataManager;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;

/**
 * Handles quest book discard.
 *
 * <p><b>Story quest</b>: gives discard feedback and an angry villager reaction only.
 * The quest is not removed.</p>
 *
 * <p><b>Random quest</b>: quest fails (removed from the {@code randomQuests} map),
 * giver gets a cooldown via {@link RandomQuestGiverTracker#unregisterAndCooldown},
 * giver's marker comes off and marker visibility is refreshed for the player.</p>
 */
public final class QuestBookDiscardHandler {

    private QuestBookDiscardHandler() {}

    /**
     * Does nothing unless the book resolves to a quest the player still holds. For a random quest
     * the progress entry is removed whether or not a giver uuid is known.
     */
    public static void handleDiscard(ServerPlayer player, ItemStack bookStack) {
        ActiveQuest quest = QuestBookFactory.resolveQuest(bookStack, player);
        if (quest == null) return;

        if (quest.isStory) {
            // Story: feedback only, quest stays.
            QuestFeedback.questBookDiscarded(player, quest);
            angryVillagerReaction(player, quest.giverUuid);
            return;
        }

        // Random quest: fail the quest.
        UUID giverUuid = quest.giverUuid;
        PlayerData data = PlayerDataManager.get(player);
        QuestProgress qp = data.questProgress;
        qp.removeRandomQuest(giverUuid);

        // Feedback still receives the quest object, so it can describe the quest after it has been
        // removed from progress.
        QuestFeedback.questBookDiscarded(player, quest);
        angryVillagerReaction(player, giverUuid);

        // Unregister the giver: set cooldown, remove their marker, refresh visibility.
        if (giverUuid != null && player.level() instanceof ServerLevel sLevel) {
            // Only a registered giver gets a cooldown and loses its marker. An unregistered giver
            // is left as it is, but the quest is still failed.
            if (RandomQuestGiverTracker.isRegistered(giverUuid)) {
                RandomQuestGiverTracker.unregisterAndCooldown(giverUuid, sLevel.getGameTime());
                QuestGiverMarkerManager.removeMarker(sLevel, giverUuid);
                QuestGiverMarkerManager.refreshVisibility(player, giverUuid);
            }
        }
    }

    /**
     * No effect when the giver is null, not loaded in the player's current level, not a villager,
     * or dead.
     */
    private static void angryVillagerReaction(ServerPlayer player, UUID giverUuid) {
        if (giverUuid == null) return;
        if (player.level() instanceof ServerLevel sLevel) {
            Entity entity = sLevel.getEntity(giverUuid);
            if (entity instanceof Villager villager && villager.isAlive()) {
                sLevel.playSound(null, villager.getX(), villager.getY(), villager.getZ(),
                        SoundEvents.VILLAGER_NO, SoundSource.NEUTRAL, 1.0f, 0.9f);
                sLevel.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                        villager.getX(), villager.getEyeY(), villager.getZ(),
                        8, 0.4, 0.4, 0.4, 0.0);
            }
        }
    }
}
