package com.example.quest;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-tick driven scheduler that periodically syncs every online player's
 * RETRIEVE_ITEM quests with their inventory, so items they already have count.
 */
public final class QuestInventorySyncScheduler {
    /** Ticks between syncs (1 second). */
    private static final int SYNC_INTERVAL_TICKS = 20;

    private QuestInventorySyncScheduler() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(QuestInventorySyncScheduler::tick);
    }

    private static void tick(MinecraftServer server) {
        if (server.getTickCount() % SYNC_INTERVAL_TICKS != 0) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            QuestObjectiveProgressUpdater.syncFromInventory(player);
        }
    }
}
