/*
 * Keeps fire resistance on the player while the toggle is active and grants Magic XP at a fixed
 * count of tick calls. onToggleOn seeds a per-player counter and starts SoulFieryCloakScheduler,
 * onToggleTick refreshes the effect and advances the counter, and onToggleOff drops the counter,
 * stops the scheduler and strips the effect. The counter map is the only state shared between
 * these calls, keyed by player UUID.
 */
package com.example.spells;

import com.example.PlayerData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Soul Fiery Cloak — toggle spell.
 *
 * <p>While active it keeps fire resistance refreshed, awards Magic XP periodically and
 * deactivates once the player's mana drops below the minimum.
 */
public class SoulFieryCloakSpell implements Spell {

    /**
     * Mana below 5 ends the toggle on the next tick call; 100 counts calls to onToggleTick between
     * XP awards of 2.0.
     */
    private static final int MIN_MANA_TO_STAY_ON = 5;
    private static final int EXP_INTERVAL_TICKS  = 100;
    private static final double EXP_PER_INTERVAL = 2.0;

    /** Counts toggle ticks since the last EXP award, per player. */
    private final Map<UUID, Integer> expTickCounters = new HashMap<>();

    @Override public String id()         { return "soul_fiery_cloak"; }
    @Override public int    manaCost()    { return 0; } // activation is free
    @Override public int    cooldownTicks(){ return 300; }
    @Override public double expReward()   { return 0.0; }

    @Override public boolean isToggle()             { return true; }
    @Override public int     toggleTickInterval()    { return EXP_INTERVAL_TICKS; }
    @Override public int     toggleManaCostPerInterval() { return 28; }

    @Override
    public void onToggleOn(ServerPlayer player, PlayerData data) {
        // Resetting to 0 here means a re-activation starts a fresh XP cycle rather than resuming
        // an old count.
        expTickCounters.put(player.getUUID(), 0);
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 200, 0, false, false));
        if (player.level() instanceof ServerLevel sl) spawnToggleParticles(player, sl);
        SoulFieryCloakScheduler.start(player);
    }

    @Override
    public boolean onToggleTick(ServerPlayer player, PlayerData data) {
        // Returning false asks the caller to deactivate; the effect is then not refreshed and the
        // counter is left as is.
        if (data.mana < MIN_MANA_TO_STAY_ON) return false;
        // Re-adding a 200-tick effect on each call keeps it from lapsing while the toggle stays
        // on.
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 200, 0, false, false));
        // The counter advances by one per call, so the award fires on the 100th call after
        // activation, then every 100 calls.
        int counter = expTickCounters.getOrDefault(player.getUUID(), 0) + 1;
        if (counter >= EXP_INTERVAL_TICKS) {
            counter = 0;
            SpellApplier.awardMagicExp(player, data, EXP_PER_INTERVAL);
        }
        expTickCounters.put(player.getUUID(), counter);
        return true;
    }

    @Override
    public void onToggleOff(ServerPlayer player, PlayerData data) {
        expTickCounters.remove(player.getUUID());
        SoulFieryCloakScheduler.stop(player);
        player.removeEffect(MobEffects.FIRE_RESISTANCE);
        if (player.level() instanceof ServerLevel sl) spawnToggleParticles(player, sl);
    }

    /**
     * Four bursts at chest height, 700 particles in all; the last argument is speed, so the bursts
     * with 1.0 and 2.0 scatter outward while the 0.0 ones stay put.
     */
    private void spawnToggleParticles(ServerPlayer player, ServerLevel level) {
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
            player.getX(), player.getY() + 1.0, player.getZ(), 400, 1.0, 1.0, 1.0, 1.0);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
            player.getX(), player.getY() + 1.0, player.getZ(), 100, 1.0, 1.0, 1.0, 0.0);
        level.sendParticles(ParticleTypes.SOUL,
            player.getX(), player.getY() + 1.0, player.getZ(), 100, 1.0, 1.0, 1.0, 2.0);
        level.sendParticles(ParticleTypes.SOUL,
            player.getX(), player.getY() + 1.0, player.getZ(), 100, 1.0, 1.0, 1.0, 0.0);
    }
}
