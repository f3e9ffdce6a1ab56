package com.example.quest;

import com.example.PlayerData;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Builds an {@link ActiveQuest} from a randomly chosen purple quest
 * template the player is eligible for.
 */
public final class PurpleQuestGenerator {

    /**
     * One shared, unseeded Random for all offers.
     */
    private static final Random RANDOM = new Random();

    private PurpleQuestGenerator() {}

    /**
     * Picks a random template the player is eligible for and isn't
     * currently on, and wraps it as an {@link ActiveQuest}. Returns null
     * if no eligible template exists.
     */
    public static ActiveQuest generate(PlayerData data, QuestProgress progress, UUID giverUuid) {
        Set<String> activeIds = activePurpleIds(progress);
        List<PurpleQuestTemplate> eligible = PurpleQuestRegistry.eligibleFor(
                data, progress.completedPurpleQuestIds, activeIds);
        // Returns null when nothing is eligible, so callers must handle the no-offer case.
        if (eligible.isEmpty()) return null;
        // Uniform pick, so the unspecified order of the eligible list doesn't bias the choice.
        PurpleQuestTemplate template = eligible.get(RANDOM.nextInt(eligible.size()));
        return ActiveQuest.forPurple(template.id, giverUuid);
    }

    /** Returns the set of purple template ids the player currently has in
     *  their random-quest pool, so {@link #generate} doesn't re-offer one. */
    private static Set<String> activePurpleIds(QuestProgress progress) {
        Set<String> ids = new HashSet<>();
        // Only the random-quest pool is scanned, since that is where purple quests are held.
        for (ActiveQuest q : progress.randomQuests.values()) {
            if (q.isPurple) ids.add(q.purpleTemplateId);
        }
        return ids;
    }
}
