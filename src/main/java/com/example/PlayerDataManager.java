package com.example;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

/**
 * Keeps an in-memory {@link PlayerData} per player, keyed by UUID and
 * created on first access.
 */
public class PlayerDataManager {

    /**
     * This is a static plain HashMap, so entries last until remove or clear is called.
     */
    private static final Map<UUID, PlayerData> playerDataMap = new HashMap<>();

    public static PlayerData get(Player player) {
        // This never returns null. On first access it creates default data, which is not loaded
        // from NBT.
        return playerDataMap.computeIfAbsent(player.getUUID(), uuid -> new PlayerData());
    }

    public static void remove(Player player) {
        playerDataMap.remove(player.getUUID());
    }

    public static void clear() {
        playerDataMap.clear();
    }
}
