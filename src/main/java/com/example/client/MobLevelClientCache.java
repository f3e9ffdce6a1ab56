package com.example.client;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;

/**
 * Cache client-side dei livelli dei mob.
 */
public final class MobLevelClientCache {

    /**
     * Keyed by the client entity id. Unknown ids read as level 0.
     */
    private static final Map<Integer, Integer> levels = new HashMap<>();

    private MobLevelClientCache() {}

    public static void register() {
        // Pulisce il livello del mob quando viene scaricato dal client
        ClientEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            // Without this, a later entity that reuses the id would show the old level.
            levels.remove(entity.getId());
        });
    }

    public static void set(int entityId, int level) {
        levels.put(entityId, level);
    }

    public static int get(int entityId) {
        return levels.getOrDefault(entityId, 0);
    }
}
