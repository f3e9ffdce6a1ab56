/*
 * Keeps one shared list of particle jobs, each tied to a living entity: schedule adds a job and
 * onServerTick works through the list once per server tick. Each job stores an absolute end tick.
 * Until that tick passes or the entity dies, the job emits its particle at the entity's
 * mid-height, and then it is dropped.
 */
package com.example.spells;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Emits particles from a living entity every N server ticks for the given
 * duration.  Used to render an aura on a hit target.
 */
public class BurningParticleScheduler {

    private record Entry(
        LivingEntity target,
        ServerLevel  level,
        int          endTick,
        int          intervalTicks,
        int          count,
        SimpleParticleType particle
    ) {}

    /**
     * Copy-on-write, so schedule can add entries while onServerTick iterates over a snapshot
     * without a concurrent-modification error.
     */
    private static final List<Entry> entries = new CopyOnWriteArrayList<>();

    /**
     * @param particle      the particle to emit (e.g. FLAME, SOUL_FIRE_FLAME, SQUID_INK)
     */
    public static void schedule(LivingEntity target, ServerLevel level, int durationTicks,
                                int intervalTicks, int count,
                                SimpleParticleType particle) {
        int serverTick = level.getServer().getTickCount();
        entries.add(new Entry(target, level, serverTick + durationTicks,
                intervalTicks, count, particle));
    }

    public static void onServerTick(MinecraftServer server) {
        int now = server.getTickCount();
        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            if (now >= e.endTick() || !e.target().isAlive()) continue;
            // The interval is tested against the absolute server tick, not the time since
            // scheduling, so intervalTicks must be above zero. With 15, a job scheduled at tick 7
            // first emits at tick 15, then at 30.
            if (now % e.intervalTicks() != 0) continue;
            e.level().sendParticles(e.particle(),
                    e.target().getX(), e.target().getY() + e.target().getBbHeight() / 2.0, e.target().getZ(),
                    e.count(), 0.3, 0.3, 0.3, 0.05);
        }
        // Expired and dead entries are pruned after the loop, using the same test that skipped
        // them.
        entries.removeIf(e -> now >= e.endTick() || !e.target().isAlive());
    }
}
