package com.example.quest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * A quest the player has accepted and is currently working on.
 *
 * <p>Three origins:
 *   - Story quests read their data from their {@link Quest} template via {@code stage}.
 *   - Purple quests read their data from {@link PurpleQuestRegistry} via {@code purpleTemplateId}.
 *   - Random/task-board quests are self-describing (type/target/amount/text
 *     stored inline).
 */
public class ActiveQuest {

    /** true = story quest */
    public final boolean isStory;

    // ── Story quest fields ────────────────────────────────────────
    /** Which quest stage this is; meaningless for random quests. */
    public int stage;

    // ── Random quest fields ───────────────────────────────────────
    /** Quest identifier; the template id for story and purple quests. */
    public String questId;
    /**
     * Only filled for random quests. Story and purple quests leave these null or zero, so read
     * them through the resolve* accessors rather than directly.
     */
    public QuestObjectiveType objectiveType;
    public String targetId;
    public int amountRequired;
    public String title;
    public String flavorText;
    /**
     * rewardItems and rewardXp are written to and read from NBT only for random quests.
     */
    public final List<RewardItemEntry> rewardItems = new ArrayList<>();
    public int rewardXp;

    // ── Shared progress ───────────────────────────────────────────
    public int progress;
    /** Per-item delivered counts for multi-requirement quests. */
    public final Map<String, Integer> requirementProgress = new HashMap<>();
    /**
     * Set true once a location objective (FIND_STRUCTURE_NATURAL or
     * ENTER_NETHER) has been confirmed. Location objectives use this
     * instead of the progress counter.
     */
    public boolean objectiveComplete;

    // ── Giver linkage ────────────────────────────────────────────
    //
    // The villager that gave the quest, and its last known position as a
    // fallback for when the villager entity can't be found by UUID.
    public UUID giverUuid;
    /**
     * Saved as three separate ints, and only when non-null.
     */
    public BlockPos lastKnownGiverPos;
    /** One-shot flag so the "your giver died" notice fires once. */
    public boolean giverDeathNotified;

    // ─────────────────────────────────────────────────────────────
    // Constructors
    // ─────────────────────────────────────────────────────────────

    private ActiveQuest(boolean isStory) {
        // isStory is fixed at construction. Purple quests pass false here and set isPurple
        // afterwards.
        this.isStory = isStory;
    }

    /**
     * Builds an ActiveQuest for an accepted story quest. Only the stage
     * index, id and giver are stored — title, objective, and requirements
     * are all re-read from {@link StoryQuestRegistry} every time they're needed.
     */
    public static ActiveQuest forStory(Quest template, UUID giverUuid) {
        ActiveQuest q = new ActiveQuest(true);
        // The stage is the key every resolve* accessor uses to look the template up again in
        // StoryQuestRegistry.
        q.stage    = template.stage;
        q.questId  = template.id;
        q.giverUuid = giverUuid;
        return q;
    }

    /**
     * Builds an ActiveQuest for a generated random/task-board quest.
     * Title and objective are stored inline, since there's no registry
     * template to re-read from.
     */
    public static ActiveQuest forRandom(String questId, QuestObjectiveType type,
                                        String targetId, int amountRequired,
                                        String title, String flavorText, UUID giverUuid) {
        ActiveQuest q = new ActiveQuest(false);
        q.questId        = questId;
        q.objectiveType  = type;
        q.targetId       = targetId;
        q.amountRequired = amountRequired;
        q.title          = title;
        q.flavorText     = flavorText;
        q.giverUuid      = giverUuid;
        return q;
    }

    /** Distinguishes hand-authored purple quests from auto-generated random ones. */
    public boolean isPurple;
    public String purpleTemplateId;

    /** Builds an ActiveQuest for an accepted purple quest. Like story quests,
     *  only the template id is stored — all quest data is read live from
     *  {@link PurpleQuestRegistry}. */
    public static ActiveQuest forPurple(String templateId, UUID giverUuid) {
        // isStory is false, so isPurple alone routes the accessors to PurpleQuestRegistry.
        ActiveQuest q = new ActiveQuest(false);
        q.isPurple = true;
        q.purpleTemplateId = templateId;
        // questId holds the same template id, matching the field's documented meaning for purple
        // quests.
        q.questId = templateId;
        q.giverUuid = giverUuid;
        return q;
    }

    // ─────────────────────────────────────────────────────────────
    // Accessors — resolve story, purple or random lazily so the rest of
    // the code never needs to care which kind of quest this is.
    // ─────────────────────────────────────────────────────────────

    public QuestObjectiveType resolveObjectiveType() {
        if (isStory) {
            Quest t = StoryQuestRegistry.get(stage);
            // Returns null when no template is registered for this stage, so callers must handle a
            // null type.
            return t != null ? t.objective.type : null;
        }
        if (isPurple) {
            PurpleQuestTemplate t = PurpleQuestRegistry.get(purpleTemplateId);
            return t != null ? t.objective.type : null;
        }
        return objectiveType;
    }

    public String resolveTargetId() {
        if (isStory) {
            Quest t = StoryQuestRegistry.get(stage);
            return t != null ? t.objective.targetId() : null;
        }
        if (isPurple) {
            PurpleQuestTemplate t = PurpleQuestRegistry.get(purpleTemplateId);
            return t != null ? t.objective.targetId() : null;
        }
        return targetId;
    }

    public int resolveAmountRequired() {
        if (isStory) {
            Quest t = StoryQuestRegistry.get(stage);
            // Returns 0 when the template is missing from the registry.
            return t != null ? t.objective.amount() : 0;
        }
        if (isPurple) {
            PurpleQuestTemplate t = PurpleQuestRegistry.get(purpleTemplateId);
            return t != null ? t.objective.amount() : 0;
        }
        return amountRequired;
    }

    /** Requirement list to fulfil at turn-in. Random quests have a single
     *  requirement built from their target id and required amount. */
    public List<QuestObjective.Requirement> resolveRequirements() {
        if (isStory) {
            Quest t = StoryQuestRegistry.get(stage);
            return t != null ? t.objective.requirements : List.of();
        }
        if (isPurple) {
            PurpleQuestTemplate t = PurpleQuestRegistry.get(purpleTemplateId);
            return t != null ? t.objective.requirements : List.of();
        }
        // Random quests always yield exactly one requirement, so isObjectiveSatisfied uses the
        // plain progress counter for them.
        return List.of(new QuestObjective.Requirement(targetId, amountRequired));
    }

    public String resolveTitle() {
        if (isStory) {
            Quest t = StoryQuestRegistry.get(stage);
            return t != null ? t.title : "Unknown Quest";
        }
        if (isPurple) {
            PurpleQuestTemplate t = PurpleQuestRegistry.get(purpleTemplateId);
            return t != null ? t.title : "Unknown Quest";
        }
        return title;
    }

    public String resolveFlavorText() {
        // Story and purple quests use their first flavor line.
        if (isPurple) {
            PurpleQuestTemplate t = PurpleQuestRegistry.get(purpleTemplateId);
            return (t != null && t.flavorLines != null && !t.flavorLines.isEmpty())
                    ? t.flavorLines.get(0) : null;
        }
        if (!isStory) return flavorText;
        Quest t = StoryQuestRegistry.get(stage);
        return (t != null && t.flavorLines != null && !t.flavorLines.isEmpty()) ? t.flavorLines.get(0) : null;
    }

    // ─────────────────────────────────────────────────────────────
    // Objective helpers
    // ─────────────────────────────────────────────────────────────

    /** True for structure-finding objectives. Derived from the objective
     *  type, so it holds for any quest regardless of where it's defined. */
    public boolean isStructureObjective() {
        QuestObjectiveType t = resolveObjectiveType();
        // ENTER_NETHER is deliberately excluded here.
        return t == QuestObjectiveType.FIND_STRUCTURE_NATURAL;
    }

    /**
     * True for location objectives. Unlike {@link #isStructureObjective()},
     * this also covers ENTER_NETHER.
     */
    public boolean isLocationObjective() {
        QuestObjectiveType t = resolveObjectiveType();
        return t == QuestObjectiveType.FIND_STRUCTURE_NATURAL
                || t == QuestObjectiveType.ENTER_NETHER;
    }

    /**
     * Whether this quest's objective has been met. Location objectives use
     * {@link #objectiveComplete}; multi-requirement objectives check
     * {@link #requirementProgress} per target; all other objectives compare
     * the kill/collect counter to the resolved amount.
     */
    public boolean isObjectiveSatisfied() {
        // Location objectives ignore both progress and requirementProgress.
        if (isLocationObjective()) return objectiveComplete;
        List<QuestObjective.Requirement> reqs = resolveRequirements();
        // Zero or one requirement uses the single counter. For example, amountRequired 16 is
        // satisfied once progress reaches 16.
        if (reqs.size() <= 1) return progress >= resolveAmountRequired();
        for (QuestObjective.Requirement r : reqs)
            if (requirementProgress.getOrDefault(r.targetId(), 0) < r.amount()) return false;
        return true;
    }

    // ─────────────────────────────────────────────────────────────
    // Serialization
    //
    // Story and purple quests persist only their identity, progress and
    // giver state; their title/objective/flavor are re-derived from the
    // registries at read time. Random quests serialize all their fields
    // inline, since they have no registry template to re-derive from.
    // ─────────────────────────────────────────────────────────────

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        // Both flags are written so fromNbt can decide which field groups to read back.
        tag.putBoolean("isStory", isStory);
        tag.putBoolean("isPurple", isPurple);
        if (purpleTemplateId != null) tag.putString("purpleTemplateId", purpleTemplateId);
        tag.putInt("stage", stage);
        tag.putString("questId", questId);
        tag.putInt("progress", progress);
        tag.putBoolean("objectiveComplete", objectiveComplete);
        if (giverUuid != null) tag.putString("giverUuid", giverUuid.toString());
        tag.putBoolean("giverDeathNotified", giverDeathNotified);
        if (lastKnownGiverPos != null) {
            // fromNbt rebuilds the position only when lastGiverX is present.
            tag.putInt("lastGiverX", lastKnownGiverPos.getX());
            tag.putInt("lastGiverY", lastKnownGiverPos.getY());
            tag.putInt("lastGiverZ", lastKnownGiverPos.getZ());
        }
        // Stored as a list of {target, amount} compounds, and omitted entirely when the map is
        // empty.
        if (!requirementProgress.isEmpty()) {
            ListTag reqProgressList = new ListTag();
            for (Map.Entry<String, Integer> entry : requirementProgress.entrySet()) {
                CompoundTag entryTag = new CompoundTag();
                entryTag.putString("target", entry.getKey());
                entryTag.putInt("amount", entry.getValue());
                reqProgressList.add(entryTag);
            }
            tag.put("requirementProgress", reqProgressList);
        }
        if (!isStory && !isPurple) {
            // Random quests must have a non-null objectiveType here, because name() is called on
            // it unconditionally.
            tag.putString("objectiveType",   objectiveType.name());
            tag.putString("targetId",        targetId);
            tag.putInt("amountRequired",     amountRequired);
            tag.putString("title",           title);
            if (flavorText != null) tag.putString("flavorText", flavorText);
            tag.putInt("rewardXp",           rewardXp);
            ListTag rewardList = new ListTag();
            for (RewardItemEntry entry : rewardItems) rewardList.add(entry.toNbt());
            tag.put("rewardItems", rewardList);
        }
        return tag;
    }

    public static ActiveQuest fromNbt(CompoundTag tag) {
        // A missing flag reads as false, so a tag without isStory or isPurple loads as a random
        // quest.
        boolean isStory = tag.getBoolean("isStory").orElse(false);
        ActiveQuest q = new ActiveQuest(isStory);
        q.isPurple = tag.getBoolean("isPurple").orElse(false);
        q.purpleTemplateId = tag.getString("purpleTemplateId").orElse(null);
        q.stage                = tag.getInt("stage").orElse(0);
        // A missing questId becomes "story_<stage>" (stage 3 gives "story_3") for story quests.
        // Otherwise it becomes a fresh random UUID, which changes on every load.
        q.questId              = tag.getString("questId").orElse(isStory ? ("story_" + q.stage) : UUID.randomUUID().toString());
        q.progress             = tag.getInt("progress").orElse(0);
        q.objectiveComplete    = tag.getBoolean("objectiveComplete").orElse(false);
        String giver = tag.getString("giverUuid").orElse(null);
        if (giver != null && !giver.isEmpty()) {
            // A malformed UUID string leaves giverUuid null instead of failing the whole load.
            try { q.giverUuid = UUID.fromString(giver); } catch (IllegalArgumentException ignored) {}
        }
        q.giverDeathNotified   = tag.getBoolean("giverDeathNotified").orElse(false);
        Optional<Integer> lastGiverX = tag.getInt("lastGiverX");
        // The X key gates the position. Missing Y or Z values default to 0.
        if (lastGiverX.isPresent()) {
            int lastGiverY = tag.getInt("lastGiverY").orElse(0);
            int lastGiverZ = tag.getInt("lastGiverZ").orElse(0);
            q.lastKnownGiverPos = new BlockPos(lastGiverX.get(), lastGiverY, lastGiverZ);
        }
        ListTag reqProgressList = tag.getList("requirementProgress").orElse(null);
        if (reqProgressList != null) {
            for (int i = 0; i < reqProgressList.size(); i++) {
                reqProgressList.getCompound(i).ifPresent(c -> {
                    String target = c.getString("target").orElse(null);
                    int amt = c.getInt("amount").orElse(0);
                    // Entries without a target are dropped, and a missing amount counts as 0.
                    if (target != null) q.requirementProgress.put(target, amt);
                });
            }
        }

        if (!isStory && !q.isPurple) {
            try {
                // A missing or unrecognised type name falls back to RETRIEVE_ITEM.
                q.objectiveType = QuestObjectiveType.valueOf(
                        tag.getString("objectiveType").orElse(QuestObjectiveType.RETRIEVE_ITEM.name()));
            } catch (IllegalArgumentException e) {
                q.objectiveType = QuestObjectiveType.RETRIEVE_ITEM;
            }
            // These defaults keep a partially written tag loadable as a usable quest.
            q.targetId       = tag.getString("targetId").orElse("minecraft:air");
            q.amountRequired = tag.getInt("amountRequired").orElse(1);
            q.title          = tag.getString("title").orElse("Quest");
            q.flavorText     = tag.getString("flavorText").orElse(null);
            q.rewardXp       = tag.getInt("rewardXp").orElse(0);
            ListTag rewardList = tag.getList("rewardItems").orElse(null);
            if (rewardList != null) {
                for (int i = 0; i < rewardList.size(); i++) {
                    rewardList.getCompound(i).ifPresent(c -> q.rewardItems.add(RewardItemEntry.fromNbt(c)));
                }
            }
        }
        return q;
    }
}
