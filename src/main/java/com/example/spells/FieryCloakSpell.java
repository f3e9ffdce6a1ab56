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
 * FIERY_CLOAK — toggle spell that grants Fire Resistance (10 seconds, reapplied each toggle tick)
 * and runs the FieryCloakScheduler effects while active.
 *
 * Mana cost: 23 per toggle interval (100 ticks).
 * Magic EXP: 2 every EXP_INTERVAL_TICKS toggle ticks.
 * Cooldown: 300 ticks (15 s).
 */
public class FieryCloakSpell implements Spell {

    private static final int    MIN_MANA_TO_STAY_ON  = 5;
    private static final int    EXP_INTERVAL_TICKS   = 100;
    private static final double EXP_PER_INTERVAL     = 2.0;

    /**
     * Plain HashMap keyed by player UUID. It is reached only from toggle callbacks on this
     * instance.
     */
    private final Map<UUID, Integer> expTickCounters = new HashMap<>();

    @Override public String  id()              { return "fiery_cloak"; }
    @Override public int     manaCost()        { return 0; }
    @Override public int     cooldownTicks()   { return 300; }
    @Override public double  expReward()       { return 0; }
    @Override public boolean isToggle()        { return true; }
    @Override public int     toggleTickInterval()        { return 100; }
    @Override public int     toggleManaCostPerInterval() { return 23; }

    @Override
    public void onToggleOn(ServerPlayer player, PlayerData data) {
        // Starting at -100 means the first EXP award needs 200 toggle-tick calls, and later awards
        // need 100 each.
        expTickCounters.put(player.getUUID(), -toggleTickInterval());
        // Fire resistance for 10 seconds; reapplied each toggle tick so effectively permanent while on.
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 200, 0, false, false));
        // Activation burst.
        if (player.level() instanceof ServerLevel level) {
            spawnToggleParticles(player, level);
        }
        // Register with the global scheduler — persists until stop() is called.
        FieryCloakScheduler.start(player);
    }

    @Override
    public boolean onToggleTick(ServerPlayer player, PlayerData data) {
        // Below 5 mana this returns false without reapplying the effect or advancing the EXP
        // counter.
        if (data.mana < MIN_MANA_TO_STAY_ON) return false;

        // Reapply fire resistance for another 10 seconds (200 ticks).
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 200, 0, false, false));

        // A missing entry counts from 0.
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
        // Removing the counter makes the next toggle-on restart from -100.
        expTickCounters.remove(player.getUUID());
        // Stop the global scheduler — particles stop immediately.
        FieryCloakScheduler.stop(player);
        // Remove fire resistance immediately.
        player.removeEffect(MobEffects.FIRE_RESISTANCE);
        // Flare-out on toggle: brief burst so the deactivation is visible.
        if (player.level() instanceof ServerLevel level) {
            spawnToggleParticles(player, level);
        }
    }

    /** Mostly fire with some smoke and lava. */
    private void spawnToggleParticles(ServerPlayer player, ServerLevel level) {
        // Particle speed 1.0 scatters the burst well beyond the 1-block spread.
        level.sendParticles(ParticleTypes.FLAME,
                player.getX(), player.getY() + 1.0, player.getZ(),
                400, 1.0, 1.0, 1.0, 1.0);
        level.sendParticles(ParticleTypes.SMALL_FLAME,
                player.getX(), player.getY() + 1.0, player.getZ(),
                100, 1.0, 1.0, 1.0, 1.0);
        level.sendParticles(ParticleTypes.SMOKE,
                player.getX(), player.getY() + 1.0, player.getZ(),
                40, 1.0, 1.0, 1.0, 1.0);
        level.sendParticles(ParticleTypes.LAVA,
                player.getX(), player.getY() + 1.0, player.getZ(),
                40, 1.0, 1.0, 1.0, 1.0);
    }

}
