/*
 * Turns gameplay events and inventory contents into quest progress for the player's story quest
 * and each random quest. Event handlers go through apply and tickQuest, which add the event's
 * count to matching quests up to the requirement. Inventory syncs raise progress to what the
 * player already holds, but never past the requirement and never downward. Single-requirement
 * quests keep progress in the quest's progress field, and multi-requirement quests keep it in
 * requirementProgress keyed by target id. Each change is followed by a QuestFeedback and a
 * QuestBookSync call, and consumeRequiredItems removes held items only after confirming every
 * requirement is covered.
 */
package com.example.quest;

import com.example.PlayerData;
import com.example.PlayerDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Updates ActiveQuest.progress in response to gameplay events.
 *
 * <p>Iterates both the story quest and all random quests, so every matching
 * quest gets credit.
 */
public final class QuestObjectiveProgressUpdater {
    private QuestObjectiveProgressUpdater() {
    }

    /**
     * Non-positive counts are dropped here; a negative amount would otherwise lower item progress
     * through tickSingle's addition.
     */
    public static void onItemObtained(ServerPlayer player, String itemId, int count) {
        if (count <= 0) {
            return;
        }
        apply(player, QuestObjectiveType.RETRIEVE_ITEM, itemId, count);
    }

    /**
     * Each death counts as one unit; the kill event handler calls this once per qualifying death.
     */
    public static void onMobKilled(ServerPlayer player, String entityTypeId) {
        apply(player, QuestObjectiveType.KILL_MOB, entityTypeId, 1);
    }

    public static void onMobAttacked(ServerPlayer player, String entityTypeId) {
        apply(player, QuestObjectiveType.ATTACK_MOB, entityTypeId, 1);
    }

    /**
     * Syncs a newly-accepted ActiveQuest's progress to match what the player is already
     * holding in their inventory. Only applies to RETRIEVE_ITEM quests. For
     * multi-requirement quests, each requirement is synced independently.
     */
    public static void syncOnAccept(ServerPlayer player, ActiveQuest quest) {
        if (quest.resolveObjectiveType() != QuestObjectiveType.RETRIEVE_ITEM) {
            return;
        }
        List<QuestObjective.Requirement> reqs = quest.resolveRequirements();
        // An empty requirement list returns early, because syncSingle below reads get(0).
        if (reqs.isEmpty()) {
            return;
        }
        // Counts only the items this quest asks for. The branch then picks storage by requirement
        // count: single-requirement quests use quest.progress, and multi-requirement quests use
        // requirementProgress.
        Map<String, Integer> have = countInventory(player, reqs);
        boolean changed;
        if (reqs.size() <= 1) {
            changed = syncSingle(quest, reqs.get(0), have);
        } else {
            changed = syncMulti(quest, reqs, have);
        }
        // Feedback and the book refresh are sent only when a value actually moved, so accepting
        // with nothing relevant in the inventory stays silent.
        if (changed) {
            QuestFeedback.progressUpdated(player, quest);
            QuestBookSync.refreshHeld(player, quest);
        }
    }

    /**
     * Syncs progress for all active RETRIEVE_ITEM quests using the player's current
     * inventory, so that items they already have count immediately.
     */
    public static void syncFromInventory(ServerPlayer player) {
        PlayerData data = PlayerDataManager.get(player);
        QuestProgress progress = data.questProgress;

        // Collects the story quest first, then random quests in map iteration order; only
        // RETRIEVE_ITEM quests are synced.
        List<ActiveQuest> retrieveQuests = new java.util.ArrayList<>();
        if (progress.storyQuest != null
                && progress.storyQuest.resolveObjectiveType() == QuestObjectiveType.RETRIEVE_ITEM) {
            retrieveQuests.add(progress.storyQuest);
        }
        for (ActiveQuest quest : progress.randomQuests.values()) {
            if (quest.resolveObjectiveType() == QuestObjectiveType.RETRIEVE_ITEM) {
                retrieveQuests.add(quest);
            }
        }
        if (retrieveQuests.isEmpty()) {
            return;
        }

        // Compute current inventory counts for the union of all required items.
        Set<String> allTargets = new HashSet<>();
        for (ActiveQuest quest : retrieveQuests) {
            for (QuestObjective.Requirement req : quest.resolveRequirements()) {
                allTargets.add(req.targetId());
            }
        }
        if (allTargets.isEmpty()) {
            return;
        }

        // One inventory pass serves every quest. Two quests needing the same item both see the
        // full held count, because syncing does not reserve items for either quest.
        Map<String, Integer> have = countInventory(player, allTargets);

        for (ActiveQuest quest : retrieveQuests) {
            List<QuestObjective.Requirement> reqs = quest.resolveRequirements();
            if (reqs.isEmpty()) {
                // Quests whose requirements resolve to an empty list are skipped, since syncSingle
                // would otherwise call get(0) on them.
                continue;
            }
            boolean changed;
            if (reqs.size() <= 1) {
                changed = syncSingle(quest, reqs.get(0), have);
            } else {
                changed = syncMulti(quest, reqs, have);
            }
            if (changed) {
                QuestFeedback.progressUpdated(player, quest);
                QuestBookSync.refreshHeld(player, quest);
            }
        }
    }

    /** Counts how many of each required item the player currently holds. */
    private static Map<String, Integer> countInventory(ServerPlayer player,
                                                         List<QuestObjective.Requirement> reqs) {
        Set<String> targets = new HashSet<>();
        for (QuestObjective.Requirement req : reqs) {
            targets.add(req.targetId());
        }
        return countInventory(player, targets);
    }

    /**
     * Sums stack counts per item id across every slot index the inventory reports. Items not in
     * targets are ignored, and ids the player lacks are absent from the map rather than stored as
     * zero. Example: stacks of 64 and 10 of one target give 74.
     */
    private static Map<String, Integer> countInventory(ServerPlayer player, Set<String> targets) {
        Map<String, Integer> counts = new HashMap<>();
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (id == null) {
                continue;
            }
            String idStr = id.toString();
            if (targets.contains(idStr)) {
                counts.merge(idStr, stack.getCount(), Integer::sum);
            }
        }
        return counts;
    }

    /** Syncs a single-requirement quest. Returns true if progress changed. */
    private static boolean syncSingle(ActiveQuest quest,
                                       QuestObjective.Requirement req,
                                       Map<String, Integer> have) {
        // Example: with required 32 and progress 5, holding 20 gives min(32, max(5, 20)) = 20.
        // Holding 3 leaves progress at 5, because max keeps earlier progress from dropping after
        // items are used.
        int count = have.getOrDefault(req.targetId(), 0);
        if (count <= 0) {
            return false;
        }
        int before = quest.progress;
        quest.progress = Math.min(req.amount(), Math.max(quest.progress, count));
        return quest.progress != before;
    }

    /** Syncs a multi-requirement quest. Returns true if any progress changed. */
    private static boolean syncMulti(ActiveQuest quest,
                                      List<QuestObjective.Requirement> reqs,
                                      Map<String, Integer> have) {
        boolean changed = false;
        for (QuestObjective.Requirement req : reqs) {
            int count = have.getOrDefault(req.targetId(), 0);
            if (count <= 0) {
                continue;
            }
            // Uses the same clamp per requirement: with before 0 and required 10, holding 12
            // stores 10. Only changed entries are written, so requirements the player holds
            // nothing of get no key.
            int before = quest.requirementProgress.getOrDefault(req.targetId(), 0);
            int updated = Math.min(req.amount(), Math.max(before, count));
            if (updated != before) {
                quest.requirementProgress.put(req.targetId(), updated);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Removes the required items from the player's inventory when a RETRIEVE_ITEM quest
     * completes. Returns false (without removing anything) if the player doesn't hold
     * enough.
     */
    public static boolean consumeRequiredItems(ServerPlayer player, ActiveQuest quest) {
        if (quest.resolveObjectiveType() != QuestObjectiveType.RETRIEVE_ITEM) {
            // Only RETRIEVE_ITEM quests consume inventory items.
            return true;
        }
        List<QuestObjective.Requirement> reqs = quest.resolveRequirements();
        if (reqs.isEmpty()) {
            return true;
        }

        // Verify the player holds enough of every required item before removing any.
        Map<String, Integer> have = countInventory(player, reqs);
        for (QuestObjective.Requirement req : reqs) {
            if (have.getOrDefault(req.targetId(), 0) < req.amount()) {
                return false;
            }
        }

        // Remove the exact amounts required from the player's inventory.
        Map<String, Integer> remainingToRemove = new HashMap<>();
        for (QuestObjective.Requirement req : reqs) {
            remainingToRemove.put(req.targetId(), req.amount());
        }

        // Walks slots in index order and shrinks stacks until each id's remaining amount reaches
        // zero. Example: needing 70 with stacks of 64 then 10 takes all 64 from the first and 6
        // from the second.
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (id == null) {
                continue;
            }
            String idStr = id.toString();
            // Ids that are not targets default to 0 and are skipped, as are ids already fully
            // removed.
            int remaining = remainingToRemove.getOrDefault(idStr, 0);
            if (remaining > 0) {
                int take = Math.min(remaining, stack.getCount());
                stack.shrink(take);
                remainingToRemove.put(idStr, remaining - take);
            }
        }
        return true;
    }

    /**
     * The story quest is credited before random quests, and every matching quest gets the same
     * amount, so one kill can advance several quests at once.
     */
    private static void apply(ServerPlayer player, QuestObjectiveType type, String targetId, int amount) {
        PlayerData data = PlayerDataManager.get(player);
        QuestProgress progress = data.questProgress;
        ActiveQuest story = progress.storyQuest;
        if (story != null) {
            tickQuest(player, story, type, targetId, amount);
        }
        for (ActiveQuest quest : progress.randomQuests.values()) {
            tickQuest(player, quest, type, targetId, amount);
        }
    }

    private static void tickQuest(ServerPlayer player,
                                  ActiveQuest quest,
                                  QuestObjectiveType type,
                                  String targetId,
                                  int amount) {
        // Quests of other objective types are ignored, so a kill never credits a RETRIEVE_ITEM
        // quest even when the ids match.
        if (quest.resolveObjectiveType() != type) {
            return;
        }
        List<QuestObjective.Requirement> reqs = quest.resolveRequirements();
        boolean changed;
        // Empty and single-requirement lists both go to tickSingle, which handles the empty case
        // by falling back to resolveTargetId.
        if (reqs.size() <= 1) {
            changed = tickSingle(quest, reqs, targetId, amount);
        } else {
            changed = tickMulti(quest, reqs, targetId, amount);
        }
        if (changed) {
            QuestFeedback.progressUpdated(player, quest);
            QuestBookSync.refreshHeld(player, quest);
        }
    }

    /** Ticks a single-requirement quest. */
    private static boolean tickSingle(ActiveQuest quest,
                                       List<QuestObjective.Requirement> reqs,
                                       String targetId, int amount) {
        // A null resolved target never matches, so the quest is left unchanged.
        String resolvedTarget = reqs.isEmpty() ? quest.resolveTargetId() : reqs.get(0).targetId();
        if (resolvedTarget == null || !targetId.equals(resolvedTarget)) {
            return false;
        }
        // Example: with required 5 and progress 4, an amount of 3 gives min(5, 7) = 5. Once the
        // quest is complete it returns early without notifying.
        int required = quest.resolveAmountRequired();
        if (quest.progress >= required) {
            return false;
        }
        int before = quest.progress;
        quest.progress = Math.min(required, quest.progress + amount);
        return quest.progress != before;
    }

    /** Ticks a multi-requirement quest. */
    private static boolean tickMulti(ActiveQuest quest,
                                      List<QuestObjective.Requirement> reqs,
                                      String targetId, int amount) {
        // Find the matching requirement.
        QuestObjective.Requirement matching = null;
        // The first requirement whose target equals the event id is credited; no later requirement
        // with the same id is credited.
        for (QuestObjective.Requirement req : reqs) {
            if (req.targetId().equals(targetId)) {
                matching = req;
                break;
            }
        }
        if (matching == null) {
            return false;
        }
        // A target with no stored progress starts at 0. Example: with required 3 and stored 2, an
        // amount of 1 stores 3; later events return false once stored reaches 3.
        int before = quest.requirementProgress.getOrDefault(targetId, 0);
        if (before >= matching.amount()) {
            return false;
        }
        int updated = Math.min(matching.amount(), before + amount);
        quest.requirementProgress.put(targetId, updated);
        return updated != before;
    }
}
