package com.example.quest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.Villager;

/**
 * Server-side state tracking which villagers are currently flagged as random
 * quest givers. Backed by {@link RandomGiverPersistentState}: every mutator
 * also writes through to the persistent state once a level is bound.
 */
public final class RandomQuestGiverTracker
{
    /**
     * Compared as a squared distance between block positions, 64 * 64 = 4096. The check covers a
     * sphere, including vertical distance.
     */
    private static final double CAP_RADIUS = 64.0; // blocks
    private static final int MAX_PER_RADIUS = 6;
    private static final long RETIRE_COOLDOWN_TICKS = 24000L / 4L; // 6000 ticks
    // Only a giver with zero accepted quests, untouched for this many ticks,
    // is eligible for expiry.
    public static final long IDLE_TIMEOUT_TICKS = 8400L;
    // In-memory copies of the persisted maps; mutators below write through to
    // RandomGiverPersistentState once load() has bound a level.
    private static final Map<UUID, BlockPos> activeGivers = new HashMap<>();
    private static final Map<UUID, Long> retiredAt = new HashMap<>();

    // acceptedCounts: per tagged giver, how many of its quests are currently
    // held by players. Absent key == 0.
    // idleSince: game time from which the giver counts as idle (set on
    // registration and when its accepted count drops to zero on abandon).
    private static final Map<UUID, Integer> acceptedCounts = new HashMap<>();
    private static final Map<UUID, Long> idleSince = new HashMap<>();

    /**
     * All of this state is static and shared by every level. One level at a time is bound for
     * write-through.
     */
    private static boolean loaded = false;
    private static ServerLevel boundLevel = null;

    private RandomQuestGiverTracker()
    {
    }

    /**
     * Loads every map from the level's {@link RandomGiverPersistentState} the
     * first time it is called for a server and binds that level for
     * write-through; later calls for the same server do nothing.
     */
    public static void load(ServerLevel level)
    {
        // Reloads only when the server instance changes. The first level loaded binds storage for
        // the whole server, so givers in every dimension are saved in that one level's data.
        if (loaded && boundLevel.getServer() == level.getServer())
        {
            return;
        }
        loaded = true;
        boundLevel = level;
        activeGivers.clear();
        acceptedCounts.clear();
        idleSince.clear();
        retiredAt.clear();
        RandomGiverPersistentState state = RandomGiverPersistentState.get(level);
        activeGivers.putAll(state.snapshotActiveGivers());
        acceptedCounts.putAll(state.snapshotAcceptedCounts());
        idleSince.putAll(state.snapshotIdleSince());
        retiredAt.putAll(state.snapshotRetiredAt());
    }

    private static RandomGiverPersistentState persisted()
    {
        // Null until load has run. Changes made before then exist only in memory, and load clears
        // them.
        return boundLevel != null ? RandomGiverPersistentState.get(boundLevel) : null;
    }

    public static void register(Villager villager, long gameTime)
    {
        UUID uuid = villager.getUUID();
        BlockPos pos = villager.blockPosition();
        activeGivers.put(uuid, pos);
        // Establish an idle-expiry baseline immediately on eligibility, not
        // on first quest-accept — an untouched giver must still be expirable
        // even if no player ever talks to it.
        idleSince.put(uuid, gameTime);
        RandomGiverPersistentState state = persisted();
        if (state != null)
        {
            state.putActiveGiver(uuid, pos);
            state.putIdleSince(uuid, gameTime);
        }
    }

    public static void unregister(UUID villagerUuid)
    {
        activeGivers.remove(villagerUuid);
        acceptedCounts.remove(villagerUuid);
        idleSince.remove(villagerUuid);
        // Deliberately NOT clearing retiredAt here — callers that need the
        // cooldown call markRetired() separately.
        RandomGiverPersistentState state = persisted();
        if (state != null)
        {
            state.removeActiveGiver(villagerUuid);
            state.removeAcceptedCount(villagerUuid);
            state.removeIdleSince(villagerUuid);
        }
    }

    /**
     * Removes a giver and starts its cooldown at {@code gameTime}.
     */
    public static void unregisterAndCooldown(UUID villagerUuid, long gameTime)
    {
        unregister(villagerUuid);
        markRetired(villagerUuid, gameTime);
    }

    public static void markRetired(UUID villagerUuid, long gameTime)
    {
        retiredAt.put(villagerUuid, gameTime);
        RandomGiverPersistentState state = persisted();
        if (state != null)
        {
            state.putRetiredAt(villagerUuid, gameTime);
        }
    }

    public static boolean isOnCooldown(UUID villagerUuid, long gameTime)
    {
        Long t = retiredAt.get(villagerUuid);
        // A giver retired at 10000 is on cooldown until 15999 and free again at 16000.
        return t != null && (gameTime - t) < RETIRE_COOLDOWN_TICKS;
    }

    public static boolean isRegistered(UUID villagerUuid)
    {
        return activeGivers.containsKey(villagerUuid);
    }

    public static Map<UUID, BlockPos> snapshotActiveGivers()
    {
        return new HashMap<>(activeGivers);
    }

    /** Updates the stored position of an already registered giver. */
    public static void reposition(UUID villagerUuid, BlockPos newPos)
    {
        if (activeGivers.containsKey(villagerUuid))
        {
            activeGivers.put(villagerUuid, newPos);
            RandomGiverPersistentState state = persisted();
            if (state != null)
            {
                state.putActiveGiver(villagerUuid, newPos);
            }
        }
    }

    public static boolean underCap(BlockPos pos)
    {
        return countNearby(pos) < MAX_PER_RADIUS;
    }

    /**
     * One more of this giver's quests has been accepted by a player.
     */
    public static void recordAccepted(UUID villagerUuid)
    {
        // An absent key counts as 0, so the first accept stores 1.
        int updated = acceptedCounts.merge(villagerUuid, 1, Integer::sum);
        RandomGiverPersistentState state = persisted();
        if (state != null)
        {
            state.putAcceptedCount(villagerUuid, updated);
        }
    }

    /**
     * One of this giver's quests has been completed and turned in.
     * Returns true if this was the last accepted quest from this giver.
     */
    public static boolean recordTurnedIn(UUID villagerUuid)
    {
        // An absent key gives -1 here. That entry is then removed and true is returned, so a
        // turn-in with no recorded accept still counts as the last one.
        int remaining = acceptedCounts.merge(villagerUuid, -1, Integer::sum);
        if (remaining <= 0)
        {
            acceptedCounts.remove(villagerUuid);
            RandomGiverPersistentState state = persisted();
            if (state != null)
            {
                state.removeAcceptedCount(villagerUuid);
            }
            return true;
        }
        RandomGiverPersistentState state = persisted();
        if (state != null)
        {
            state.putAcceptedCount(villagerUuid, remaining);
        }
        return false;
    }

    /**
     * One of this giver's quests was abandoned. When no accepted quests
     * remain, the idle-expiry timer restarts at {@code gameTime}.
     */
    public static void recordAbandoned(UUID villagerUuid, long gameTime)
    {
        // As with turn-in, an absent key counts as 0. Once no accepted quests remain, the idle
        // timer restarts at gameTime.
        int remaining = acceptedCounts.merge(villagerUuid, -1, Integer::sum);
        RandomGiverPersistentState state = persisted();
        if (remaining <= 0)
        {
            acceptedCounts.remove(villagerUuid);
            idleSince.put(villagerUuid, gameTime);
            if (state != null)
            {
                state.removeAcceptedCount(villagerUuid);
                state.putIdleSince(villagerUuid, gameTime);
            }
        }
        else if (state != null)
        {
            state.putAcceptedCount(villagerUuid, remaining);
        }
    }

    /**
     * True when this giver should be expired: zero accepted quests still in
     * progress AND idle since at least IDLE_TIMEOUT_TICKS ago.
     */
    public static boolean isExpiredIdle(UUID villagerUuid, long gameTime)
    {
        // While any accepted quest is still held, the giver never expires, however long it has
        // been idle.
        if (acceptedCounts.getOrDefault(villagerUuid, 0) > 0)
        {
            return false;
        }
        Long since = idleSince.get(villagerUuid);
        // A giver with no idleSince entry never expires through this check.
        return since != null && (gameTime - since) >= IDLE_TIMEOUT_TICKS;
    }

    /**
     * Moves the accepted-quest count from one giver UUID to another. If the
     * old UUID has no accepted quests, only its stored count is cleared.
     */
    public static void transferAcceptances(UUID oldGiverUuid, UUID newGiverUuid)
    {
        Integer count = acceptedCounts.remove(oldGiverUuid);
        RandomGiverPersistentState state = persisted();
        // Only the accepted count moves. Position, idle time and cooldown stay under the old UUID.
        if (count != null && count > 0)
        {
            acceptedCounts.put(newGiverUuid, count);
            if (state != null)
            {
                state.removeAcceptedCount(oldGiverUuid);
                state.putAcceptedCount(newGiverUuid, count);
            }
        }
        else if (state != null)
        {
            state.removeAcceptedCount(oldGiverUuid);
        }
    }

    private static long countNearby(BlockPos pos)
    {
        // Scans every giver on each call. Stored positions carry no dimension, so givers from
        // every level count toward the cap.
        return activeGivers.values().stream()
            .filter(p -> p.distSqr(pos) <= CAP_RADIUS * CAP_RADIUS)
            .count();
    }
}
