/*
 * Holds the fixed set of hand-authored purple quest templates in a static map, filled once when
 * the class initializes. Callers look a template up by id, read all of them, or ask which ones a
 * player can be offered. Eligibility is decided by the player's level, the ids they have
 * completed, and the ids they currently hold. Templates are only added during registration; the
 * shown code never removes or replaces them later.
 */
package com.example.quest;

import com.example.ModItems;
import com.example.PlayerData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * All hand-authored purple quest templates, keyed by id.
 *
 * <p>Adding a new purple quest is just a new {@code register(...)} call
 * in {@link #registerAll()}.
 */
public final class PurpleQuestRegistry {

    /**
     * Keyed by template id. This is the same id that purple quests store and later pass back to
     * get.
     */
    private static final Map<String, PurpleQuestTemplate> TEMPLATES = new HashMap<>();

    private PurpleQuestRegistry() {}

    static {
        // The static initializer fills the map before any static method of this class can run, so
        // get, all and eligibleFor never see an empty registry.
        registerAll();
    }

    public static PurpleQuestTemplate get(String id) {
        return TEMPLATES.get(id);
    }

    /**
     * HashMap.values() is a live view backed by the map, not a copy, and its iteration order is
     * unspecified.
     */
    public static Collection<PurpleQuestTemplate> all() {
        return TEMPLATES.values();
    }

    /**
     * Every template this player qualifies for (level-gated, not already
     * completed, and not currently in their random-quest pool), for a
     * villager rolling a new quest offer. Empty list means nothing to
     * offer. {@code activeIds} prevents a second copy of a template the
     * player already has from being re-offered.
     */
    public static List<PurpleQuestTemplate> eligibleFor(PlayerData data,
                                                         Set<String> completedIds,
                                                         Set<String> activeIds) {
        // The player's level is shifted up by one and clamped to at least 1 before it is compared
        // with minLevel. For example, data.level 0 gives 1, data.level 2 gives 3 (which unlocks
        // minLevel 3 templates), and data.level -4 also gives 1.
        int effectiveLevel = Math.max(1, data.level + 1);
        List<PurpleQuestTemplate> eligible = new ArrayList<>();
        // Iteration follows HashMap order, so the result order is unspecified. The random pick in
        // the generator makes that order irrelevant there. A new list is built on every call, so
        // callers may modify it.
        for (PurpleQuestTemplate t : TEMPLATES.values()) {
            if (effectiveLevel < t.minLevel) continue;
            if (completedIds.contains(t.id)) continue;
            if (activeIds.contains(t.id)) continue;
            eligible.add(t);
        }
        return eligible;
    }

    private static void register(String id, int minLevel, QuestObjective objective,
                                  String title, String lore, QuestReward reward) {
        // A repeated id replaces the earlier template, because HashMap.put overwrites the entry.
        // The lore becomes the template's only flavor line.
        TEMPLATES.put(id, new PurpleQuestTemplate(id, minLevel, objective,
                title, List.of(lore), reward));
    }

    private static void registerAll() {
        // Each reward item is given as a lambda, so the ItemStack is constructed only when the
        // supplier is invoked, not at registration time.
        register("purple_exterminate_zombies", 1,
                QuestObjective.killMob("minecraft:zombie", 100),
                "Exterminate Them",
                "I want them extinct. Every single one of them — gone.",
                QuestReward.of().item(() -> new ItemStack(Items.ENCHANTED_GOLDEN_APPLE, 1))
                        .levelXp(1000));

        register("purple_gold_rush", 3,
                QuestObjective.retrieveItem("minecraft:gold_ingot", 200),
                "I Wanna Be Rich",
                "I wanna be rich. I can give you these useless rocks in exchange, though.",
                QuestReward.of().item(() -> new ItemStack(Items.DIAMOND, 20))
                        .levelXp(1500));

        // Because the scythe reward is read inside the lambda, ModItems.SCYTHE is evaluated only
        // when the reward is built, not during this class's static initialization.
        register("purple_family_grudge", 5,
                QuestObjective.killMob("minecraft:wither_skeleton", 50),
                "Make Them Pay",
                "One of them killed my great-great-great-great-great-great-great grandfather "
                        + "with this scythe. Make every last one of them pay — and you can keep it.",
                QuestReward.of().item(() -> new ItemStack(ModItems.SCYTHE, 1))
                        .levelXp(2000));

        // Structure finds — each rewards 20 emeralds.
        register("purple_find_creeper_structure", 1,
                QuestObjective.findNaturalStructure("adventurermod:creeper_structure"),
                "Creeper's Den",
                "There's a place out there creepers won't leave alone. "
                        + "Take this — I marked it for you.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 20))
                        .levelXp(8000));

        register("purple_find_skeleton_structure", 1,
                QuestObjective.findNaturalStructure("adventurermod:skeleton_structure"),
                "Bone Yard",
                "Skeletons have claimed a structure nearby. I don't know why. Go see for yourself.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 20))
                        .levelXp(8000));

        register("purple_find_spider_structure", 1,
                QuestObjective.findNaturalStructure("adventurermod:spider_structure"),
                "Web-Choked",
                "Spiders don't build. They just... move in. Something's drawing them to this place.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 20))
                        .levelXp(8000));

        // minLevel 3 needs data.level of at least 2 in eligibleFor.
        register("purple_find_blaze_structure", 3,
                QuestObjective.findNaturalStructure("adventurermod:blaze_structure"),
                "Where Fire Lives",
                "This one's in the Nether. The map's Nether-side — you won't see yourself on it until you cross over.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 20))
                        .levelXp(8000));

        // minLevel 5 needs data.level of at least 4.
        register("purple_find_wither_structure", 5,
                QuestObjective.findNaturalStructure("adventurermod:wither_structure"),
                "Something Waits",
                "Deep in the Nether. Whatever built this, I'd rather it stayed there.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 20))
                        .levelXp(8000));
    }
}
