package com.example.spells;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-tick scheduler that emits ambient dust particles around a player for
 * the duration of a buff effect.
 *
 * <p>There can be many active auras simultaneously (one per buff cast).
 * These are stored in a simple list and iterated every tick.
 *
 * <p>Usage: call {@link #schedule(ServerPlayer, ServerLevel, int, int, DustParticleOptions, int, double, double, double)}
 * immediately after applying a buff effect.  No registration call is needed
 * for scheduling; the static {@code onServerTick} must be called once per
 * server tick.
 */
public class BuffAuraScheduler {

    /**
     * endTick is an absolute server tick, not a count of remaining ticks.
     */
    private record Entry(
        ServerPlayer       player,
        ServerLevel        level,
        int                endTick,
        int                intervalTicks,
        DustParticleOptions dust,
        int                count,
        double             spreadX,
        double             spreadY,
        double             spreadZ
    ) {}

    /**
     * A copy-on-write list lets schedule be called while onServerTick is iterating. Each add
     * copies the whole list.
     */
    private static final List<Entry> entries = new CopyOnWriteArrayList<>();

    /**
     * Schedule an ambient aura for a buff.
     *
     * @param player         the player receiving the buff
     * @param level          server level
     * @param durationTicks  how long the aura should last
     * @param intervalTicks  emit every N ticks
     * @param dust           dust options (colour + size)
     * @param count          number of particles each emission
     * @param spreadX/Y/Z    spawn-spread radius on each axis
     */
    public static void schedule(
            ServerPlayer        player,
            ServerLevel         level,
            int                 durationTicks,
            int                 intervalTicks,
            DustParticleOptions dust,
            int                 count,
            double              spreadX,
            double spreadY,
            double spreadZ
    ) {
        // At server tick 1000 with a duration of 460, endTick is 1460. Emissions stop before tick
        // 1460.
        int serverTick = level.getServer().getTickCount();
        entries.add(new Entry(player, level, serverTick + durationTicks,
                intervalTicks, dust, count, spreadX, spreadY, spreadZ));
    }

    /** Called once per server tick. */
    public static void onServerTick(MinecraftServer server) {
        int now = server.getTickCount();
        for (Entry e : entries) {
            // Entries that have expired or whose player is dead are skipped here and dropped by
            // the removeIf below.
            if (now >= e.endTick() || !e.player().isAlive()) continue;
            // Emission follows global tick multiples of the interval, not the cast tick, so the
            // first puff can come up to interval−1 ticks late. An interval of 0 throws
            // ArithmeticException.
            if (now % e.intervalTicks() != 0) continue;
            e.level().sendParticles(e.dust(),
                    e.player().getX(), e.player().getY(), e.player().getZ(),
                    e.count(), e.spreadX(), e.spreadY(), e.spreadZ(), 0);
        }
        // Uses the same condition as the skip above. A dead player's entry is dropped even if time
        // remains, so respawning does not bring the aura back.
        entries.removeIf(e -> now >= e.endTick() || !e.player().isAlive());
    }
}
