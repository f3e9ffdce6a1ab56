/*
 * Defers a sound to a later server tick. schedule stores the position, sound and an absolute fire
 * tick in one shared list, and onServerTick plays every entry that has reached its tick.
 */
package com.example.spells;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Server-tick scheduler that plays a sound at a world position after a delay.
 * Register with
 * {@code ServerTickEvents.END_SERVER_TICK.register(DelayedSoundScheduler::onServerTick)}
 * in mod init.
 */
public class DelayedSoundScheduler {

    private record Entry(
        ServerLevel level,
        BlockPos    pos,
        SoundEvent  sound,
        SoundSource source,
        float       volume,
        float       pitch,
        int         fireTick
    ) {}

    private static final List<Entry> entries = new CopyOnWriteArrayList<>();

    public static void schedule(ServerLevel level, BlockPos pos, SoundEvent sound,
                                SoundSource source, float volume, float pitch,
                                int delayTicks) {
        // Example: scheduling at server tick 100 with a delay of 5 gives fire tick 105. A delay of
        // 0 or less plays on the next onServerTick call.
        int fireTick = level.getServer().getTickCount() + delayTicks;
        entries.add(new Entry(level, pos, sound, source, volume, pitch, fireTick));
    }

    public static void onServerTick(MinecraftServer server) {
        int now = server.getTickCount();
        for (Entry e : entries) {
            if (now >= e.fireTick()) {
                e.level().playSound(null, e.pos(), e.sound(), e.source(), e.volume(), e.pitch());
            }
        }
        // Pruned with the same test the loop used, so each entry plays once and is then gone.
        entries.removeIf(e -> now >= e.fireTick());
    }
}
