package com.example.quest;

import java.util.List;

/**
 * Immutable base descriptor for one stage of the story quest chain.
 * Does NOT contain any progress state. Progress lives in {@link ActiveQuest}.
 */
public class Quest {
    public final String id;
    /**
     * StoryQuestRegistry.get looks templates up by this stage when a story quest book renders its
     * rewards.
     */
    public final int stage;
    public final QuestObjective objective;
    public final String title;
    /**
     * Stored as the caller's list, not a copy.
     */
    public final List<String> flavorLines;
    public final QuestReward reward;

    public Quest(String id, int stage, QuestObjective objective, String title, List<String> flavorLines, QuestReward reward) {
        this.id = id;
        this.stage = stage;
        this.objective = objective;
        this.title = title;
        this.flavorLines = flavorLines;
        this.reward = reward;
    }
}
