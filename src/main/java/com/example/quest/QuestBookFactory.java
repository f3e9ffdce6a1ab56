package com.example.quest;

import com.example.PlayerDataManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.WrittenBookContent;

/**
 * Creates, identifies, and resolves vanilla written books that act as quest cards.
 *
 * <p>The book is marked with a {@link CustomData} tag containing {@code questId}, an
 * {@code isStory} boolean and, when known, the {@code giverUuid}. The displayed pages show
 * the quest title, flavor text, a rewards list and the current progress.</p>
 */
public final class QuestBookFactory {

    /** The NBT tag key storing the quest id on the written book. */
    private static final String TAG_QUEST_ID = "questId";
    /** The NBT tag key storing the uuid of the quest giver. */
    private static final String TAG_GIVER_UUID = "giverUuid";
    /** The NBT tag key marking whether this book is a story quest. */
    private static final String TAG_IS_STORY = "isStory";

    private QuestBookFactory() {}

    // ---------------- Creation ----------------

    /**
     * Creates a written book item representing the given active quest's current state.
     * The caller is responsible for placing the result in the player's inventory.
     */
    public static ItemStack createFor(ActiveQuest quest, HolderLookup.Provider registries) {
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);

        // Attach quest id and flags via custom NBT.
        CompoundTag customTag = new CompoundTag();
        customTag.putString(TAG_QUEST_ID, quest.questId);
        customTag.putBoolean(TAG_IS_STORY, quest.isStory);
        // Books for quests without a giver carry no giverUuid tag, so isQuestBookFor never matches
        // them.
        if (quest.giverUuid != null) customTag.putString(TAG_GIVER_UUID, quest.giverUuid.toString());
        book.set(DataComponents.CUSTOM_DATA, CustomData.of(customTag));

        writeContent(book, quest, registries);
        return book;
    }

    // ---------------- Detection ----------------

    /** True if the stack is a vanilla written book carrying a quest id tag. */
    public static boolean isQuestBook(ItemStack stack) {
        if (!stack.is(Items.WRITTEN_BOOK)) return false;
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) return false;
        CompoundTag tag = customData.copyTag();
        // Only the quest id marks a quest book. The isStory and giverUuid tags are not checked
        // here.
        return tag.getString(TAG_QUEST_ID).isPresent();
    }

    /** True if the stack is a quest book issued by the villager with the given uuid. */
    public static boolean isQuestBookFor(ItemStack stack, UUID villagerUuid) {
        if (!stack.is(Items.WRITTEN_BOOK)) return false;
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) return false;
        CompoundTag tag = customData.copyTag();
        String giver = tag.getString(TAG_GIVER_UUID).orElse(null);
        // Compares string forms, the same format that createFor and restampGiver write. A book
        // without a giver tag never matches. villagerUuid must be non-null.
        return giver != null && giver.equals(villagerUuid.toString());
    }

    /**
     * Package-private so QuestDeathHandler can match dropped item entities. Matches on the quest
     * id only, never on giver or quest kind.
     */
    static boolean matchesQuestId(ItemStack stack, String questId) {
        if (!stack.is(Items.WRITTEN_BOOK)) return false;
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) return false;
        CompoundTag tag = customData.copyTag();
        return tag.getString(TAG_QUEST_ID).map(questId::equals).orElse(false);
    }

    /**
     * True if the player's inventory or either hand already contains a quest book for the
     * given quest id.
     */
    public static boolean playerHasBookFor(Player player, String questId) {
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (matchesQuestId(inv.getItem(i), questId)) return true;
        }
        // Hands are checked separately after the slots. A stack seen twice only returns true
        // sooner.
        for (InteractionHand hand : InteractionHand.values()) {
            if (matchesQuestId(player.getItemInHand(hand), questId)) return true;
        }
        return false;
    }

    /** Removes every quest book for the given quest id from the player's inventory and hands. */
    public static void removeAllCopies(Player player, String questId) {
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (matchesQuestId(inv.getItem(i), questId)) {
                // Slots are emptied in place, so the loop index and the container size stay valid.
                inv.setItem(i, ItemStack.EMPTY);
            }
        }
        for (InteractionHand hand : InteractionHand.values()) {
            if (matchesQuestId(player.getItemInHand(hand), questId)) {
                player.setItemInHand(hand, ItemStack.EMPTY);
            }
        }
    }

    /** Replaces the giverUuid tag on an existing quest book. */
    public static void restampGiver(ItemStack stack, UUID newGiverUuid) {
        // A stack without custom data is left unchanged. Otherwise every other tag is carried over
        // and only the giver is replaced.
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) return;
        CompoundTag tag = customData.copyTag();
        tag.putString(TAG_GIVER_UUID, newGiverUuid.toString());
        // The tag is a copy, so the stack only changes once new CustomData is set on it.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    // ---------------- Resolution ----------------

    /**
     * Resolves a quest book stack to the appropriate {@link ActiveQuest} instance owned by
     * the player. Returns {@code null} if the stack is not a quest book or the tagged quest
     * is not in the player's progress.
     */
    public static ActiveQuest resolveQuest(ItemStack stack, Player player) {
        if (!stack.is(Items.WRITTEN_BOOK)) return null;
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) return null;
        CompoundTag tag = customData.copyTag();
        String questId = tag.getString(TAG_QUEST_ID).orElse(null);
        if (questId == null) return null;

        QuestProgress qp = PlayerDataManager.get(player).questProgress;

        ActiveQuest resolved = null;
        // Check story first.
        if (qp.storyQuest != null && qp.storyQuest.questId.equals(questId)) {
            resolved = qp.storyQuest;
        } else {
            // Check random quests.
            for (ActiveQuest q : qp.randomQuests.values()) {
                if (q.questId.equals(questId)) {
                    resolved = q;
                    break;
                }
            }
        }
        if (resolved == null) return null;

        // Catch-up on book open: let the reassignment handler update the giver mapping.
        if (player instanceof ServerPlayer sp) {
            // This runs on every resolve by a server player, including each trail pulse and each
            // held-book refresh, not only when a book is opened.
            QuestGiverReassignmentHandler.catchUpOnOpen(sp, resolved);
        }

        return resolved;
    }

    // ---------------- Content rendering ----------------

    /**
     * Overwrites the page content of the given book to reflect the current quest state.
     * Called on creation and when held books are refreshed.
     */
    public static void writeContent(ItemStack book, ActiveQuest quest, HolderLookup.Provider registries) {
        // Page order is title, optional flavor, optional rewards, then progress. Only the title
        // and progress pages are always present.
        List<Filterable<Component>> pages = new ArrayList<>();

        // Page 1: Title.
        pages.add(Filterable.passThrough(Component.literal(quest.resolveTitle())));

        // Flavor page, if any.
        String flavor = quest.resolveFlavorText();
        if (flavor != null && !flavor.isEmpty()) {
            pages.add(Filterable.passThrough(Component.literal(flavor)));
        }

        // Rewards page.
        String rewardsText = buildRewardsText(quest, registries);
        if (rewardsText != null && !rewardsText.isEmpty()) {
            pages.add(Filterable.passThrough(Component.literal(rewardsText)));
        }

        // Progress page — different shape for structure quests vs kill quests.
        String progressText = buildProgressText(quest);
        pages.add(Filterable.passThrough(Component.literal(progressText)));

        String title = quest.resolveTitle();
        // The book title is the quest title and the author is fixed. Generation 0 marks an
        // original, and true marks the pages as already resolved.
        WrittenBookContent content = new WrittenBookContent(
                Filterable.passThrough(title),
                "Quest Giver",
                0,
                pages,
                true
        );
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, content);
    }

    /**
     * Renders the current-progress section. Nether and structure objectives show a travel or
     * discovery message (or a return prompt once complete); other objectives show a
     * "have/required" count, itemized per requirement when there are several.
     */
    private static String buildProgressText(ActiveQuest quest) {
        QuestObjectiveType type = quest.resolveObjectiveType();
        // The Nether objective is checked before the structure objective, so it keeps its own
        // wording.
        if (type == QuestObjectiveType.ENTER_NETHER) {
            if (quest.objectiveComplete) {
                return "Objective complete! Return to the quest giver.";
            }
            return "Travel to the Nether.";
        }
        if (quest.isStructureObjective()) {
            if (quest.objectiveComplete) {
                return "Objective complete! Return to the quest giver.";
            }
            String structureName = prettify(quest.resolveTargetId());
            return "Explore to find " + structureName + ".";
        }
        // Kill / attack / item objectives: itemize requirements when there are multiple.
        List<QuestObjective.Requirement> reqs = quest.resolveRequirements();
        // Any type not listed here, including item objectives, reads "retrieved".
        String verb = switch (type) {
            case KILL_MOB -> "killed";
            case ATTACK_MOB -> "punched";
            default -> "retrieved";
        };
        // With at most one requirement, aggregate progress is used. Example: progress 3 with 5
        // required of "minecraft:zombie" renders "zombie: 3/5 killed."
        if (reqs.size() <= 1) {
            int required = quest.resolveAmountRequired();
            return prettify(quest.resolveTargetId()) + ": " + quest.progress + "/" + required + " " + verb + ".";
        }
        StringBuilder sb = new StringBuilder();
        for (QuestObjective.Requirement req : reqs) {
            // A requirement with no entry counts as 0. Unlike the single-line form, these lines
            // have no trailing period.
            int have = quest.requirementProgress.getOrDefault(req.targetId(), 0);
            if (sb.length() > 0) sb.append("\n");
            sb.append(prettify(req.targetId())).append(": ")
                    .append(have).append("/").append(req.amount())
                    .append(" ").append(verb);
        }
        return sb.toString();
    }

    /**
     * Renders the quest's rewards as "Nx item name" lines plus an "N XP" line, under a
     * "Rewards:" header. Path depends on which quest kind the book represents:
     * <ul>
     *   <li>story: looks up the template by stage and previews its rewards.</li>
     *   <li>purple: looks up the template by id and previews its rewards.</li>
     *   <li>random: reads {@link ActiveQuest#rewardItems} and {@link ActiveQuest#rewardXp} directly.</li>
     * </ul>
     */
    private static String buildRewardsText(ActiveQuest quest, HolderLookup.Provider registries) {
        java.util.List<String> lines = new java.util.ArrayList<>();
        int xp;
        // A missing template returns null, which drops the rewards page instead of showing it
        // empty.
        if (quest.isStory) {
            Quest template = StoryQuestRegistry.get(quest.stage);
            if (template == null) return null;
            for (ItemStack s : template.reward.previewItems(registries)) {
                lines.add(s.getCount() + "x " + s.getHoverName().getString());
            }
            xp = template.reward.levelXpAmount();
        } else if (quest.isPurple) {
            PurpleQuestTemplate template = PurpleQuestRegistry.get(quest.purpleTemplateId);
            if (template == null) return null;
            for (ItemStack s : template.reward.previewItems(registries)) {
                lines.add(s.getCount() + "x " + s.getHoverName().getString());
            }
            xp = template.reward.levelXpAmount();
        } else {
            for (RewardItemEntry entry : quest.rewardItems) {
                lines.add(entry.count + "x " + prettify(entry.itemId));
            }
            xp = quest.rewardXp;
        }
        // No items and no positive XP gives null, which omits the page. Example: 2
        // "minecraft:diamond" and 5 XP render "Rewards:\n- 2x diamond\n- 5 XP".
        if (lines.isEmpty() && xp <= 0) return null;
        StringBuilder sb = new StringBuilder("Rewards:");
        for (String l : lines) sb.append("\n- ").append(l);
        if (xp > 0) sb.append("\n- ").append(xp).append(" XP");
        return sb.toString();
    }

    /** Returns a human-readable form of a namespaced id: strip namespace, swap underscores with spaces. */
    private static String prettify(String id) {
        // Example: "minecraft:ancient_city" becomes "ancient city".
        return shortName(id).replace('_', ' ');
    }

    private static String shortName(String id) {
        int colon = id.indexOf(':');
        // Only the first colon splits. An id without a colon passes through whole.
        return colon >= 0 ? id.substring(colon + 1) : id;
    }
}
