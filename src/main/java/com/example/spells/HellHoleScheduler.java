/*
 * Runs fire vortices started by start(). Each vortex lives in a shared list for 120 server ticks.
 * On every tick it pulls nearby living entities toward its centre. On server ticks divisible by 5
 * it plays effects, then damages and ignites non-pet entities within a smaller radius.
 * onServerTick must be called once per server tick: it drives both steps and removes expired
 * entries. Radii and particle spread scale with the magic tier stored in each entry.
 */
package com.example.spells;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class HellHoleScheduler {

    private static final int   DURATION_TICKS      = 120; // 6 s
    private static final int   TICK_INTERVAL        = 5;   // pulse every 0.25 s
    private static final double BASE_DAMAGE_RADIUS  = 8.0;
    private static final double BASE_PULL_RADIUS   = 12.0;
    private static final double DAMAGE_RADIUS_PER_TIER = 0.25;
    private static final double PULL_RADIUS_PER_TIER   = 0.35;
    private static final double BASE_SPREAD         = 0.9;
    private static final double SPREAD_PER_TIER     = 0.05;
    private static final double PULL_STRENGTH       = 0.55;
    private static final int   FIRE_TICKS           = 60;

    /**
     * Holds one vortex. endTick is an absolute server tick, and the caster is kept for range
     * queries, pet checks and damage attribution.
     */
    private record Entry(
            ServerPlayer caster,
            ServerLevel  level,
            Vec3         center,
            BlockPos     blockCenter,
            int          endTick,
            float        damagePerPulse,
            int          magicTier) {}

    /**
     * Copy-on-write lets start add entries while onServerTick is iterating. The loop sees a
     * snapshot, so a new entry first acts on the next tick.
     */
    private static final List<Entry> entries = new CopyOnWriteArrayList<>();

    public static void start(ServerPlayer caster, ServerLevel level,
                              Vec3 center, float damagePerPulse, int magicTier) {
        int now = level.getServer().getTickCount();
        BlockPos blockCenter = BlockPos.containing(center);
        // Expiry is the start tick plus 120. Pulses fall on global multiples of 5, so a vortex
        // gets about 24 pulses over its six seconds.
        entries.add(new Entry(caster, level, center, blockCenter,
                now + DURATION_TICKS, damagePerPulse, magicTier));
        level.playSound(null, blockCenter,
                SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.0f, 2.0f);
    }

    public static void onServerTick(MinecraftServer server) {
        int now = server.getTickCount();
        for (Entry e : entries) {
            // Expired entries are skipped here and removed after the loop, so removal never
            // disturbs the iteration.
            if (now >= e.endTick()) continue;
            tickPull(e);
            if (now % TICK_INTERVAL == 0) pulse(e);
        }
        entries.removeIf(e -> now >= e.endTick());
    }

    private static double damageRadius(Entry e) {
        return BASE_DAMAGE_RADIUS + e.magicTier() * DAMAGE_RADIUS_PER_TIER;
    }

    private static double pullRadius(Entry e) {
        // For example, tier 4 gives a pull radius of 13.4 against a damage radius of 9.0, so
        // entities are dragged in before they are hurt.
        return BASE_PULL_RADIUS + e.magicTier() * PULL_RADIUS_PER_TIER;
    }

    private static double spread(Entry e) {
        return BASE_SPREAD + e.magicTier() * SPREAD_PER_TIER;
    }

    private static void tickPull(Entry e) {
        List<LivingEntity> inRange = SpellRaycast.entitiesInRadius(e.level(), e.center(), pullRadius(e), e.caster());
        for (LivingEntity t : inRange) {
            Vec3 toCentre = e.center().subtract(t.position());
            // Entities within half a block of the centre are left alone. This avoids normalizing a
            // near-zero vector and jittering around the centre point.
            if (toCentre.length() < 0.5) continue;
            Vec3 inward = toCentre.normalize();

            // Cancel any outward velocity before adding the inward pull
            Vec3 vel = t.getDeltaMovement();
            double outwardComponent = vel.dot(inward.scale(-1.0));
            // Example: inward (1,0,0) and velocity (-0.3,0.2,0) give an outward part of 0.3.
            // Adding inward × 0.3 gives (0,0.2,0), and the 0.55 pull then makes (0.55,0.2,0).
            // Sideways, vertical and inward motion are kept.
            Vec3 cancelledVel = outwardComponent > 0 ? vel.add(inward.scale(outwardComponent)) : vel;
            t.setDeltaMovement(cancelledVel.add(inward.scale(PULL_STRENGTH)));
            // Marks the entity so the new velocity reaches clients. The pull has no pet check,
            // unlike the damage pass.
            t.hurtMarked = true;
        }
    }

    private static void pulse(Entry e) {
        ServerLevel level = e.level();
        Vec3 center = e.center();
        double cx = center.x, cy = center.y + 1.0, cz = center.z;
        double sp = spread(e);


        // A volume of 100 makes clients hear the pulse from much farther away than the default.
        level.playSound(null, e.blockCenter(),
                SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 100.0f, 2.0f);
        level.sendParticles(new DustParticleOptions(0xFFFF0037, 2.0f),cx, cy, cz,15, sp, sp, sp, 1.0);
        level.sendParticles(ParticleTypes.FLAME,cx, cy, cz,220, sp, sp, sp, 1.0);
        level.sendParticles(ParticleTypes.LAVA,cx, cy, cz,70, sp, sp, sp, 1.0);
        level.sendParticles(ParticleTypes.FLAME, cx, cy, cz, 140, sp, sp, sp, 0.1);


        List<LivingEntity> damageTargets = SpellRaycast.entitiesInRadius(level, center, damageRadius(e), e.caster());
        for (LivingEntity t : damageTargets) {
            if (PetFilter.isOwnedByCaster(t, e.caster())) continue;
            t.hurtServer(level, SpellApplier.fireDamage(level, e.caster()), e.damagePerPulse());
            // Math.max keeps a longer burn already on the target rather than cutting it down to 60
            // ticks.
            t.setRemainingFireTicks(Math.max(t.getRemainingFireTicks(), FIRE_TICKS));
        }
    }
}
