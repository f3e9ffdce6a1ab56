/*
 * Every 200 server ticks, walks each level's entities; for each villager it syncs the marker,
 * applies village nitwit handling, and decides whether to tag it as a random quest giver. A
 * registered giver stays registered unless the tracker reports it idle-expired; in that case it is
 * retired and re-evaluated in the same pass. An eligible villager that is not a story giver gets a
 * 5% chance per check while the nearby cap allows it. It is tagged regardless once it has been
 * eligible for ONE_DAY_TICKS. eligibleSince lives only in memory, so the fallback window restarts
 * after a server restart.
 */
package com.example.quest;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;

/**
 * Server-tick driven scheduler that converts eligible villagers into random
 * quest givers over time, with a per-area spawn cap and a guaranteed
 * fallback window.
 */
public final class RandomGiverScheduler
{
    private static final int CHECK_INTERVAL_TICKS = 200; // 10 seconds
    private static final double CHANCE_PER_CHECK = 0.05; // 5%
    /**
     * With checks 200 ticks apart, roughly 23 consecutive eligible checks pass before this
     * fallback applies.
     */
    private static final long ONE_DAY_TICKS = 4500L;

    /**
     * Maps a villager UUID to the game time it was first seen eligible. The entry is removed
     * whenever the villager turns ineligible or is tagged, which restarts its fallback window.
     */
    private static final Map<UUID, Long> eligibleSince = new HashMap<>();
    private static final Random RANDOM = new Random();

    private RandomGiverScheduler()
    {
    }

    public static void register()
    {
		ServerTickEvents.END_SERVER_TICK.register(RandomGiverScheduler::tick);
    }

    private static void tick(MinecraftServer server)
    {
        // Only ticks whose count is divisible by 200 do any work: 0, 200, 400, and so on.
        if (server.getTickCount() % CHECK_INTERVAL_TICKS != 0)
        {
            return;
        }

        for (ServerLevel level : server.getAllLevels())
        {
            // Loads the tracker state once before any villager is considered.
            RandomQuestGiverTracker.load(level);
            long gameTime = level.getGameTime();
            for (Entity entity : level.getAllEntities())
            {
                if (!(entity instanceof Villager villager))
                {
                    continue;
                }
                // Keep the villager's marker in sync with the tracker state.
                QuestGiverMarkerManager.reconcileGiverMarker(level, villager);
                QuestGiverTaggingHandler.ensureVillageNitwits(level, villager);
                considerVillager(level, villager, gameTime);
            }
        }
    }

    private static void considerVillager(ServerLevel level, Villager villager, long gameTime)
    {
        UUID uuid = villager.getUUID();
        if (RandomQuestGiverTracker.isRegistered(uuid))
        {
            // Already-registered giver: retire it once its idle time has run
            // out, then let it go through the normal registration path.
            if (RandomQuestGiverTracker.isExpiredIdle(uuid, gameTime))
            {
                RandomQuestGiverTracker.unregisterAndCooldown(uuid, gameTime);
                QuestGiverMarkerManager.removeMarker(level, uuid);
            }
            else
            {
                eligibleSince.remove(uuid);
                return;
            }
        }

        if (!VillagerQuestUtil.isEligibleGiver(villager))
        {
            eligibleSince.remove(uuid);
            return;
        }

        if (RandomQuestGiverTracker.isRegistered(uuid))
        {
            eligibleSince.remove(uuid);
            return;
        }

        if (VillageQuestGiverState.get(level).findVillageOriginByGiver(uuid) != null)
        {
            eligibleSince.remove(uuid);
            return;
        }

        QuestGiverTaggingHandler.tryTagStoryGiver(level, villager);
        // tryTagStoryGiver may just have made this villager a story giver; if so, it is never also
        // made a random giver.
        if (VillageQuestGiverState.get(level).findVillageOriginByGiver(uuid) != null)
        {
            eligibleSince.remove(uuid);
            return;
        }

        BlockPos pos = villager.blockPosition();
        // The first eligible check stores the current gameTime, and later checks reuse that value.
        long since = eligibleSince.computeIfAbsent(uuid, k -> gameTime);
        // Example: first seen eligible at 10000, guaranteed from 14500 onward, which bypasses both
        // the cap and the roll.
        boolean guaranteed = (gameTime - since) >= ONE_DAY_TICKS;
        // The cap is tested before the roll, so a full area never uses up a random draw.
        boolean shouldTag = guaranteed
            || (RandomQuestGiverTracker.underCap(pos) && RANDOM.nextDouble() < CHANCE_PER_CHECK);

        if (shouldTag)
        {
            RandomQuestGiverTracker.register(villager, gameTime);
            QuestGiverMarkerManager.spawnMarker(villager, QuestType.RANDOM);
            eligibleSince.remove(uuid);
        }
    }
}
