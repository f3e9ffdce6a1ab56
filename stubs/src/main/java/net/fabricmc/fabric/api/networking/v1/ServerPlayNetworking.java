// Stand-in for Fabric API's ServerPlayNetworking: a loopback inside one JVM between the server and its client.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Encodes the payload with its clientbound codec and hands the decoded copy to the player's client (the one client plays as the launcher's player). */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
        // Encoding happens inside send here, so a codec error throws to the caller; Minecraft
        // encodes on the connection's thread.
        CustomPacketPayload copy = PayloadTypeRegistry.clientboundPlay().transfer(payload, buf);
        player.connection.received(copy);
        ServerPlayer ours = Minecraft.getInstance().getConnectedPlayer();
        if (ours == null || ours == player) ClientPlayNetworking.deliver(copy);
    }

    /** The host's part: a payload from the client reaches the server's receiver for its type. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(ServerPlayer player, T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
        T copy = PayloadTypeRegistry.serverboundPlay().transfer(payload, buf);
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            handler.receive(copy, new Context(player));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(ServerPlayer player) {
        public MinecraftServer server() {
            return player.level().getServer();
        }

        public PacketSender responseSender() {
            return payload -> send(player, payload);
        }
    }
}
