package com.example.quest;

import java.util.List;

/**
 * Concrete goal of an active quest, made of one or more requirements.
 *
 * <p>Target identifiers are semantic ({@code minecraft:cobbled_deepslate},
 * {@code minecraft:zombie}, {@code minecraft:the_nether}).
 */
public final class QuestObjective {
    /**
     * Not null-checked. Only the requirement list is validated.
     */
    public final QuestObjectiveType type;

    /** A target id together with the amount required. */
    public record Requirement(String targetId, int amount) {}

    /** Requirements of this objective; never empty. */
    public final List<Requirement> requirements;

    /**
     * Rejects a null or empty list. It stores an unmodifiable copy, so later changes to the
     * caller's list have no effect here. Amounts are not range-checked.
     */
    public QuestObjective(QuestObjectiveType type, List<Requirement> requirements) {
        if (requirements == null || requirements.isEmpty()) {
            throw new IllegalArgumentException("QuestObjective needs at least one requirement");
        }
        this.type = type;
        this.requirements = List.copyOf(requirements);
    }

    /** Convenience accessor: first requirement's target id. */
    public String targetId() { return requirements.get(0).targetId(); }

    /** Convenience accessor: first requirement's amount. */
    public int amount() { return requirements.get(0).amount(); }

    /**
     * The progress updater keys on this split. A single requirement uses ActiveQuest.progress,
     * while several requirements use per-target entries.
     */
    public boolean isMultiRequirement() { return requirements.size() > 1; }

    // ── Factories ────────────────────────────────────────────────────────────────

    public static QuestObjective retrieveItem(String itemId, int amount) {
        return new QuestObjective(QuestObjectiveType.RETRIEVE_ITEM,
                List.of(new Requirement(itemId, amount)));
    }

    /** 2-requirement RETRIEVE_ITEM. */
    public static QuestObjective retrieveItems(String itemId1, int amount1, String itemId2, int amount2) {
        // Progress for several requirements is tracked by target id, so two requirements with the
        // same id share one progress entry.
        return new QuestObjective(QuestObjectiveType.RETRIEVE_ITEM,
                List.of(new Requirement(itemId1, amount1), new Requirement(itemId2, amount2)));
    }

    public static QuestObjective killMob(String entityTypeId, int amount) {
        return new QuestObjective(QuestObjectiveType.KILL_MOB,
                List.of(new Requirement(entityTypeId, amount)));
    }

    public static QuestObjective attackMob(String entityTypeId, int amount) {
        return new QuestObjective(QuestObjectiveType.ATTACK_MOB,
                List.of(new Requirement(entityTypeId, amount)));
    }

    /** 2-requirement KILL_MOB. */
    public static QuestObjective killMobs(String entityTypeId1, int amount1, String entityTypeId2, int amount2) {
        return new QuestObjective(QuestObjectiveType.KILL_MOB,
                List.of(new Requirement(entityTypeId1, amount1), new Requirement(entityTypeId2, amount2)));
    }

    public static QuestObjective findNaturalStructure(String structureKey) {
        return new QuestObjective(QuestObjectiveType.FIND_STRUCTURE_NATURAL,
                List.of(new Requirement(structureKey, 1)));
    }

    /**
     * The target is the dimension id, with an amount of 1.
     */
    public static QuestObjective enterNether() {
        return new QuestObjective(QuestObjectiveType.ENTER_NETHER,
                List.of(new Requirement("minecraft:the_nether", 1)));
    }

    /** True if this objective is finding a structure. */
    public boolean isStructureObjective() {
        return type == QuestObjectiveType.FIND_STRUCTURE_NATURAL;
    }

    /** True if this objective is reaching a place (a structure or the Nether). */
    public boolean isLocationObjective() {
        // Structure objectives are also location objectives.
        return type == QuestObjectiveType.FIND_STRUCTURE_NATURAL
                || type == QuestObjectiveType.ENTER_NETHER;
    }
}
