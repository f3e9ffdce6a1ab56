// Stand-in for Fabric API's ServerPlayConnectionEvents: fired when a player joins and leaves.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

/**
 * JOIN and DISCONNECT are here, but Fabric API's class also has an INIT event, which fires before
 * JOIN.
 */
public final class ServerPlayConnectionEvents {
    private ServerPlayConnectionEvents() {}

    public static final Event<Join> JOIN = Event.create(ls -> (handler, sender, server) -> ls.forEach(l -> l.onPlayReady(handler, sender, server)));
    public static final Event<Disconnect> DISCONNECT = Event.create(ls -> (handler, server) -> ls.forEach(l -> l.onPlayDisconnect(handler, server)));

    @FunctionalInterface
    public interface Join {
        void onPlayReady(ServerGamePacketListenerImpl handler, PacketSender sender, MinecraftServer server);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(ServerGamePacketListenerImpl handler, MinecraftServer server);
    }
}
