package com.example.spells;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Tracks per-player, per-spell cooldowns using server tick counts.
 */
public class SpellCooldownTracker {

    // playerId → (spellId → expiryTick)
    private static final Map<UUID, Map<String, Integer>> cooldowns = new HashMap<>();

    /**
     * Returns {@code true} if the given spell is still on cooldown for the player.
     * A cooldown of zero ticks is always ready.
     */
    public static boolean isOnCooldown(UUID playerId, String spellId, int currentTick) {
        Map<String, Integer> playerCooldowns = cooldowns.get(playerId);
        if (playerCooldowns == null) return false;
        Integer readyAt = playerCooldowns.get(spellId);
        // The stored value is the expiry tick, and the spell is ready on that tick itself. With a
        // cooldown of 0, readyAt equals the current tick, so it is ready at once. With a cooldown
        // of 1, only the same tick is blocked.
        return readyAt != null && currentTick < readyAt;
    }

    /**
     * Returns the remaining cooldown in ticks, or 0 if the spell is ready.
     */
    public static int remaining(UUID playerId, String spellId, int currentTick) {
        Map<String, Integer> playerCooldowns = cooldowns.get(playerId);
        if (playerCooldowns == null) return 0;
        Integer readyAt = playerCooldowns.get(spellId);
        if (readyAt == null) return 0;
        // Expired entries are never removed, so a past expiry must be clamped to 0.
        return Math.max(0, readyAt - currentTick);
    }

    /**
     * Records a cooldown for the given spell starting at {@code currentTick}.
     */
    public static void startCooldown(UUID playerId, String spellId, int currentTick, int cooldownTicks) {
        cooldowns
            .computeIfAbsent(playerId, k -> new HashMap<>())
            .put(spellId, currentTick + cooldownTicks);
    }

    /** Clears all cooldowns for a player. */
    public static void clear(UUID playerId) {
        cooldowns.remove(playerId);
    }

    /** Clears the cooldown for one spell, making it cast-ready immediately. */
    public static void clear(UUID playerId, String spellId) {
        Map<String, Integer> playerCooldowns = cooldowns.get(playerId);
        if (playerCooldowns != null) playerCooldowns.remove(spellId);
    }
}
