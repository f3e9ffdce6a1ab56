package com.example.spells;

import com.example.PlayerData;

import net.minecraft.server.level.ServerPlayer;

/**
 * All Tier 2 spells implement this interface.
 *
 * <p>Each spell has a fixed mana cost (deducted directly from PlayerData.mana),
 * a server-side cooldown in ticks (20 ticks = 1 second), and an XP reward
 * granted upon successful cast.
 *
 * <p><b>Toggle spells</b>: if {@link #isToggle()} returns {@code true}, the spell is
 * treated as an on/off toggle. {@link #onToggleOn} / {@link #onToggleOff} are
 * called on each state transition. {@link #onToggleTick} returns {@code true} to keep
 * the spell on, or {@code false} to deactivate it.
 */
public interface Spell {

    /** Unique string identifier. */
    String id();

    /** Mana consumed on cast or on toggle activation (integer). */
    int manaCost();

    /** Server ticks before the spell can be cast again. */
    int cooldownTicks();

    /** Magic XP awarded per cast. */
    double expReward();

    // ── Toggle-spell API ──────────────────────────────────────────────────

    /**
     * Whether this spell uses on/off toggle mechanics rather than instant cast.
     * Default: {@code false} (normal cast spells).
     */
    default boolean isToggle() { return false; }

    /**
     * Called once when the spell is toggled ON.
     */
    default void onToggleOn(ServerPlayer player, PlayerData data) {}

    /**
     * Called once when the spell is toggled OFF.
     */
    default void onToggleOff(ServerPlayer player, PlayerData data) {}

    /**
     * Called periodically while the toggle is active.
     * @return {@code true} to keep the toggle on; {@code false} to force-deactivate.
     */
    default boolean onToggleTick(ServerPlayer player, PlayerData data) { return true; }

    /** Mana charged per {@link #toggleTickInterval()} while the toggle is active. Default: 0. */
    default int toggleManaCostPerInterval() { return 0; }

    /** How many ticks make up one toggle interval. Default: 100 (5 s). */
    default int toggleTickInterval() { return 100; }

    // ── Secondary action ──────────────────────────────────────────────────

    /**
     * Whether this spell routes a secondary action to {@link #onSecondaryAction}.
     * Default: {@code false}.
     */
    default boolean hasSecondaryAction() { return false; }

    /**
     * Secondary action for the player's Tier 2 spell.
     * Only meaningful when {@link #hasSecondaryAction()} returns {@code true}.
     */
    default void onSecondaryAction(ServerPlayer player, PlayerData data) {}

    /**
     * Whether a cast skips resource consumption for this caster. Default: {@code false}.
     */
    default boolean skipsResourceConsumption(ServerPlayer player) { return false; }

    /**
     * Fires the spell effect. Only called for <em>non-toggle</em> spells.
     * For toggle spells, use {@link #onToggleOn} instead.
     * SpellCooldownTracker has already been started before this is called.
     */
    default void cast(ServerPlayer player, PlayerData data) {}
}
