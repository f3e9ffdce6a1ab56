package com.example.spells;

import com.example.PlayerData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Void — sustained orb that traps, pulls and damages nearby enemies.
 *
 * <p>State machine:
 * <ol>
 *   <li><b>Activation</b> — toggling on starts the orb in
 *       {@link VoidScheduler}, which pulses it every server tick.</li>
 *   <li><b>Launch</b> — the secondary action sends the orb forward
 *       along the player's look vector until its timer runs out.</li>
 * </ol>
 *
 * <p>If the launched orb expires on its own, the shorter cooldown
 * applies; otherwise the long one does.
 */
public class VoidSpell implements Spell {

    /**
     * Per pulse, and pulses come every server tick.
     */
    private static final float BASE_DAMAGE     = 1.8f;
    private static final float DAMAGE_PER_TIER = 0.5f;

    /** Set true when {@link VoidScheduler} signals the launch
     *  expired this session. Read by {@link #cooldownTicks()} and
     *  reset by {@link #onToggleOn}. Per-spell-instance, not
     *  per-player — the registry holds one VoidSpell. */
    private boolean launchExpiredThisSession = false;

    @Override public String  id()       { return "void"; }
    @Override public int     manaCost() { return 75; }
    @Override public double  expReward(){ return 34; }

    @Override public boolean isToggle()                { return true; }
    @Override
    public boolean hasSecondaryAction()                { return true; }
    @Override public int toggleTickInterval()          { return 40; }
    /**
     * 6 mana is charged every 40 ticks while the orb is up.
     */
    @Override public int toggleManaCostPerInterval()   { return 6;  }

    /**
     * 1400 ticks is 70 s and 600 is 30 s. The shared flag holds the last value set by any player
     * until the next onToggleOn.
     */
    @Override public int cooldownTicks() {
        // Shorter cooldown when the launched orb expired on its own.
        return launchExpiredThisSession ? VoidScheduler.LAUNCH_COOLDOWN_TICKS : 1400;
    }

    /**
     * Start the orb. Trapping, pulling and damage are handled per-pulse
     * by {@link VoidScheduler}.
     */
    @Override
    public void onToggleOn(ServerPlayer player, PlayerData data) {
        // Reset before start, so a fresh session begins with the long cooldown.
        launchExpiredThisSession = false;
        int magicTier = SpellApplier.getMagicTier(data);
        // Damage per pulse: 1.8 + 0.5 per magic tier, boosted by the staff
        float damagePerTick = (float) SpellApplier.staffBoost(player,
                BASE_DAMAGE + DAMAGE_PER_TIER * magicTier);

        // At tier 2 this is 1.8 + 1.0 = 2.8 per pulse before the staff boost. That is 20 pulses
        // per second, regardless of the 40-tick toggle interval.
        VoidScheduler.start(player, damagePerTick);

        if (player.level() instanceof ServerLevel level) {
            level.playSound(null, player.blockPosition(),
                    SoundEvents.PORTAL_AMBIENT, SoundSource.PLAYERS,
                    1f, 0.7f);
            level.playSound(null, player.blockPosition(), SoundEvents.HORSE_BREATHE,
                    SoundSource.PLAYERS,
                    2f, 0.6f);
        }
    }

    /** Launch the orb forward. */
    @Override
    public void onSecondaryAction(ServerPlayer player, PlayerData data) {
        // Does nothing if no void is active or the orb is already launched.
        VoidScheduler.launchForward(player);
    }

    /**
     * Runs only every 40 ticks. The orb is already gone when the launch expires; only the flag
     * waits here.
     */
    @Override
    public boolean onToggleTick(ServerPlayer player, PlayerData data) {
        // Pick up the "launched orb expired" signal so cooldownTicks()
        // returns the shorter value, and de-toggle.
        if (VoidScheduler.consumeLaunchExpired(player.getUUID())) {
            launchExpiredThisSession = true;
            // Must be checked before isActive. After expiry the state is already removed, so
            // isActive alone would end the toggle without the short cooldown.
            return false;   // de-toggle
        }
        // False once the scheduler dropped the state on death or a level change, which ends the
        // toggle.
        return VoidScheduler.isActive(player.getUUID());
    }

    @Override
    public void onToggleOff(ServerPlayer player, PlayerData data) {
        // stop also discards any expiry flag not yet consumed.
        VoidScheduler.stop(player);
        if (player.level() instanceof ServerLevel level) {
            level.playSound(null, player.blockPosition(),
                    SoundEvents.PORTAL_TRAVEL, SoundSource.PLAYERS,
                    0.6f, 1.2f);
        }
    }
}
