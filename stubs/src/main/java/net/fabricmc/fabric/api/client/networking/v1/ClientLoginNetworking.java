// Stand-in for Fabric API's ClientLoginNetworking: the client's answers to the server's login queries.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

public final class ClientLoginNetworking {
    private static final Map<Identifier, LoginQueryRequestHandler> RECEIVERS = new HashMap<>();

    private ClientLoginNetworking() {}

    public static boolean registerGlobalReceiver(Identifier channel, LoginQueryRequestHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    /** The host's part: the client's answer to a query, or null when no receiver understands the channel. */
    public static FriendlyByteBuf answer(Identifier channel, FriendlyByteBuf query) {
        LoginQueryRequestHandler handler = RECEIVERS.get(channel);
        if (handler == null) return null;
        FriendlyByteBuf reply = handler.receive(Minecraft.getInstance(), null, query, listener -> { }).join();
        return reply == null ? null : new FriendlyByteBuf(Unpooled.copiedBuffer(reply));
    }

    @FunctionalInterface
    public interface LoginQueryRequestHandler {
        CompletableFuture<FriendlyByteBuf> receive(Minecraft client, Object handler, FriendlyByteBuf buf, Consumer<Object> callbacksConsumer);
    }
}
