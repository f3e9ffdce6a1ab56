package com.example.quest;

import java.util.List;

/**
 * Immutable template describing a purple quest: its id, minimum level, objective,
 * title, flavor text and reward.
 */
public final class PurpleQuestTemplate {

    /**
     * Looked up by this id through PurpleQuestRegistry when a purple quest book renders its
     * rewards.
     */
    public final String id;
    public final int minLevel;
    public final QuestObjective objective;
    public final String title;
    /**
     * Stored as the caller's list, not a copy, so later changes to that list show through this
     * template.
     */
    public final List<String> flavorLines;
    public final QuestReward reward;

    public PurpleQuestTemplate(String id, int minLevel, QuestObjective objective, String title,
                               List<String> flavorLines, QuestReward reward) {
        this.id = id;
        this.minLevel = minLevel;
        this.objective = objective;
        this.title = title;
        this.flavorLines = flavorLines;
        this.reward = reward;
    }
}
