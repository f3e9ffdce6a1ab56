// Stand-in for Fabric API's ServerLoginConnectionEvents: fired when the server starts its login queries.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerLoginPacketListenerImpl;

/**
 * Only QUERY_START is here, whereas Fabric API's class also has INIT and DISCONNECT events.
 */
public final class ServerLoginConnectionEvents {
    private ServerLoginConnectionEvents() {}

    public static final Event<QueryStart> QUERY_START = Event.create(ls -> (handler, server, sender, synchronizer) ->
            ls.forEach(l -> l.onLoginStart(handler, server, sender, synchronizer)));

    @FunctionalInterface
    public interface QueryStart {
        void onLoginStart(ServerLoginPacketListenerImpl handler, MinecraftServer server, LoginPacketSender sender,
                ServerLoginNetworking.LoginSynchronizer synchronizer);
    }
}
