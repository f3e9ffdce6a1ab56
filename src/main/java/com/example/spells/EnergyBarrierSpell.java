/*
 * Casts a timed barrier that gives the caster and the living entities around them resistance,
 * slowness and weakness for a duration scaled by tier and staff. It then replays a shield pulse of
 * particles and sound on a schedule. cast works out the duration and applies the effects. It then
 * stores, per caster UUID in two shared maps, the server tick of the cast and an ascending array
 * of pulse offsets. onServerTick must run once per server tick: it compares each online player's
 * elapsed ticks with that array, fires a pulse on an exact match and drops both entries once the
 * last offset has passed.
 */
package com.example.spells;

import com.example.PlayerData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * ENERGY_BARRIER — spherical force field.
 *
 * Caster + every entity within 3 blocks receives:
 *   - Resistance  255  (immune to all damage)
 *   - Slowness    255  (immobile)
 *   - Weakness    255  (cannot attack)
 *
 * Particle pulses fire at:
 *   t=1, t=5, t=10, t=20, t=30, t=40, t=60, then every 10 ticks over the bonus duration,
 *   with a final pulse at the end of the bonus duration.
 *
 * Scales with magic tier:
 *   - Base duration 100 ticks (5 s), +5 ticks per tier.
 *   - Duration is boosted by a staff.
 */
public class EnergyBarrierSpell implements Spell {

    private static final double EFFECT_RADIUS = 3.0;
    private static final int    BASE_TICKS    = 100;
    private static final int    TICKS_PER_TIER = 5;

    // ── Particle pulse constants ───────────────────────────────────────────────
    private static final float  SHIELD_RADIUS = 2.2f;
    private static final int    SPHERE_POINTS = 140;
    private static final DustParticleOptions CYAN_DUST =
            new DustParticleOptions(0xFF00FFFF, 1.0f);

    /**
     * Offsets in ticks after the cast. They must stay ascending and at most 60, because later
     * pulses are appended from 70 on and onServerTick treats the final element as the end of the
     * schedule.
     */
    private static final int[] BASE_PULSE_TICKS = {1, 5, 10, 20, 30, 40, 60};

    /** player uuid → tick when cast */
    private static final Map<UUID, Integer>  castTick    = new ConcurrentHashMap<>();
    /** player uuid → scheduled pulse ticks for this cast */
    private static final Map<UUID, int[]>    pulseTicks  = new ConcurrentHashMap<>();

    @Override public String id()              { return "energy_barrier"; }
    @Override public int    manaCost()        { return 20; }
    @Override public int    cooldownTicks()   { return 200; }
    @Override public double expReward()       { return 10; }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        ServerLevel level   = player.level();
        int         tier    = SpellApplier.getMagicTier(data);
        // The duration is staffBoost of 100 plus 5 per tier, rounded to whole ticks, so tier 3
        // gives 115 before any staff boost.
        int         duration = (int) Math.round(
                SpellApplier.staffBoost(player, BASE_TICKS + tier * TICKS_PER_TIER));

        List<LivingEntity> targets = new ArrayList<>(
                SpellRaycast.entitiesInRadius(level, player.position(), EFFECT_RADIUS, null));
        targets.add(player);

        for (LivingEntity t : targets) {
            t.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, duration, 255, false, false));
            t.addEffect(new MobEffectInstance(MobEffects.SLOWNESS,   duration, 255, false, false));
            t.addEffect(new MobEffectInstance(MobEffects.WEAKNESS,   duration, 255, false, false));
            level.sendParticles(ParticleTypes.ENCHANTED_HIT,
                    t.getX(), t.getY() + t.getBbHeight() / 2.0, t.getZ(),
                    20, 0.3, 0.3, 0.3, 0.5);
        }

        // ── Schedule particle pulses ───────────────────────────────────────────
        int bonusTicks = duration - BASE_TICKS;
        List<Integer> schedule = new ArrayList<>();
        for (int t : BASE_PULSE_TICKS) schedule.add(t);
        // Extra pulses cover only the ticks beyond 100. With 115 ticks, bonusTicks is 15, the loop
        // adds 70, and 75 is appended as the final pulse. With 1 to 9 bonus ticks the loop adds
        // nothing and only 60 + bonusTicks is added. With no bonus the last pulse is 60.
        if (bonusTicks > 0) {
            for (int t = 70; t <= 60 + bonusTicks; t += 10) schedule.add(t);
            int last = 60 + bonusTicks;
            if (!schedule.contains(last)) schedule.add(last);
        }
        int[] scheduleArr = schedule.stream().mapToInt(Integer::intValue).toArray();

        // This reads the same server tick counter that onServerTick uses, so elapsed counts from
        // zero at this cast. A recast overwrites both entries and restarts the schedule.
        int currentTick = player.level().getServer().getTickCount();
        castTick  .put(player.getUUID(), currentTick);
        pulseTicks.put(player.getUUID(), scheduleArr);

        // Tick-0 burst
        spawnShieldPulse(level, player);
        level.playSound(null, player.blockPosition(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 2.0f, 2.0f);
    }

    // ── Public server-tick handler ─────────────────────────────────────────────

    public static void onServerTick(MinecraftServer server) {
        int now = server.getTickCount();

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            UUID uuid = player.getUUID();
            Integer start = castTick.get(uuid);
            if (start == null) continue;

            int[] sched = pulseTicks.get(uuid);
            if (sched == null) continue;

            int elapsed = now - start;
            int lastPulse = sched[sched.length - 1];
            // Entries are removed only here, and only for players who are online, or through
            // clearPlayer. A player who is offline keeps their entries.
            if (elapsed > lastPulse) {
                castTick.remove(uuid);
                pulseTicks.remove(uuid);
                continue;
            }

            // A pulse needs an exact match, so if this handler does not run on a given tick, the
            // pulse for that tick is skipped.
            for (int t : sched) {
                if (elapsed == t) {
                    ServerLevel level = player.level();
                    spawnShieldPulse(level, player);
                    level.playSound(null, player.blockPosition(),
                            SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 2.0f, 2.0f);
                    break;
                }
            }
        }
    }

    // ── Particle helpers ───────────────────────────────────────────────────────

    private static void spawnShieldPulse(ServerLevel level, ServerPlayer player) {
        Vec3 center = player.position().add(0, 1.0, 0);

        // Fibonacci sphere distribution of dust points
        double goldenAngle = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int i = 0; i < SPHERE_POINTS; i++) {
            // This is a Fibonacci sphere. y steps evenly from 1 to -1 across the 140 points, r is
            // the ring radius at that height, and each point turns by the golden angle so the
            // points spread evenly. Math.max guards against a tiny negative value under the root
            // at the poles.
            double y  = 1.0 - (i / (double)(SPHERE_POINTS - 1)) * 2.0;
            double r  = Math.sqrt(Math.max(0, 1.0 - y * y));
            double phi = goldenAngle * i;

            double px = center.x + SHIELD_RADIUS * r * Math.cos(phi);
            double py = center.y + SHIELD_RADIUS * y;
            double pz = center.z + SHIELD_RADIUS * r * Math.sin(phi);
            level.sendParticles(CYAN_DUST, px, py, pz, 1, 0.05, 0.05, 0.05, 0.0);
        }

        level.sendParticles(ParticleTypes.GLOW_SQUID_INK,
                center.x, center.y, center.z, 60, 1.0, 1.0, 1.0, 0.0);
    }

    /**
     * Drops the caster's tracking so that no further pulses run for them.
     */
    public static void clearPlayer(UUID uuid) {
        castTick.remove(uuid);
        pulseTicks.remove(uuid);
    }
}
