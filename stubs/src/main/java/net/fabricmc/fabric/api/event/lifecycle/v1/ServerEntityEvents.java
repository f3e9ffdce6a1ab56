// Stand-in for Fabric API's ServerEntityEvents: fired by the stand-in's ServerLevel when an entity is added to it or leaves it.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ServerEntityEvents {
    private ServerEntityEvents() {}

    public static final Event<Load> ENTITY_LOAD = Event.create(ls -> (entity, level) -> ls.forEach(l -> l.onLoad(entity, level)));
    public static final Event<Unload> ENTITY_UNLOAD = Event.create(ls -> (entity, level) -> ls.forEach(l -> l.onUnload(entity, level)));

    @FunctionalInterface
    public interface Load {
        void onLoad(Entity entity, ServerLevel level);
    }

    @FunctionalInterface
    public interface Unload {
        void onUnload(Entity entity, ServerLevel level);
    }
}
