// Stand-in for Fabric API's PlayerLookup: the players who see an entity or a block (within tracking range), and the tracking itself.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PlayerLookup {
    /** A player tracks the entities of its level within this horizontal distance, in blocks. */
    public static final double ENTITY_TRACKING_RANGE = 80.0;
    /** A player sees the blocks of the chunks within this many chunks of its own (the view distance). */
    public static final int VIEW_DISTANCE_CHUNKS = 10;

    /** For each tracked entity, the players who track it, in the order they began. */
    private static final Map<Entity, Set<ServerPlayer>> TRACKERS = new IdentityHashMap<>();

    private PlayerLookup() {}

    /** The players currently tracking the entity (never the entity itself). */
    public static Collection<ServerPlayer> tracking(Entity entity) {
        Set<ServerPlayer> players = TRACKERS.get(entity);
        return players == null ? List.of() : List.copyOf(players);
    }

    /** The players of the level whose view distance takes in the chunk of pos. */
    public static Collection<ServerPlayer> tracking(ServerLevel level, BlockPos pos) {
        int chunkX = pos.getX() >> 4, chunkZ = pos.getZ() >> 4;
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.players()) {
            if (p.isRemoved()) continue;
            int px = ((int) Math.floor(p.getX())) >> 4, pz = ((int) Math.floor(p.getZ())) >> 4;
            // View distance is fixed here; Minecraft takes it from the server's setting.
            if (Math.abs(px - chunkX) <= VIEW_DISTANCE_CHUNKS && Math.abs(pz - chunkZ) <= VIEW_DISTANCE_CHUNKS) out.add(p);
        }
        return out;
    }

    /**
     * The host's part, once per tick of each level (and after an entity is added): every player of the level starts
     * tracking the entities that came within range (firing {@link EntityTrackingEvents#START_TRACKING}) and stops
     * tracking those that left the range or the level.
     */
    public static void updateTracking(ServerLevel level) {
        List<ServerPlayer> players = level.players();
        List<Entity> entities = level.getAllEntities();
        TRACKERS.keySet().removeIf(Entity::isRemoved);
        for (Entity entity : entities) {
            if (entity.isRemoved()) continue;
            Set<ServerPlayer> trackers = TRACKERS.computeIfAbsent(entity, e -> new LinkedHashSet<>());
            // Players who drop out stop tracking silently here, while Fabric API fires
            // STOP_TRACKING.
            trackers.removeIf(p -> p.isRemoved() || p.level() != level || !inRange(p, entity));
            for (ServerPlayer p : players) {
                if (p == entity || p.isRemoved() || !inRange(p, entity)) continue;
                if (trackers.add(p)) {
                    EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, p);
                }
            }
        }
    }

    private static boolean inRange(ServerPlayer player, Entity entity) {
        double dx = player.getX() - entity.getX(), dz = player.getZ() - entity.getZ();
        // One range for every entity here; Minecraft's depends on the entity type.
        return dx * dx + dz * dz <= ENTITY_TRACKING_RANGE * ENTITY_TRACKING_RANGE;
    }
}
