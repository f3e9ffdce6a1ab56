/*
 * Holds one player's quest state: at most one story quest with its stage counter and village
 * origin, random quests keyed by giver UUID, completed purple template ids, and a completed random
 * quest count. Story stages advance through beginNextStoryStage and then completeStoryQuest, which
 * records the highest stage finished. writeToNbt stores everything under a single "quests"
 * compound. readFromNbt resets every field before reading, so missing keys load as defaults.
 */
package com.example.quest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class QuestProgress {
    /** Interval for purple quest milestones. */
    public static final int PURPLE_MILESTONE_INTERVAL = 20;

    public ActiveQuest storyQuest;
    public int storyStageCompleted = 0;
    public BlockPos storyVillageOrigin;

    /**
     * Keyed by giverUuid, so one giver holds at most one random quest for this player;
     * addRandomQuest replaces any earlier quest from the same giver.
     */
    public final Map<UUID, ActiveQuest> randomQuests = new HashMap<>();

    /** Template ids of purple quests the player has completed. */
    public final Set<String> completedPurpleQuestIds = new HashSet<>();

    /** Counter of completed random quests, saved with the player's quest data. */
    public int completedRandomQuestCount = 0;

    public boolean hasStoryQuest() {
        return storyQuest != null;
    }

    /**
     * True only once no story quest is active and the completed stage has reached the registry's
     * maxStage.
     */
    public boolean storyComplete() {
        return storyQuest == null && storyStageCompleted >= StoryQuestRegistry.maxStage();
    }

    /**
     * Does nothing when StoryQuestRegistry.next returns null, which leaves storyQuest and
     * storyVillageOrigin unchanged; otherwise any current story quest is replaced.
     */
    public void beginNextStoryStage(UUID giverUuid, BlockPos villageOrigin) {
        Quest next = StoryQuestRegistry.next(storyStageCompleted);
        if (next == null) {
            return;
        }
        storyQuest = ActiveQuest.forStory(next, giverUuid);
        storyVillageOrigin = villageOrigin;
    }

    public void completeStoryQuest() {
        if (storyQuest == null) {
            return;
        }
        // Max keeps the counter from going backwards: with 3 completed, finishing stage 2 keeps 3.
        storyStageCompleted = Math.max(storyStageCompleted, storyQuest.stage);
        storyQuest = null;
    }

    public ActiveQuest getRandomQuest(UUID giverUuid) {
        return randomQuests.get(giverUuid);
    }

    public void addRandomQuest(ActiveQuest quest) {
        randomQuests.put(quest.giverUuid, quest);
    }

    public void removeRandomQuest(UUID giverUuid) {
        randomQuests.remove(giverUuid);
    }

    public void markPurpleCompleted(String templateId) {
        if (templateId != null) {
            completedPurpleQuestIds.add(templateId);
        }
    }

    public boolean hasCompletedPurple(String templateId) {
        return completedPurpleQuestIds.contains(templateId);
    }

    /**
     * Updates the story quest and re-keys the random quest so the map key stays equal to the
     * quest's giverUuid. If newGiver already had a random quest, that entry is overwritten.
     */
    public void reassignGiver(UUID oldGiver, UUID newGiver) {
        if (storyQuest != null && oldGiver.equals(storyQuest.giverUuid)) {
            storyQuest.giverUuid = newGiver;
        }
        ActiveQuest moved = randomQuests.remove(oldGiver);
        if (moved != null) {
            moved.giverUuid = newGiver;
            randomQuests.put(newGiver, moved);
        }
    }

    public void writeToNbt(CompoundTag nbt) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("storyStageCompleted", storyStageCompleted);
        if (storyQuest != null) {
            tag.put("storyQuest", storyQuest.toNbt());
        }
        // Coordinates are written only when an origin exists; readFromNbt uses the presence of
        // villageX to decide whether to rebuild it.
        if (storyVillageOrigin != null) {
            tag.putInt("villageX", storyVillageOrigin.getX());
            tag.putInt("villageY", storyVillageOrigin.getY());
            tag.putInt("villageZ", storyVillageOrigin.getZ());
        }
        ListTag randomList = new ListTag();
        for (ActiveQuest q : randomQuests.values()) {
            randomList.add(q.toNbt());
        }
        tag.put("randomQuests", randomList);
        // Each id is wrapped in a compound under an "id" key, matching how readFromNbt reads it
        // back.
        ListTag completedPurpleList = new ListTag();
        for (String id : completedPurpleQuestIds) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.putString("id", id);
            completedPurpleList.add(entryTag);
        }
        tag.put("completedPurpleQuestIds", completedPurpleList);
        tag.putInt("completedRandomQuestCount", completedRandomQuestCount);
        nbt.put("quests", tag);
    }

    public void readFromNbt(CompoundTag nbt) {
        storyQuest = null;
        storyStageCompleted = 0;
        storyVillageOrigin = null;
        randomQuests.clear();
        completedPurpleQuestIds.clear();
        completedRandomQuestCount = 0;
        // Defaults were applied above, so data without a quests compound yields an empty state
        // with no leftover values.
        CompoundTag tag = nbt.getCompound("quests").orElse(null);
        if (tag == null) {
            return;
        }
        storyStageCompleted = tag.getInt("storyStageCompleted").orElse(0);
        tag.getCompound("storyQuest").ifPresent(c -> storyQuest = ActiveQuest.fromNbt(c));
        Integer villageX = tag.getInt("villageX").orElse(null);
        if (villageX != null) {
            storyVillageOrigin = new BlockPos(villageX, tag.getInt("villageY").orElse(0), tag.getInt("villageZ").orElse(0));
        }
        ListTag randomList = tag.getList("randomQuests").orElse(null);
        if (randomList != null) {
            for (int i = 0; i < randomList.size(); i++) {
                randomList.getCompound(i).ifPresent(c -> {
                    ActiveQuest q = ActiveQuest.fromNbt(c);
                    // Quests without a giver UUID are dropped, since the map needs it as the key;
                    // for duplicate givers, the last entry read wins.
                    if (q.giverUuid != null) {
                        randomQuests.put(q.giverUuid, q);
                    }
                });
            }
        }
        ListTag completedPurpleList = tag.getList("completedPurpleQuestIds").orElse(null);
        if (completedPurpleList != null) {
            for (int i = 0; i < completedPurpleList.size(); i++) {
                completedPurpleList.getCompound(i).ifPresent(c -> c.getString("id").ifPresent(completedPurpleQuestIds::add));
            }
        }
        completedRandomQuestCount = tag.getInt("completedRandomQuestCount").orElse(0);
    }
}
