// Stand-in for Fabric API's ServerLoginNetworking: the server's receivers of login query answers.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerLoginPacketListenerImpl;

public final class ServerLoginNetworking {
    private static final Map<Identifier, LoginQueryResponseHandler> RECEIVERS = new HashMap<>();

    private ServerLoginNetworking() {}

    public static boolean registerGlobalReceiver(Identifier channel, LoginQueryResponseHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    /** The host's part: hands the client's answer (null when it did not understand the channel) to the receiver. */
    public static void receive(MinecraftServer server, ServerLoginPacketListenerImpl handler, Identifier channel, FriendlyByteBuf answer) {
        LoginQueryResponseHandler receiver = RECEIVERS.get(channel);
        if (receiver != null) {
            // The synchronizer given here ignores its future and the response sender drops what it
            // gets, unlike Fabric API, where login waits for such futures and the sender can send
            // further queries.
            receiver.receive(server, handler, answer != null, answer, future -> { }, (ch, buf) -> { });
        }
    }

    @FunctionalInterface
    public interface LoginSynchronizer {
        void waitFor(Future<?> future);
    }

    @FunctionalInterface
    public interface LoginQueryResponseHandler {
        void receive(MinecraftServer server, ServerLoginPacketListenerImpl handler, boolean understood, FriendlyByteBuf buf,
                LoginSynchronizer synchronizer, LoginPacketSender responseSender);
    }
}
