/*
 * Picks a random skill for a tier, weighting the pick by rarity, so the player sees every skill of
 * that tier before any repeat. Each picked skill is recorded in the player's seenSkills
 * collection. Once every skill of the tier is in it, those entries are cleared and the cycle
 * starts over.
 */
package com.example;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SkillRoller {

    private static final Random RANDOM = new Random();

    /**
     * Weights are out of TOTAL_WEIGHT 100, so they read as percentages; TOTAL_WEIGHT must equal
     * their sum or rollRarity shifts the odds.
     */
    private static final int COMMON_WEIGHT = 65;
    private static final int UNCOMMON_WEIGHT = 20;
    private static final int RARE_WEIGHT = 10;
    private static final int EPIC_WEIGHT = 4;
    private static final int LEGENDARY_WEIGHT = 1;
    private static final int TOTAL_WEIGHT = 100;

    public static Skill roll(PlayerData data, int grimTier) {

        int totalForTier = 0;
        for (Skill s : Skill.values())
            if (s.grimTier == grimTier)
                totalForTier++;

        long seenInTier = data.seenSkills.stream()
                .filter(s -> s.grimTier == grimTier)
                .count();

        // The reset happens before the draw, so the call after the last unseen skill is drawn
        // starts a fresh cycle.
        if (seenInTier >= totalForTier) {
            data.seenSkills.removeIf(s -> s.grimTier == grimTier);
        }

        Skill.Rarity rarity = rollRarity();
        List<Skill> pool = getUnseen(data, grimTier, rarity);

        // If the rolled rarity has no unseen skill in this tier, any unseen skill of the tier is
        // used, and failing that any skill of the tier. A tier with no skills leaves the pool
        // empty, and nextInt(0) throws.
        if (pool.isEmpty())
            pool = getUnseenInTier(data, grimTier);

        if (pool.isEmpty())
            pool = allForTier(grimTier);

        Skill result = pool.get(RANDOM.nextInt(pool.size()));
        data.seenSkills.add(result);
        return result;
    }

    private static Skill.Rarity rollRarity() {
        // The roll of 0–99 falls into cumulative bands: 0–64 common, 65–84 uncommon, 85–94 rare,
        // 95–98 epic and 99 legendary. For example, 90 becomes 25 and then 5, which is under 10,
        // so RARE.
        int roll = RANDOM.nextInt(TOTAL_WEIGHT);
        if (roll < COMMON_WEIGHT)
            return Skill.Rarity.COMMON;
        roll -= COMMON_WEIGHT;
        if (roll < UNCOMMON_WEIGHT)
            return Skill.Rarity.UNCOMMON;
        roll -= UNCOMMON_WEIGHT;
        if (roll < RARE_WEIGHT)
            return Skill.Rarity.RARE;
        roll -= RARE_WEIGHT;
        if (roll < EPIC_WEIGHT)
            return Skill.Rarity.EPIC;
        return Skill.Rarity.LEGENDARY;
    }

    private static List<Skill> getUnseen(PlayerData data, int grimTier, Skill.Rarity rarity) {
        List<Skill> pool = new ArrayList<>();
        for (Skill s : Skill.values()) {
            if (s.grimTier != grimTier)
                continue;
            if (s.rarity != rarity)
                continue;
            if (data.seenSkills.contains(s))
                continue;
            pool.add(s);
        }
        return pool;
    }

    private static List<Skill> getUnseenInTier(PlayerData data, int grimTier) {
        List<Skill> pool = new ArrayList<>();
        for (Skill s : Skill.values())
            if (s.grimTier == grimTier && !data.seenSkills.contains(s))
                pool.add(s);
        return pool;
    }

    private static List<Skill> allForTier(int grimTier) {
        List<Skill> pool = new ArrayList<>();
        for (Skill s : Skill.values())
            if (s.grimTier == grimTier)
                pool.add(s);
        return pool;
    }
}
