package com.example.spells;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

/**
 * Lightweight server-tick task scheduler.
 * Register once via {@link #register()},
 * then call {@link #schedule(MinecraftServer, int, Runnable)} to run a task after a delay.
 */
public class DelayedTask {

    private record Entry(int targetTick, Runnable task) {}

    /**
     * Every access to the queue holds its lock, so schedule may be called from other threads.
     */
    private static final List<Entry> queue = new ArrayList<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK
            .register(DelayedTask::onTick);
    }

    /** Schedules {@code task} to run once {@code delayTicks} ticks have passed. */
    public static void schedule(MinecraftServer server, int delayTicks, Runnable task) {
        // A delay of 0 or less runs on the next onTick.
        int targetTick = server.getTickCount() + delayTicks;
        synchronized (queue) {
            queue.add(new Entry(targetTick, task));
        }
    }

    private static void onTick(MinecraftServer server) {
        int now = server.getTickCount();
        // Due tasks are gathered under the lock and run after it is released. A task can therefore
        // schedule another, which runs no earlier than the next tick.
        List<Entry> due = new ArrayList<>();
        synchronized (queue) {
            Iterator<Entry> it = queue.iterator();
            while (it.hasNext()) {
                Entry entry = it.next();
                if (now >= entry.targetTick()) {
                    it.remove();
                    due.add(entry);
                }
            }
        }
        for (Entry entry : due) {
            // One failing task does not stop the rest. Only Exception is caught, so an Error still
            // propagates.
            try {
                entry.task().run();
            } catch (Exception e) {
                System.err.println("[DelayedTask] Exception in scheduled task: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
