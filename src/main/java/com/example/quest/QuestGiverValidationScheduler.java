package com.example.quest;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;

/**
 * Periodically verifies that villagers recorded as quest givers still exist in their
 * loaded chunks. When an assigned villager is missing across consecutive sweeps,
 * reassigns a quest giver via the reassignment handler.
 */
public final class QuestGiverValidationScheduler {
    /** Ticks between validation sweeps. */
    private static final int SWEEP_INTERVAL_TICKS = 6000;

    /** Consecutive missing sweeps before reassignment triggers. */
    private static final int MISSING_STREAK_THRESHOLD = 3;

    private QuestGiverValidationScheduler() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(QuestGiverValidationScheduler::tick);
    }

    private static void tick(MinecraftServer server) {
        // A sweep runs only when the tick count is a multiple of 6000, which is five minutes at
        // the normal 20 ticks per second. Three missed sweeps therefore take about fifteen
        // minutes.
        if (server.getTickCount() % SWEEP_INTERVAL_TICKS != 0) {
            return;
        }
        for (ServerLevel level : server.getAllLevels()) {
            VillageQuestGiverState state = VillageQuestGiverState.get(level);

            // Story quest givers recorded per village origin; dead givers are skipped.
            for (Map.Entry<BlockPos, UUID> entry : Map.copyOf(
                    state.allVillageGiverEntriesByOrigin()).entrySet()) {
                // The loop walks a copy of the entries, so a handler that changes the stored
                // givers cannot disturb the iteration.
                BlockPos villageOrigin = entry.getKey();
                UUID giverUuid = entry.getValue();
                if (state.isDead(giverUuid)) {
                    continue;
                }
                checkAndMaybeReassign(level, state, villageOrigin, giverUuid, /* isStory */ true);
            }

            // Random quest givers are checked only in the overworld
            if (level.dimension() == Level.OVERWORLD) {
                // Random givers are checked only against the overworld level. A random giver whose
                // anchor is in another dimension never builds a streak.
                for (Map.Entry<UUID, BlockPos> entry
                        : RandomQuestGiverTracker.snapshotActiveGivers().entrySet()) {
                    UUID giverUuid = entry.getKey();
                    BlockPos anchor = entry.getValue();
                    checkAndMaybeReassign(level, state, anchor, giverUuid, /* isStory */ false);
                }
            }
        }
    }

    /**
     * Counts consecutive sweeps in which the giver is absent. The handler runs once the count
     * reaches MISSING_STREAK_THRESHOLD.
     */
    private static void checkAndMaybeReassign(ServerLevel level,
                                               VillageQuestGiverState state,
                                               BlockPos anchor,
                                               UUID giverUuid,
                                               boolean isStory) {
        // An unloaded anchor leaves the streak as it is, neither reset nor raised. Misses only
        // accumulate while the area is loaded.
        if (!level.isLoaded(anchor)) {
            return; // chunk unloaded — skip counting this sweep
        }
        Entity found = level.getEntity(giverUuid);
        // An entity with this UUID that is not a living Villager counts as missing.
        boolean alive = found instanceof Villager v && v.isAlive();
        if (alive) {
            state.clearMissingStreak(giverUuid);
            return;
        }
        state.bumpMissingStreak(giverUuid);
        // This method does not clear the streak after it calls a handler.
        if (state.getMissingStreak(giverUuid) < MISSING_STREAK_THRESHOLD) {
            return;
        }
        if (isStory) {
            QuestGiverReassignmentHandler.handleMissingStoryGiver(level, anchor, giverUuid);
        } else {
            QuestGiverReassignmentHandler.handleMissingRandomGiver(level, anchor, giverUuid);
        }
    }
}
