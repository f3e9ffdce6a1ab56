package com.example.spells;

import com.example.PlayerData;
import com.example.PlayerDataManager;
import com.example.Skill;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Tracks active toggle-mode spells per player.
 * Tick-driven: every server tick, executes active toggles and charges mana
 * based on the spell's tick-interval.
 */
public class ActiveToggleTracker {

    /**
     * Player to tier to skill, so each player has at most one active toggle per tier.
     */
    private static final Map<UUID, Map<Integer, Skill>> activeToggles = new HashMap<>();
    /**
     * Ticks counted since the last mana charge, per player and tier.
     */
    private static final Map<UUID, Map<Integer, Integer>> tickCounters = new HashMap<>();

    // Activation cooldown per tier: prevents rapid on/off toggling
    private static final int ACTIVATION_COOLDOWN_TICKS = 100; // 5 seconds
    /**
     * Set only when a toggle turns on. Turning off neither checks nor clears it, so the cooldown
     * outlasts forceOff.
     */
    private static final Map<UUID, Map<Integer, Integer>> lastActivationTick = new HashMap<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(ActiveToggleTracker::onServerTick);
    }

    /** Toggle: if the spell is already active in its tier, turn it off; otherwise turn it on. */
    public static boolean toggle(ServerPlayer player, Skill skill, Spell spell) {
        UUID id = player.getUUID();
        PlayerData data = PlayerDataManager.get(player);
        int tier = skill.grimTier;

        // A fresh map on a miss avoids creating entries for a plain lookup. Skills are compared by
        // identity.
        Skill current = activeToggles.getOrDefault(id, new HashMap<>()).get(tier);
        if (current == skill) {
            // Turn off
            spell.onToggleOff(player, data);
            activeToggles.getOrDefault(id, new HashMap<>()).remove(tier);
            tickCounters.getOrDefault(id, new HashMap<>()).remove(tier);
            return false;
        }

        // Cooldown check: prevent rapid on/off toggling
        int currentTick = player.level().getServer().getTickCount();
        Integer lastTick = lastActivationTick.getOrDefault(id, Map.of()).get(tier);
        // Example: turned on at tick 1000, the next activation in that tier is allowed from tick
        // 1100.
        if (lastTick != null && (currentTick - lastTick) < ACTIVATION_COOLDOWN_TICKS) {
            return false; // still on cooldown — do nothing
        }
        // Stamped before the displaced spell is turned off, so switching to another skill in the
        // same tier also waits out the cooldown.
        lastActivationTick.computeIfAbsent(id, k -> new HashMap<>()).put(tier, currentTick);

        // Displace existing toggle in this tier
        if (current != null) {
            // The displaced skill's map entry is overwritten by the put below, and its counter
            // restarts at 0.
            Spell oldSpell = SpellRegistry.get(current);
            if (oldSpell != null) oldSpell.onToggleOff(player, data);
        }

        // Turn on
        activeToggles.computeIfAbsent(id, k -> new HashMap<>()).put(tier, skill);
        tickCounters.computeIfAbsent(id, k -> new HashMap<>()).put(tier, 0);
        spell.onToggleOn(player, data);
        // Reports the state after onToggleOn, which may already have removed the entry.
        return isActive(id, skill);
    }

    public static boolean isActive(UUID playerId, Skill skill) {
        Map<Integer, Skill> tiers = activeToggles.get(playerId);
        if (tiers == null) return false;
        return tiers.get(skill.grimTier) == skill;
    }

    public static Skill getActive(UUID playerId) {
        Map<Integer, Skill> tiers = activeToggles.get(playerId);
        if (tiers == null) return null;
        // With several tiers active, the result follows HashMap iteration order, not tier.
        return tiers.values().stream().findFirst().orElse(null);
    }

    public static void forceOff(ServerPlayer player) {
        UUID id = player.getUUID();
        Map<Integer, Skill> tiers = activeToggles.get(id);
        if (tiers == null) return;
        for (Skill skill : tiers.values()) {
            Spell spell = SpellRegistry.get(skill);
            if (spell != null) spell.onToggleOff(player, PlayerDataManager.get(player));
        }
        // lastActivationTick is kept, so activation cooldowns still apply after a forced stop.
        activeToggles.remove(id);
        tickCounters.remove(id);
    }

    /**
     * Force off if the given skill is currently active (not just if data is out of sync).
     * Safe to call on non-toggle skills — silently does nothing.
     */
    public static void forceOffIfActive(ServerPlayer player, Skill skill) {
        UUID id = player.getUUID();
        Map<Integer, Skill> tiers = activeToggles.get(id);
        if (tiers == null) return;
        if (tiers.get(skill.grimTier) == skill) {
            Spell spell = SpellRegistry.get(skill);
            if (spell != null) spell.onToggleOff(player, PlayerDataManager.get(player));
            tiers.remove(skill.grimTier);
            tickCounters.getOrDefault(id, new HashMap<>()).remove(skill.grimTier);
        }
    }

    /**
     * Force off the tier-4 (ultimate) toggle spell, if one is active.
     */
    public static void forceOffIfTier4(ServerPlayer player, PlayerData data) {
        UUID id = player.getUUID();
        Map<Integer, Skill> tiers = activeToggles.get(id);
        if (tiers == null) return;

        Skill current = tiers.get(4);
        if (current != null) {
            Spell spell = SpellRegistry.get(current);
            if (spell != null) {
                spell.onToggleOff(player, data);
            }
            tiers.remove(4);
            tickCounters.getOrDefault(id, new HashMap<>()).remove(4);
        }
    }

    // ─── Tick Loop ────────────────────────────────────────────────────────────

    private static void onServerTick(MinecraftServer server) {
        // Only online players are ticked. Entries of offline players stay as they are.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            UUID id = player.getUUID();
            Map<Integer, Skill> tiers = activeToggles.get(id);
            if (tiers == null || tiers.isEmpty()) continue;

            PlayerData data = PlayerDataManager.get(player);

            // Snapshot iteration to allow removal
            for (Integer tier : new HashSet<>(tiers.keySet())) {
                Skill skill = tiers.get(tier);
                if (skill == null) continue;

                Spell spell = SpellRegistry.get(skill);
                if (spell == null) {
                    tiers.remove(tier);
                    tickCounters.getOrDefault(id, new HashMap<>()).remove(tier);
                    continue;
                }

                // Verify the player still has this skill active
                boolean desynced = switch (skill.grimTier) {
                    case 2 -> data.getSkillTier2() != skill;
                    case 4 -> data.getSkillTier4() != skill;
                    default -> false;
                };
                if (desynced) {
                    spell.onToggleOff(player, data);
                    tiers.remove(tier);
                    tickCounters.getOrDefault(id, new HashMap<>()).remove(tier);
                    continue;
                }

                // Run the spell's tick logic — it can return false to stop itself
                boolean keepRunning = spell.onToggleTick(player, data);
                if (!keepRunning) {
                    spell.onToggleOff(player, data);
                    tiers.remove(tier);
                    tickCounters.getOrDefault(id, new HashMap<>()).remove(tier);
                    continue;
                }

                int interval = spell.toggleTickInterval();
                int baseCostPerInterval = spell.toggleManaCostPerInterval();
                // Spells without a positive interval or cost still run their tick logic above but
                // never charge mana or touch the counter.
                if (interval <= 0 || baseCostPerInterval <= 0) continue;

                // Guard against missing counter entries during active toggle
                int counter = tickCounters.computeIfAbsent(id, k -> new HashMap<>()).getOrDefault(tier, 0) + 1;
                if (counter >= interval) {
                    counter = 0;
                    // Calculate staff-reduced cost
                    int costPerInterval = SpellApplier.staffManaCost(player, baseCostPerInterval);
                    // The check uses the staff-reduced cost, and mana exactly equal to the cost is
                    // enough.
                    if (data.mana < costPerInterval) {
                        // Out of mana: PUNISHMENT
                        ManaPunishment.apply(player);
                        spell.onToggleOff(player, data);
                        tiers.remove(tier);
                        tickCounters.getOrDefault(id, new HashMap<>()).remove(tier);
                        continue;
                    }
                    data.mana -= costPerInterval;
                    // The staff cost can reduce to 0, and a free charge does not wear the staff.
                    if (costPerInterval > 0) SpellApplier.damageStaffIfHeld(player);
                }
                // Always write counter when we reach this point
                tickCounters.computeIfAbsent(id, k -> new HashMap<>()).put(tier, counter);
            }
        }
    }
}
