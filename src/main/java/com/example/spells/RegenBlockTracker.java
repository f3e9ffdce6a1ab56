package com.example.spells;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

/**
 * Tracks which entities have regeneration temporarily suppressed.
 * Systems that need to block natural regen call
 * block(entity, currentTick, durationTicks); healing code checks isBlocked()
 * before healing.
 *
 * Keyed by entity UUID.
 */
public class RegenBlockTracker {

    // UUID → absolute server tick at which the block expires
    private static final Map<UUID, Integer> blockedUntilTick = new HashMap<>();

    /**
     * Block regeneration on this entity for durationTicks ticks from now.
     * If a block already exists, the later expiry is kept.
     */
    public static void block(LivingEntity entity, int currentTick, int durationTicks) {
        int until = currentTick + durationTicks;
        // merge with max keeps the later expiry, so a shorter block never shortens an existing
        // one.
        blockedUntilTick.merge(entity.getUUID(), until, Math::max);
    }

    /**
     * Returns true if this entity's regen is currently suppressed.
     */
    public static boolean isBlocked(LivingEntity entity, int currentTick) {
        Integer until = blockedUntilTick.get(entity.getUUID());
        // Example: a block made at tick 100 for 40 ticks lasts through tick 139 and has ended at
        // 140.
        return until != null && currentTick < until;
    }

    /** Prune expired entries — call occasionally to avoid unbounded map growth. */
    public static void prune(int currentTick) {
        // Uses the same ≥ boundary as isBlocked, so only entries that are no longer blocking are
        // removed.
        blockedUntilTick.entrySet().removeIf(e -> currentTick >= e.getValue());
    }
}
