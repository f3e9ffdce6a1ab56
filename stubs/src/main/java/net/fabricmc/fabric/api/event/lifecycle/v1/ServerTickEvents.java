// Stand-in for Fabric API's ServerTickEvents: fired by the stand-in server around each tick.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class ServerTickEvents {
    private ServerTickEvents() {}

    public static final Event<StartTick> START_SERVER_TICK = Event.create(ls -> server -> ls.forEach(l -> l.onStartTick(server)));
    public static final Event<EndTick> END_SERVER_TICK = Event.create(ls -> server -> ls.forEach(l -> l.onEndTick(server)));
    public static final Event<EndLevelTick> END_LEVEL_TICK = Event.create(ls -> level -> ls.forEach(l -> l.onEndTick(level)));

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndLevelTick {
        void onEndTick(ServerLevel level);
    }
}
