package com.example.quest;

/**
 * The progress updater's event methods feed only RETRIEVE_ITEM, KILL_MOB and ATTACK_MOB.
 */
public enum QuestObjectiveType {
    /** Bring N units of a specific item. targetId is an item id. */
    RETRIEVE_ITEM,
    /** Kill N entities of a specific type. targetId is an entity type id. */
    KILL_MOB,
    /** Wound N entities of a specific type. targetId is an entity type id. */
    ATTACK_MOB,
    /** Find a naturally-generated structure. targetId is the structure id. */
    FIND_STRUCTURE_NATURAL,
    /** Enter the Nether. targetId is {@code minecraft:the_nether}. */
    ENTER_NETHER,
}
