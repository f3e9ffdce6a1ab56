// Stand-in for Fabric API's ClientPlayNetworking: the client's end of the in-JVM loopback.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static final Queue<CustomPacketPayload> PENDING = new ArrayDeque<>();

    private ClientPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Sends a payload from the client to the server it is connected to. */
    public static void send(CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        if (client.getConnectedPlayer() == null) {
            throw new IllegalStateException("The client is not connected to a server");
        }
        ServerPlayNetworking.receive(client.getConnectedPlayer(), payload);
    }

    /**
     * The host's part: a decoded payload from the server reaches the client's receiver for its type, if it was sent to
     * the player this client plays as (the server has only one client; other players' payloads are not for it).
     * Payloads sent while the client is still joining (no local player yet) wait until it has joined.
     */
    public static <T extends CustomPacketPayload> void deliver(T payload) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) {
            PENDING.add(payload);
            return;
        }
        handle(payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            Minecraft client = Minecraft.getInstance();
            handler.receive(payload, new Context(client, client.player));
        }
    }

    /** The host's part: the client has joined; the payloads that waited for it are delivered in order. */
    public static void deliverPending() {
        CustomPacketPayload payload;
        while ((payload = PENDING.poll()) != null) handle(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client, LocalPlayer player) {
    }
}
