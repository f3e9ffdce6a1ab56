package com.example.quest;

import com.example.PlayerData;
import com.example.PlayerDataManager;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps quest givers reachable when the villagers behind them die.
 * <ul>
 *   <li>Story: if the assigned villager of a village dies, the closest eligible
 *       nearby villager becomes the new story-quest giver. If there is none,
 *       the giver is marked dead and affected players are told to seek a
 *       replacement.</li>
 *   <li>Random: if a repeatable-quest giver dies, another eligible villager
 *       inherits the giver role and their outstanding accepted quests;
 *       otherwise the giver is marked permanently lost.</li>
 * </ul>
 */
public final class QuestGiverReassignmentHandler {

	/**
	 * Half the edge length of the box searched for a replacement giver.
	 */
	private static final double REPLACEMENT_SEARCH_RADIUS = 32.0;

	private QuestGiverReassignmentHandler() {
	}

	public static void register() {
		// Runs for every villager that dies in a server level, giver or not.
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
			if (entity instanceof Villager villager && villager.level() instanceof ServerLevel level) {
				handleGiverLoss(level, villager);
			}
		});
	}

	/**
	 * Handle the death of a villager: if it was a story or random quest giver,
	 * record the death and hand its role to a nearby replacement.
	 *
	 * @param level         loaded world
	 * @param deadVillager  the villager that died
	 */
	public static void handleGiverLoss(ServerLevel level, Villager deadVillager) {
		// The tracker must be loaded before isRegistered is asked below.
		RandomQuestGiverTracker.load(level);
		UUID deadUuid = deadVillager.getUUID();
		VillageQuestGiverState villageState = VillageQuestGiverState.get(level);

		// Clean up the dead villager's marker immediately.
		QuestGiverMarkerManager.removeMarker(level, deadUuid);

		BlockPos villageOrigin = villageState.findVillageOriginByGiver(deadUuid);
		boolean wasStoryGiver = villageOrigin != null;
		// Story takes precedence. A villager that is both a story giver and a registered random
		// giver is handled only as a story giver.
		boolean wasRandomGiver = !wasStoryGiver && RandomQuestGiverTracker.isRegistered(deadUuid);

		if (!wasStoryGiver && !wasRandomGiver) {
			return;
		}

		// Record where and when the giver died.
		villageState.recordGiverDeath(deadUuid, deadVillager.blockPosition(), level.getGameTime());
		villageState.clearMissingStreak(deadUuid);

		// Try to find a suitable replacement villager to step in as a quest giver
		Villager replacement = findEligibleReplacement(level, deadVillager.blockPosition(), deadUuid);

		if (wasStoryGiver) {
			handleStoryGiverDeath(level, villageState, villageOrigin, deadUuid, replacement);
		} else {
			handleRandomGiverDeath(level, villageState, deadUuid, replacement);
		}
	}

	/**
	 * Declare a stored story giver gone without an observed death. Runs the
	 * same replacement / permadeath logic as an observed death, searching
	 * around the village origin.
	 */
	public static void handleMissingStoryGiver(ServerLevel level, BlockPos villageOrigin, UUID deadUuid) {
		RandomQuestGiverTracker.load(level);
		VillageQuestGiverState villageState = VillageQuestGiverState.get(level);
		// No death was observed, so the village origin is recorded as the giver's last position.
		villageState.recordGiverDeath(deadUuid, villageOrigin, level.getGameTime());
		QuestGiverMarkerManager.removeMarker(level, deadUuid);
		Villager replacement = findEligibleReplacement(level, villageOrigin, deadUuid);
		handleStoryGiverDeath(level, villageState, villageOrigin, deadUuid, replacement);
		villageState.clearMissingStreak(deadUuid);
	}

	/** Repeatable quest-giver twin of {@link #handleMissingStoryGiver}. */
	public static void handleMissingRandomGiver(ServerLevel level, BlockPos anchor, UUID deadUuid) {
		RandomQuestGiverTracker.load(level);
		VillageQuestGiverState villageState = VillageQuestGiverState.get(level);
		villageState.recordGiverDeath(deadUuid, anchor, level.getGameTime());
		QuestGiverMarkerManager.removeMarker(level, deadUuid);
		Villager replacement = findEligibleReplacement(level, anchor, deadUuid);
		handleRandomGiverDeath(level, villageState, deadUuid, replacement);
		villageState.clearMissingStreak(deadUuid);
	}

	/**
	 * Make the replacement villager the village's story giver when the current
	 * giver dies. Otherwise, mark the giver dead and notify affected players.
	 *
	 * @param villageState VillageQuestGiverState
	 * @param villageOrigin origin of the village the dead giver belonged to
	 * @param deadUuid the dead giver
	 * @param replacement the new giver, or {@code null} if none was found
	 */
	private static void handleStoryGiverDeath(ServerLevel level, VillageQuestGiverState villageState,
											  BlockPos villageOrigin, UUID deadUuid, Villager replacement) {
		if (replacement != null) {
			// Replacement villager found!
			villageState.replaceGiver(villageOrigin, deadUuid, replacement.getUUID());
			// The marker is spawned before players are reassigned. That way refreshVisibility
			// finds the new giver's link and can send the marker to them.
			QuestGiverMarkerManager.spawnMarker(replacement, QuestType.STORY);
			reassignGiverAcrossPlayers(level, deadUuid, replacement.getUUID());
		} else {
			// No replacement found
			villageState.markDead(deadUuid);
			notifyStoryGiverDied(level, deadUuid);
		}
	}

	/**
	 * Hand a dead repeatable-quest giver's role and accepted quests to the
	 * replacement villager. Otherwise, mark the giver permanently lost.
	 *
	 * @param villageState VillageQuestGiverState
	 * @param deadUuid the dead giver
	 * @param replacement the new giver, or {@code null} if none was found
	 */
	private static void handleRandomGiverDeath(ServerLevel level, VillageQuestGiverState villageState,
											   UUID deadUuid, Villager replacement) {
		if (replacement != null) {
			// New giver found!
			RandomQuestGiverTracker.transferAcceptances(deadUuid, replacement.getUUID());
			// Registered before the marker is spawned. playerNeedsQuest is then true for every
			// player, so spawnMarker hides the new marker from no one.
			RandomQuestGiverTracker.register(replacement, level.getGameTime());
			RandomQuestGiverTracker.unregister(deadUuid);
			villageState.recordReassignment(deadUuid, replacement.getUUID());
			QuestGiverMarkerManager.spawnMarker(replacement, QuestType.RANDOM);
			reassignGiverAcrossPlayers(level, deadUuid, replacement.getUUID());
		} else {
			// No replacements
			RandomQuestGiverTracker.unregister(deadUuid);
			villageState.markPermanentlyLost(deadUuid);
		}
	}

	/**
	 * Inform online players whose story quest giver died that nobody
	 * could take over.
	 *
	 * @param level           loaded world
	 * @param originalStoryGiverUuid the dead story quest giver
	 */
	private static void notifyStoryGiverDied(ServerLevel level, UUID originalStoryGiverUuid) {
		for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
			PlayerData data = PlayerDataManager.get(player);
			ActiveQuest quest = data.questProgress.storyQuest;
			if (quest != null && originalStoryGiverUuid.equals(quest.giverUuid)) {
				QuestFeedback.storyGiverDiedSeekReplacement(player, quest);
				// Lets catchUpOnOpen skip repeating the same message when the quest is next
				// opened. Offline players are not reached here and get it from catchUpOnOpen
				// instead.
				quest.giverDeathNotified = true;
			}
		}
	}

	/**
	 * Scan all known story-giver assignments and return the
	 * first alive villager that isn't {@code exclude}.
	 *
	 * @param level   loaded world
	 * @param exclude UUID of a villager to skip (typically the just-dead one)
	 * @return UUID of another living story giver, or {@code null}
	 */
	private static UUID findAnyAliveStoryGiver(ServerLevel level, UUID exclude) {
		VillageQuestGiverState state = VillageQuestGiverState.get(level);
		for (Map.Entry<BlockPos, UUID> entry : state.allVillageGiverEntriesByOrigin().entrySet()) {
			UUID candidate = entry.getValue();
			if (!candidate.equals(exclude) && !state.isDead(candidate)) {
				// Only villagers currently loaded in this level can be picked.
				Entity found = level.getEntity(candidate);
				if (found instanceof Villager v && v.isAlive()) {
					return candidate;
				}
			}
		}
		return null;
	}

	/**
	 * When a giver dies and a replacement is found, every online player with
	 * a quest attached to the old giver needs their state updated.
	 *
	 * <ul>
	 *   <li>{@link QuestProgress#reassignGiver} — moves the quests to the new giver.</li>
	 *   <li>Held quest books for the old giver are restamped.</li>
	 *   <li>{@link QuestGiverMarkerManager#refreshVisibility(ServerPlayer, UUID)}
	 *       — swaps marker visibility from old UUID to new UUID.</li>
	 *   <li>{@link QuestFeedback#giverReassigned(ServerPlayer, ActiveQuest)} —
	 *       informs the player their quest giver has changed.</li>
	 * </ul>
	 *
	 * @param level    loaded world
	 * @param oldGiver UUID of the dead giver
	 * @param newGiver UUID of the replacement giver
	 */
	public static void reassignGiverAcrossPlayers(ServerLevel level, UUID oldGiver, UUID newGiver) {
		for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
			PlayerData data = PlayerDataManager.get(player);
			QuestProgress progress = data.questProgress;

			// Both checks run before reassignGiver, since afterwards the quests are filed under
			// newGiver.
			boolean touchedStory = progress.storyQuest != null
					&& oldGiver.equals(progress.storyQuest.giverUuid);
			ActiveQuest touchedRandom = progress.getRandomQuest(oldGiver);

			if (!touchedStory && touchedRandom == null) {
				continue;
			}

			progress.reassignGiver(oldGiver, newGiver);
			restampHeldBook(player, oldGiver, newGiver);
			// Both UUIDs are refreshed, so whichever marker still exists ends up matching the
			// player's new quest.
			QuestGiverMarkerManager.refreshVisibility(player, oldGiver);
			QuestGiverMarkerManager.refreshVisibility(player, newGiver);

			if (touchedStory) {
				QuestFeedback.giverReassigned(player, progress.storyQuest);
			}
			if (touchedRandom != null) {
				QuestFeedback.giverReassigned(player, touchedRandom);
			}
		}
	}

	/**
	 * Bring a quest up to date with any giver reassignments that happened
	 * while the player wasn't around.
	 * <ol>
	 *   <li>If a random quest's giver is permanently lost → remove the quest
	 *       and all copies of its book, and tell the player.</li>
	 *   <li>Resolve the current giver through the reassignment chain; a dead
	 *       story giver falls back to any other living story giver.</li>
	 *   <li>If redirected → update the ActiveQuest and the held book.</li>
	 * </ol>
	 */
	public static void catchUpOnOpen(ServerPlayer player, ActiveQuest quest) {
		if (quest.giverUuid == null) {
			return;
		}
		if (!(player.level() instanceof ServerLevel level)) {
			return;
		}

		VillageQuestGiverState state = VillageQuestGiverState.get(level);

		// Permanently lost → remove quest and its books
		if (!quest.isStory && state.isPermanentlyLost(quest.giverUuid)) {
			PlayerData data = PlayerDataManager.get(player);
			data.questProgress.removeRandomQuest(quest.giverUuid);
			QuestBookFactory.removeAllCopies(player, quest.questId);
			QuestFeedback.giverPermanentlyLost(player, quest);
			return;
		}

		// Resolve redirect chain for the old giver
		UUID current = state.resolveCurrentGiver(quest.giverUuid);

		// Story quest: fall back to any alive story giver in the level if
		// the resolved giver is dead.
		if (quest.isStory && state.isDead(current)) {
			// The dead giver is excluded, so the fallback is always a different villager.
			UUID anyAlive = findAnyAliveStoryGiver(level, current);
			if (anyAlive != null) {
				// Recorded so later resolveCurrentGiver calls follow the same redirect instead of
				// picking again.
				state.recordReassignment(current, anyAlive);
				current = anyAlive;
			}
		}

		if (current.equals(quest.giverUuid)) {
			// Giver unchanged -> if death wasn't surfaced yet, tell the player
			if (quest.isStory && state.isDead(current) && !quest.giverDeathNotified) {
				quest.giverDeathNotified = true;
				QuestFeedback.storyGiverDiedSeekReplacement(player, quest);
			}
			return;
		}

		// Giver changed -> Update quest to swap old -> new and update held book
		UUID old = quest.giverUuid;
		quest.giverUuid = current;
		PlayerDataManager.get(player).questProgress.reassignGiver(old, current);
		// Reset so that a later death of the new giver is reported again.
		quest.giverDeathNotified = false;
		// A known position is kept. Only a missing one is filled from the old giver's recorded
		// last position.
		if (quest.lastKnownGiverPos == null) {
			BlockPos deadPos = state.getDeadGiverLastPos(old);
			if (deadPos != null) {
				quest.lastKnownGiverPos = deadPos;
			}
		}
		restampHeldBook(player, old, current);
		QuestGiverMarkerManager.refreshVisibility(player, old);
		QuestGiverMarkerManager.refreshVisibility(player, current);
		QuestFeedback.giverReassigned(player, quest);
	}

	/**
	 * If the player is holding a quest book for the old giver, restamp it
	 * with the replacement giver.
	 */
	private static void restampHeldBook(ServerPlayer player, UUID oldGiver, UUID newGiver) {
		// Only the main and off hand are restamped. Copies elsewhere in the inventory keep the old
		// giver.
		for (InteractionHand hand : InteractionHand.values()) {
			ItemStack stack = player.getItemInHand(hand);
			if (QuestBookFactory.isQuestBookFor(stack, oldGiver)) {
				QuestBookFactory.restampGiver(stack, newGiver);
			}
		}
	}

	/**
	 * Find an eligible replacement villager in a 64-block cube around the
	 * anchor. If multiple candidates, choose the closest one.
	 * <p>
	 * Filters out: the dead villager, villagers not eligible as givers,
	 * current story givers and registered random quest givers.
	 *
	 * @param level    loaded world
	 * @param anchor   position anchor (dead villager's block pos)
	 * @param deadUuid UUID of the villager that just died (to exclude)
	 * @return closest eligible villager, or {@code null} if none found
	 */
	private static Villager findEligibleReplacement(ServerLevel level, BlockPos anchor, UUID deadUuid) {
		// ofSize takes full edge lengths: 64 x 64 x 64 centred on the anchor block's centre,
		// reaching 32 blocks each way.
		AABB box = AABB.ofSize(Vec3.atCenterOf(anchor),
				REPLACEMENT_SEARCH_RADIUS * 2,
				REPLACEMENT_SEARCH_RADIUS * 2,
				REPLACEMENT_SEARCH_RADIUS * 2);

		// Existing story givers and registered random givers are filtered out, so a replacement
		// never ends up holding two giver roles.
		List<Villager> candidates = level.getEntitiesOfClass(Villager.class, box,
				v -> !v.getUUID().equals(deadUuid)
						&& VillagerQuestUtil.isEligibleGiver(v)
						&& VillageQuestGiverState.get(level).findVillageOriginByGiver(v.getUUID()) == null
						&& !RandomQuestGiverTracker.isRegistered(v.getUUID()));

		// Pick the closest candidate
		Villager closest = null;
		double bestDistSq = Double.MAX_VALUE;
		for (Villager candidate : candidates) {
			// Squared distance from the candidate's block position to the anchor. With strict < a
			// tie keeps the earlier candidate.
			double distSq = candidate.blockPosition().distSqr(anchor);
			if (distSq < bestDistSq) {
				bestDistSq = distSq;
				closest = candidate;
			}
		}
		return closest;
	}
}
