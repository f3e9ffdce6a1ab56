package com.example.quest;

import com.example.network.ModHud;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Tells the player what happened to their quests: life-cycle events go to chat, progress
 * ticks to the mod's HUD line ({@link ModHud}). Wording follows the quest book's pages
 * ({@link QuestBookFactory}). Quest titles are coloured by kind: story (green), random
 * (yellow), purple.
 */
public final class QuestFeedback {

    /** How long a HUD progress line stays up (3 seconds). */
    private static final int HUD_TICKS = 60;

    private static final String OBJECTIVE_COMPLETE = "Objective complete! Return to the quest giver.";

    private QuestFeedback() {}

    // ---------------- Progress ----------------

    /** Progress changed: shows the book's progress line, or the objective-complete notice once met. */
    public static void progressUpdated(ServerPlayer player, ActiveQuest quest) {
        if (quest.isObjectiveSatisfied()) {
            objectiveComplete(player, quest);
            return;
        }
        ModHud.show(player, name(quest) + "§7: §f" + progressLine(quest), HUD_TICKS);
    }

    /** The objective has been met. */
    public static void objectiveComplete(ServerPlayer player, ActiveQuest quest) {
        chat(player, name(quest) + "§a: " + OBJECTIVE_COMPLETE);
    }

    // ---------------- Accept / complete / rewards ----------------

    public static void questAccepted(ServerPlayer player, ActiveQuest quest) {
        chat(player, "§6New quest: " + name(quest) + "§6 — read your quest book for the details.");
    }

    public static void questCompleted(ServerPlayer player, ActiveQuest quest) {
        chat(player, "§6Quest complete: " + name(quest) + "§6!");
    }

    /** A random or purple quest was turned in; says how many remain until the next purple quest. */
    public static void randomQuestCompleted(ServerPlayer player, ActiveQuest quest,
                                            int completedCount, int milestoneInterval) {
        questCompleted(player, quest);
        int remaining = milestoneInterval - (completedCount % milestoneInterval);
        if (remaining == milestoneInterval) {
            chat(player, "§7Random quests completed: §f" + completedCount
                    + "§7. §dYour next random quest will be a purple quest!");
        } else {
            chat(player, "§7Random quests completed: §f" + completedCount
                    + "§7. " + remaining + " more until a §dpurple quest§7.");
        }
    }

    /** Lists the rewards as the book's "Rewards:" page does. Nothing is sent for no rewards. */
    public static void rewardsGranted(ServerPlayer player, int xp, List<ItemStack> items) {
        if (items.isEmpty() && xp <= 0) return;
        StringBuilder sb = new StringBuilder("§aRewards:");
        for (ItemStack s : items) {
            sb.append("\n§f- ").append(s.getCount()).append("x ").append(s.getHoverName().getString());
        }
        if (xp > 0) sb.append("\n§f- ").append(xp).append(" XP");
        chat(player, sb.toString());
    }

    /** Turn-in refused: the required items are not all in the inventory. */
    public static void missingTurnInItems(ServerPlayer player, ActiveQuest quest) {
        StringBuilder needed = new StringBuilder();
        for (QuestObjective.Requirement req : quest.resolveRequirements()) {
            if (needed.length() > 0) needed.append(", ");
            needed.append(req.amount()).append("x ").append(prettify(req.targetId()));
        }
        chat(player, "§cYou don't have the items for " + name(quest)
                + "§c. Bring: §f" + needed + "§c.");
    }

    public static void noMoreStoryQuests(ServerPlayer player) {
        chat(player, "§7You have completed every story quest. This quest giver has nothing more to tell you.");
    }

    // ---------------- Losses and giver changes ----------------

    public static void questsLostOnDeath(ServerPlayer player, int count) {
        chat(player, "§cYou died and lost " + count + " random "
                + (count == 1 ? "quest" : "quests") + ". Your story quest is kept.");
    }

    public static void storyGiverDiedSeekReplacement(ServerPlayer player, ActiveQuest quest) {
        chat(player, "§cThe quest giver of " + name(quest)
                + "§c has died. Seek out another story quest giver to continue.");
    }

    public static void giverReassigned(ServerPlayer player, ActiveQuest quest) {
        chat(player, "§6Your quest giver for " + name(quest)
                + "§6 is gone; another villager has taken over. Return to them to turn it in.");
    }

    public static void giverPermanentlyLost(ServerPlayer player, ActiveQuest quest) {
        chat(player, "§cThe quest giver of " + name(quest)
                + "§c is gone for good and nobody took over. The quest has been removed.");
    }

    /** The quest book was thrown away: a random quest is abandoned, a story quest is kept. */
    public static void questBookDiscarded(ServerPlayer player, ActiveQuest quest) {
        if (quest.isStory) {
            chat(player, "§7You threw away the book for " + name(quest)
                    + "§7. Story quests can't be abandoned; ask the quest giver for a new copy.");
        } else {
            chat(player, "§cYou abandoned the quest " + name(quest) + "§c.");
        }
    }

    // ---------------- Helpers ----------------

    private static void chat(ServerPlayer player, String text) {
        player.sendSystemMessage(Component.literal(text));
    }

    /** The quest title, coloured by kind. */
    private static String name(ActiveQuest quest) {
        String colour = quest.isStory ? "§a" : quest.isPurple ? "§d" : "§e";
        return colour + quest.resolveTitle();
    }

    /** The progress line of the quest book's progress page, on one line. */
    private static String progressLine(ActiveQuest quest) {
        QuestObjectiveType type = quest.resolveObjectiveType();
        if (type == QuestObjectiveType.ENTER_NETHER) {
            return "Travel to the Nether.";
        }
        if (quest.isStructureObjective()) {
            return "Explore to find " + prettify(quest.resolveTargetId()) + ".";
        }
        String verb = switch (type) {
            case KILL_MOB -> "killed";
            case ATTACK_MOB -> "punched";
            default -> "retrieved";
        };
        List<QuestObjective.Requirement> reqs = quest.resolveRequirements();
        if (reqs.size() <= 1) {
            return prettify(quest.resolveTargetId()) + ": " + quest.progress + "/"
                    + quest.resolveAmountRequired() + " " + verb + ".";
        }
        StringBuilder sb = new StringBuilder();
        for (QuestObjective.Requirement req : reqs) {
            int have = quest.requirementProgress.getOrDefault(req.targetId(), 0);
            if (sb.length() > 0) sb.append(", ");
            sb.append(prettify(req.targetId())).append(": ")
                    .append(have).append("/").append(req.amount());
        }
        return sb.append(" ").append(verb).append(".").toString();
    }

    /** A namespaced id without its namespace, underscores as spaces. */
    private static String prettify(String id) {
        int colon = id.indexOf(':');
        return (colon >= 0 ? id.substring(colon + 1) : id).replace('_', ' ');
    }
}
