/*
 * Keeps a shared list of timed particle jobs. schedule stores an entry whose end is an absolute
 * server tick, and onServerTick, which must be called every server tick for anything to show,
 * sends dust around each living, airborne target on matching ticks. It then drops expired or dead
 * entries.
 */
package com.example.spells;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Schedules repeated particle effects on an entity at regular tick intervals.
 * Particles are only sent when the entity is airborne (not on ground).
 */
public class AirborneParticleScheduler {

    private record Entry(LivingEntity target, ServerLevel level, int endTick, int intervalTicks, int count, DustParticleOptions dust) {}

    /**
     * A copy-on-write list lets the loop walk a snapshot while removeIf rewrites the list.
     */
    private static final List<Entry> entries = new CopyOnWriteArrayList<>();

    public static void schedule(LivingEntity target, ServerLevel level, int durationTicks, int intervalTicks, int count, DustParticleOptions dust) {
        // Example: scheduled at tick 1000 with durationTicks 60, endTick is 1060, so bursts stop
        // from tick 1060 on.
        int serverTick = level.getServer().getTickCount();
        entries.add(new Entry(target, level, serverTick + durationTicks, intervalTicks, count, dust));
    }

    public static void onServerTick(MinecraftServer server) {
        int now = server.getTickCount();
        for (Entry e : entries) {
            if (now >= e.endTick() || !e.target().isAlive()) continue;
            // The interval is matched against the absolute server tick, not time since scheduling.
            // With interval 5, bursts fall on ticks 1000, 1005 and so on, whenever the target is
            // off the ground.
            if (!e.target().onGround() && now % e.intervalTicks() == 0) {
                // Centred at half the bounding-box height, with spread 0.3/0.4/0.3 and speed 0.05.
                e.level().sendParticles(e.dust(),
                    e.target().getX(), e.target().getY() + e.target().getBbHeight() / 2.0, e.target().getZ(),
                    e.count(),
                    0.3, 0.4, 0.3, 0.05);
            }
        }
        // Clean up expired entries
        entries.removeIf(e -> now >= e.endTick() || !e.target().isAlive());
    }
}
