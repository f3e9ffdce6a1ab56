// Stand-in for Fabric API's EntityTrackingEvents: fired when a player starts seeing an entity (it comes within tracking range).
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class EntityTrackingEvents {
    private EntityTrackingEvents() {}

    /** Fired by {@link PlayerLookup#updateTracking}, once per player and entity each time tracking begins. */
    public static final Event<StartTracking> START_TRACKING = Event.create(ls -> (trackedEntity, player) ->
            ls.forEach(l -> l.onStartTracking(trackedEntity, player)));

    @FunctionalInterface
    public interface StartTracking {
        void onStartTracking(Entity trackedEntity, ServerPlayer player);
    }
}
