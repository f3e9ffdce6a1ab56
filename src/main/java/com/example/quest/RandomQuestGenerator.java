/*
 * Builds one random quest per call. generate chooses between retrieve, kill, find-structure and
 * punch quests. Each builder draws a target from a fixed pool, an amount, and a flavor line, then
 * creates an ActiveQuest with a fresh random UUID as its id. applyRewards sets XP and an emerald
 * reward from the player's level and a difficulty number. The difficulty is the amount asked for,
 * or a fixed 10 for structure quests. shortName strips the namespace for display text.
 */
package com.example.quest;

import com.example.PlayerData;

import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Generates random quests offered by random quest givers.
 */
public final class RandomQuestGenerator
{
    /**
     * A single unseeded Random is shared by every builder, so outcomes differ from run to run.
     */
    private static final Random RANDOM = new Random();

    // Gatherable materials only, no equipment.
    private static final List<String> RETRIEVE_POOL = List.of(
        "minecraft:iron_ingot", "minecraft:gold_ingot", "minecraft:coal",
        "minecraft:redstone", "minecraft:string", "minecraft:leather",
        "minecraft:wheat", "minecraft:feather", "minecraft:bone",
        "minecraft:rotten_flesh", "minecraft:gunpowder", "minecraft:clay_ball"
    );

    private static final List<String> HOSTILE_MOB_POOL = List.of(
        "minecraft:zombie", "minecraft:skeleton", "minecraft:spider",
        "minecraft:creeper", "minecraft:husk", "minecraft:drowned"
    );

    // Passive mobs are only ever asked for 3-6 of (see generateKill).
    private static final List<String> PASSIVE_MOB_POOL = List.of(
        "minecraft:chicken", "minecraft:rabbit", "minecraft:cod"
    );

    // Targets for "punch" quests; overlaps the kill pools.
    private static final List<String> ATTACK_MOB_POOL = List.of(
        "minecraft:zombie", "minecraft:skeleton", "minecraft:spider",
        "minecraft:creeper", "minecraft:husk", "minecraft:drowned",
        "minecraft:chicken", "minecraft:rabbit", "minecraft:cod",
        "minecraft:cow", "minecraft:pig", "minecraft:sheep",
        "minecraft:iron_golem"
    );

    // Naturally generating structures only.
    private static final List<String> NATURAL_STRUCTURE_POOL = List.of(
        "minecraft:ruined_portal", "minecraft:pillager_outpost", "minecraft:shipwreck"
    );

    private RandomQuestGenerator()
    {
    }

    public static ActiveQuest generate(PlayerData playerData, UUID giverUuid)
    {
        // Yields 0 to 3, and 3 reaches the default branch, so each of the four quest kinds has a
        // 1-in-4 chance.
        int roll = RANDOM.nextInt(4);
        return switch (roll)
        {
            case 0 -> generateRetrieve(playerData, giverUuid);
            case 1 -> generateKill(playerData, giverUuid);
            case 2 -> generateNaturalStructure(playerData, giverUuid);
            default -> generateAttack(playerData, giverUuid);
        };
    }

    private static ActiveQuest generateRetrieve(PlayerData data, UUID giverUuid)
    {
        String item = RETRIEVE_POOL.get(RANDOM.nextInt(RETRIEVE_POOL.size()));
        // Gives an amount from 1 to 16 inclusive.
        int amount = 1 + RANDOM.nextInt(16);
        String flavor = RANDOM.nextBoolean()
            ? "I need " + amount + " " + shortName(item) + " to finish my collection."
            : "I ran out of " + shortName(item) + " — could you grab " + amount + "?";
        ActiveQuest quest = ActiveQuest.forRandom(
            UUID.randomUUID().toString(), QuestObjectiveType.RETRIEVE_ITEM, item, amount,
            "Retrieve " + amount + " " + shortName(item), flavor, giverUuid
        );
        applyRewards(quest, data, amount);
        return quest;
    }

    private static ActiveQuest generateKill(PlayerData data, UUID giverUuid)
    {
        // Half of kill quests use the passive pool. Each passive mob is therefore picked with 1/6
        // odds and each hostile mob with 1/12.
        boolean passive = RANDOM.nextBoolean();
        List<String> pool = passive ? PASSIVE_MOB_POOL : HOSTILE_MOB_POOL;
        String mob = pool.get(RANDOM.nextInt(pool.size()));
        // Passive/friendly mobs: 3-6 only. Hostile mobs: up to 10.
        int amount = passive ? 3 + RANDOM.nextInt(4) : 3 + RANDOM.nextInt(8);
        String flavor = RANDOM.nextBoolean()
            ? shortName(mob) + " terrifies me — kill " + amount + " for me?"
            : shortName(mob) + " keeps causing trouble around here.";
        ActiveQuest quest = ActiveQuest.forRandom(
            UUID.randomUUID().toString(), QuestObjectiveType.KILL_MOB, mob, amount,
            "Kill " + amount + " " + shortName(mob), flavor, giverUuid
        );
        applyRewards(quest, data, amount);
        return quest;
    }

    private static ActiveQuest generateAttack(PlayerData data, UUID giverUuid)
    {
        String mob = ATTACK_MOB_POOL.get(RANDOM.nextInt(ATTACK_MOB_POOL.size()));
        // Underscores become spaces for display, so minecraft:iron_golem reads as iron golem.
        String mobName = shortName(mob).replace('_', ' ');
        // Asks for 1 to 3 hits.
        int amount = 1 + RANDOM.nextInt(3);
        String flavor = switch (RANDOM.nextInt(3))
        {
            case 0 -> "A " + mobName + " wronged me once, and I haven't forgotten it. Punch "
                + amount + " of them for me — for old time's sake.";
            case 1 -> "I've always wondered how a " + mobName + " reacts when you hit it. Punch "
                + amount + " and tell me exactly what happened.";
            default -> "What do you suppose a " + mobName + "'s hide is even made of? Punch "
                + amount + " and get a good look for me.";
        };
        ActiveQuest quest = ActiveQuest.forRandom(
            UUID.randomUUID().toString(), QuestObjectiveType.ATTACK_MOB, mob, amount,
            "Punch " + amount + " " + mobName, flavor, giverUuid
        );
        applyRewards(quest, data, amount);
        return quest;
    }

    private static ActiveQuest generateNaturalStructure(PlayerData data, UUID giverUuid)
    {
        String structure = NATURAL_STRUCTURE_POOL.get(RANDOM.nextInt(NATURAL_STRUCTURE_POOL.size()));
        String flavor = "I've heard tales of a " + shortName(structure).replace('_', ' ')
            + " nearby. Go take a look and tell me about it.";
        ActiveQuest quest = ActiveQuest.forRandom(
            UUID.randomUUID().toString(), QuestObjectiveType.FIND_STRUCTURE_NATURAL, structure,
            1, "Find a " + shortName(structure).replace('_', ' '), flavor, giverUuid
        );
        // The amount is always 1 here, so a fixed difficulty of 10 stands in for it.
        applyRewards(quest, data, 10);
        return quest;
    }

    // Rewards scale with the player's level and the quest's difficulty.
    private static void applyRewards(ActiveQuest quest, PlayerData data, int difficulty)
    {
        // Uses data.level + 1, floored at 1, so level 0 and any negative level both count as 1.
        int level = Math.max(1, data.level + 1);
        // Example: a player at level 2 counts as 3; a retrieve quest for 8 items then gives 50*3 +
        // 8*5 = 190 XP and 1 + 3 = 4 emeralds.
        quest.rewardXp = 50 * level + difficulty * 5;
        quest.rewardItems.add(new RewardItemEntry("minecraft:emerald", 1 + level));
    }

    private static String shortName(String id)
    {
        // An id without a colon is returned unchanged.
        int colon = id.indexOf(':');
        return colon >= 0 ? id.substring(colon + 1) : id;
    }
}
