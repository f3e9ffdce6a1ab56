package com.example.quest;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Tags villagers as story quest givers, one per village, and makes sure
 * villages get their extra nitwits.
 * <p>
 * A village is identified by the minimum corner of its structure's bounding
 * box. If the village's current giver is dead, the next eligible villager
 * seen there takes over and players' quests are moved to it.
 */
public final class QuestGiverTaggingHandler {

	private QuestGiverTaggingHandler() {
	}

	/**
	 * Rings of probes at 8, 16 and 24 blocks from the villager.
	 */
	private static final int ORIGIN_FALLBACK_SEARCH_RADIUS = 24;
	private static final int ORIGIN_FALLBACK_SEARCH_STEP = 8;

	/**
	 * Make sure the village around a living, adult villager has its extra
	 * nitwits.
	 *
	 * @param level   loaded world
	 * @param villager a spawned or existing villager in a loaded chunk
	 */
	public static void ensureVillageNitwits(ServerLevel level, Villager villager) {
		if (!villager.isAlive()) {
			return;
		}
		// Only adult villagers trigger the check
		if (villager.isBaby()) {
			return;
		}
		BlockPos villageOrigin = lookupVillageOrigin(level, villager.blockPosition());
		if (villageOrigin == null) {
			return;
		}
		VillageNitwitSpawner.ensureExtraNitwits(level, villageOrigin);
	}

	/**
	 * Attempt to claim the given villager as a story-quest giver if their
	 * village doesn't already have one.
	 * <p>
	 * If the slot is already filled and the stored giver has died, the new
	 * villager takes their place, gets a marker, and players' quests are
	 * reassigned to it.
	 *
	 * @param level    loaded world containing the villager
	 * @param villager candidate villager entering the world
	 */
	public static void tryTagStoryGiver(ServerLevel level, Villager villager) {
		// Only eligible villagers can become givers
		if (!VillagerQuestUtil.isEligibleGiver(villager)) {
			return;
		}

		// Which village does this villager belong to?
		BlockPos villageOrigin = lookupVillageOrigin(level, villager.blockPosition());
		if (villageOrigin == null) {
			return;
		}

		VillageQuestGiverState state = VillageQuestGiverState.get(level);
		UUID existingGiver = state.getGiver(villageOrigin);
		if (existingGiver != null) {
			// The slot is filled, is the occupant still alive?
			if (!state.isDead(existingGiver)) {
				return;
			}
			// previous giver died -> replace them from this village
			UUID deadGiver = existingGiver;
			// Swap the dead giver for this villager in the village slot
			state.replaceGiver(villageOrigin, deadGiver, villager.getUUID());
			// Mark the new giver
			QuestGiverMarkerManager.spawnMarker(villager, QuestType.STORY);

			// Runs after spawnMarker so refreshVisibility finds the new giver's marker link.
			QuestGiverReassignmentHandler.reassignGiverAcrossPlayers(level, deadGiver, villager.getUUID());
			return;
		}

		// Village has no giver assigned -> bootstrap with this villager
		state.setGiver(villageOrigin, villager.getUUID());
		// Assign marker above their head
		QuestGiverMarkerManager.spawnMarker(villager, QuestType.STORY);
	}

	/**
	 * Resolve the village origin for the structure surrounding
	 * {@code villagerPos}, or {@code null} when no village is found there
	 * or at the nearby probe positions.
	 *
	 * @param level      loaded world
	 * @param villagerPos block position of the villager
	 * @return minimum corner of the village's bounding box, or {@code null}
	 */
	private static BlockPos lookupVillageOrigin(ServerLevel level, BlockPos villagerPos) {
		StructureStart start = level.structureManager()
				.getStructureWithPieceAt(villagerPos, StructureTags.VILLAGE);
		// INVALID_START is the "no structure here" result, checked alongside null.
		if (start == null || start == StructureStart.INVALID_START) {
			start = findNearbyVillageStart(level, villagerPos);
		}
		if (start == null || start == StructureStart.INVALID_START) {
			return null;
		}
		BoundingBox bb = start.getBoundingBox();
		// Any piece of the same village yields the same minimum corner, so all its villagers share
		// one key.
		return new BlockPos(bb.minX(), bb.minY(), bb.minZ());
	}

	/**
	 * Probe a grid of positions around the villager for a village piece,
	 * at distances of 8, 16 and 24 blocks.
	 */
	private static StructureStart findNearbyVillageStart(ServerLevel level, BlockPos villagerPos) {
		// For each ring r the offsets are -r, 0 and r on both x and z, skipping the centre. That
		// gives 8 probes per ring and 24 in all, all at the villager's height. The closest ring
		// with a village piece wins.
		for (int r = ORIGIN_FALLBACK_SEARCH_STEP; r <= ORIGIN_FALLBACK_SEARCH_RADIUS; r += ORIGIN_FALLBACK_SEARCH_STEP) {
			for (int dx = -r; dx <= r; dx += r) {
				for (int dz = -r; dz <= r; dz += r) {
					if (dx == 0 && dz == 0) {
						continue;
					}
					BlockPos probe = villagerPos.offset(dx, 0, dz);
					StructureStart candidate = level.structureManager()
							.getStructureWithPieceAt(probe, StructureTags.VILLAGE);
					if (candidate != null && candidate != StructureStart.INVALID_START) {
						return candidate;
					}
				}
			}
		}
		return null;
	}
}
