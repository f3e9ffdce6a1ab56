package com.example.quest;

import com.example.PlayerData;
import com.example.PlayerDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;

/**
 * Wipes random quest state for a player when they die.
 *
 * <p>The story quest itself is preserved; only its books are removed. Random quests are
 * dropped: their books are removed from inventory, the player loses the quest entry, and
 * the originating villager is recorded as abandoned via {@link RandomQuestGiverTracker}.</p>
 */
public final class QuestDeathHandler {

    private QuestDeathHandler() {}

    public static void register() {
        // AFTER_DEATH fires for players as well, only once the death has actually happened.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            if (entity instanceof ServerPlayer sp) {
                handleDeath(sp);
            }
        });
    }

    private static void handleDeath(ServerPlayer player) {
        PlayerData data = PlayerDataManager.get(player);
        QuestProgress qp = data.questProgress;

        // ---- Story: quest is kept, but its books are removed from the player. ----
        if (qp.storyQuest != null) {
            // Only the books go. The story quest entry itself stays in progress.
            removeBooks(player, qp.storyQuest.questId);
        }

        // ---- Random: wipe everything. ----
        if (qp.randomQuests.isEmpty()) return;

        // Falls back to 0 when the player is not in a ServerLevel.
        long now = player.level() instanceof ServerLevel sl ? sl.getGameTime() : 0L;
        // Snapshot first — the map will be emptied below.
        List<Map.Entry<UUID, ActiveQuest>> lost = new ArrayList<>(qp.randomQuests.entrySet());
        for (Map.Entry<UUID, ActiveQuest> entry : lost) {
            UUID giverUuid = entry.getKey();
            ActiveQuest quest = entry.getValue();
            removeBooks(player, quest.questId);
            // Recorded for every lost quest, even when the giver is not loaded.
            RandomQuestGiverTracker.recordAbandoned(giverUuid, now);
        }
        qp.randomQuests.clear();

        // The count comes from the snapshot, because the live map is empty by now.
        QuestFeedback.questsLostOnDeath(player, lost.size());
    }

    /** Removes a quest's books from the player, and the copies that the death has dropped by now. */
    private static void removeBooks(ServerPlayer player, String questId) {
        QuestBookFactory.removeAllCopies(player, questId);
        // The box is the player's bounds grown by 1 block, catching books dropped at the death
        // spot. Copies that scattered further stay in the world.
        player.level().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(1.0),
                item -> QuestBookFactory.matchesQuestId(item.getItem(), questId)).forEach(ItemEntity::discard);
    }
}
