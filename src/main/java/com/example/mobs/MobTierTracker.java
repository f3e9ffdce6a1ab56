package com.example.mobs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Tracks per-entity tier, level and derived data using the entity's unique UUID
 * so the values survive chunk unloads.
 */
public class MobTierTracker {

    // Tier per mob UUID
    private static final Map<UUID, Integer>   tierMap             = new HashMap<>();
    // Cached damage multiplier per mob UUID
    private static final Map<UUID, Double>    damageMultiplierMap = new HashMap<>();
    // Super-power assigned to the mob
    private static final Map<UUID, MobPower>  powerMap            = new HashMap<>();
    // Whether this mob is a Mutant variant
    private static final Map<UUID, Boolean>   mutantMap           = new HashMap<>();
    // Level per UUID
    private static final Map<UUID, Integer>   levelMap             = new HashMap<>();
    // Game time of the last kill-triggered level up per mob
    private static final Map<UUID, Long>      lastKillLevelUpMap   = new HashMap<>();

    // Minimum ticks between kill-triggered level ups for the same mob (10 min)
    private static final long KILL_LEVEL_UP_COOLDOWN_TICKS = 20 * 60 * 10;

    /** Returns true when enough time has passed for a mob to gain a kill-level. */
    public static boolean canLevelUpFromKill(UUID mobId, long currentGameTime) {
        Long last = lastKillLevelUpMap.get(mobId);
        // With no recorded time the mob has never kill-levelled, so it may level at once. The
        // cooldown is 20*60*10 = 12000 ticks, so a level up at tick 5000 allows the next at 17000.
        return last == null || (currentGameTime - last) >= KILL_LEVEL_UP_COOLDOWN_TICKS;
    }

    /** Call after a successful kill-level so the cooldown timer resets. */
    public static void markLeveledUpFromKill(UUID mobId, long currentGameTime) {
        lastKillLevelUpMap.put(mobId, currentGameTime);
    }

    // -------------------------------------------------------------------------
    //  BASIC LEVEL ACCESSORS
    // -------------------------------------------------------------------------

    public static void setTier(UUID mobId, int tier) {
        tierMap.put(mobId, tier);
    }

    public static int getTier(UUID mobId) {
        // Mobs never tracked read as tier 0.
        return tierMap.getOrDefault(mobId, 0);
    }

    /** Stores the damage multiplier for the mob. */
    public static void setDamageMultiplier(UUID mobId, double multiplier) {
        damageMultiplierMap.put(mobId, multiplier);
    }

    public static double getDamageMultiplier(UUID mobId) {
        // A default of 1.0 leaves damage unscaled for untracked mobs.
        return damageMultiplierMap.getOrDefault(mobId, 1.0);
    }

    public static void setPower(UUID mobId, MobPower power) { powerMap.put(mobId, power); }
    /**
     * Unlike the other getters, this returns null for a mob with no power set.
     */
    public static MobPower getPower(UUID mobId)             { return powerMap.get(mobId); }

    public static void setMutant(UUID mobId, boolean mutant) { mutantMap.put(mobId, mutant); }
    /**
     * A missing entry reads as not mutant.
     */
    public static boolean isMutant(UUID mobId)               { return mutantMap.getOrDefault(mobId, false); }

    public static void setLevel(UUID mobId, int level) { levelMap.put(mobId, level); }
    public static int  getLevel(UUID mobId)             { return levelMap.getOrDefault(mobId, 0); }

    // -------------------------------------------------------------------------
    //  CLEANUP
    // -------------------------------------------------------------------------

    public static void remove(UUID mobId) {
        // These static maps only shrink here, so a UUID's entries stay for the life of the process
        // until this is called.
        tierMap.remove(mobId);
        damageMultiplierMap.remove(mobId);
        powerMap.remove(mobId);
        mutantMap.remove(mobId);
        levelMap.remove(mobId);
        lastKillLevelUpMap.remove(mobId);
    }
}
