// Stand-in for Fabric API's ServerPlayerEvents: fired when a player respawns as a new ServerPlayer.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
    private ServerPlayerEvents() {}

    /** After the new player replaced the old one; alive is true when the old one did not die (e.g. left the End). */
    public static final Event<AfterRespawn> AFTER_RESPAWN = Event.create(ls -> (oldPlayer, newPlayer, alive) ->
            ls.forEach(l -> l.afterRespawn(oldPlayer, newPlayer, alive)));

    @FunctionalInterface
    public interface AfterRespawn {
        void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
    }
}
