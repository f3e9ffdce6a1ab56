/*
 * Runs timed arrow volleys for players. start records who fires, in which level, until which
 * server tick, and at what damage. onServerTick, which must be called every server tick, fires one
 * wave every 4th tick for each live entry, then drops expired entries and dead players. Each wave
 * spawns up to 25 arrows in a 5×5 grid on a plane facing the player's look direction, fanned
 * outward by up to 9 degrees at the edges.
 */
package com.example.spells;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.phys.Vec3;

public class InfiniteArrowsScheduler {

    // 5×5 arrow grid — wide square volley
    private static final int    GRID_SIZE     = 5;
    private static final double GRID_SPACING  = 1.1;

    private static final double SPAWN_DISTANCE = 1.5;

    // Arrow speed
    private static final double ARROW_SPEED        = 3.0;
    private static final double ARROW_SPEED_JITTER = 0.9; // ±0.9

    // Max outward angle per axis at the grid edges
    private static final double MAX_SPREAD_DEGREES = 9.0;

    private static final int   WAVE_INTERVAL_TICKS = 4;
    private static final float DAMAGE_MULTIPLIER   = 0.4f;

    /**
     * endTick is absolute server time; the entry stays active while now < endTick.
     */
    private record Entry(ServerPlayer player, ServerLevel level, int endTick, float damagePerArrow) {}

    /**
     * Iteration works on a snapshot, so start calls made while a tick loop runs do not disturb it.
     */
    private static final List<Entry> entries = new CopyOnWriteArrayList<>();

    // Public API 

    public static void start(ServerPlayer player, ServerLevel level, int durationTicks, float damagePerArrow) {
        int now = level.getServer().getTickCount();
        entries.add(new Entry(player, level, now + durationTicks, damagePerArrow));
    }

    public static void onServerTick(MinecraftServer server) {
        int now = server.getTickCount();
        for (Entry e : entries) {
            if (now >= e.endTick() || !e.player().isAlive()) continue;
            // Waves line up with global multiples of 4, not with the start tick. Any 60-tick
            // window holds exactly 15 of them, so a 60-tick volley fires 15 waves, up to 375
            // arrows.
            if (now % WAVE_INTERVAL_TICKS != 0) continue;
            fireWave(e.player(), e.level(), e.damagePerArrow());
        }
        // Pruning happens after firing, with the same test, so an entry reaching endTick this tick
        // has already been skipped above.
        entries.removeIf(e -> now >= e.endTick() || !e.player().isAlive());
    }

    private static void fireWave(ServerPlayer player, ServerLevel level, float damage) {
        Vec3 look   = player.getLookAngle();
        Vec3 eyePos = player.getEyePosition();

        Vec3 worldUp = new Vec3(0, 1, 0);
        Vec3 right   = look.cross(worldUp);
        // When looking straight up or down, look and worldUp are nearly parallel and the cross
        // product collapses, so the world x axis is used as the grid's horizontal.
        if (right.lengthSqr() < 0.0001) right = new Vec3(1, 0, 0);
        right = right.normalize();
        // up is perpendicular to both right and look, so right/up span the plane the grid lies in.
        Vec3 up = right.cross(look).normalize();

        Vec3 origin = eyePos.add(look.scale(SPAWN_DISTANCE));

        // With half = 2, col and row run from -2 to 2, so offsets reach ±2.2 blocks from the grid
        // centre.
        int half = (GRID_SIZE - 1) / 2; // = 2 for a 5×5 grid → colFrac/rowFrac in [-1, 1]

        RandomSource random = level.getRandom();

        for (int row = -half; row <= half; row++) {
            for (int col = -half; col <= half; col++) {
                Vec3 offset   = right.scale(col * GRID_SPACING).add(up.scale(row * GRID_SPACING));
                Vec3 spawnPos = origin.add(offset);

                BlockPos spawnBlock = BlockPos.containing(spawnPos);
                // Cells inside solid blocks are skipped, while non-air blocks with an empty
                // collision shape still allow a spawn, so a wall can thin out a wave.
                if (!level.getBlockState(spawnBlock).isAir()
                        && !level.getBlockState(spawnBlock).getCollisionShape(level, spawnBlock).isEmpty()) continue;

                level.sendParticles(ParticleTypes.PORTAL,
                        spawnPos.x, spawnPos.y, spawnPos.z,
                        6, 0.15, 0.15, 0.15, 0.02);
                level.sendParticles(ParticleTypes.ENCHANT,
                        spawnPos.x, spawnPos.y, spawnPos.z,
                        4, 0.2, 0.2, 0.2, 0.3);

                Arrow arrow = new Arrow(EntityTypes.ARROW, level);
                arrow.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                arrow.setOwner(player);
                // Example: a damage of 6.0 gives arrows with a base damage of 2.4.
                arrow.setBaseDamage(damage * DAMAGE_MULTIPLIER);
                arrow.pickup = AbstractArrow.Pickup.DISALLOWED;

                // col/half and row/half are in [-1, 1] — corners deviate most.
                double colFrac = (half == 0) ? 0.0 : (double) col / half;
                double rowFrac = (half == 0) ? 0.0 : (double) row / half;
                // Example: a corner (col = 2) gets 9°, tan(9°) ≈ 0.158; col = 1 gets 4.5°; the
                // centre column gets 0.
                double yawRad   = Math.toRadians(colFrac * MAX_SPREAD_DEGREES);
                double pitchRad = Math.toRadians(rowFrac * MAX_SPREAD_DEGREES);

                // Adding tangent-scaled right and up components to the unit look vector before
                // normalizing tilts it by those angles along each axis.
                Vec3 direction = look
                        .add(right.scale(Math.tan(yawRad)))
                        .add(up.scale(Math.tan(pitchRad)))
                        .normalize();

                // nextDouble is in [0, 1), so speed falls in [2.1, 3.9).
                double speed = ARROW_SPEED + (random.nextDouble() * 2 - 1) * ARROW_SPEED_JITTER;
                Vec3 velocity = direction.scale(speed);
                arrow.setDeltaMovement(velocity);
                SpellArrowUtil.syncRotationToVelocity(arrow);

                level.addFreshEntity(arrow);
            }
        }

        // Pulse at the source
        level.sendParticles(ParticleTypes.CRIT,
                origin.x, origin.y, origin.z, 10, 0.8, 0.8, 0.8, 0.1);
    }
}
