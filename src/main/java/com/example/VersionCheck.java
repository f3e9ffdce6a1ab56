package com.example;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Ensures the client and server run the same AdventureMod version during login.
 *
 * Flow:
 *   1. The server sends an empty query on CHANNEL when login queries start.
 *   2. A client that does not understand the channel is disconnected.
 *   3. Otherwise the server reads the client's version out of the reply and
 *      disconnects on any mismatch.
 */
public final class VersionCheck {
    public static final Identifier CHANNEL =
        Identifier.fromNamespaceAndPath("adventurermod", "version_check");

    private VersionCheck() {}

    /** The installed mod's version, or "unknown" if the mod container is missing. */
    public static String getModVersion() {
        // Falls back to "unknown" when the mod container is missing.
        return FabricLoader.getInstance()
            .getModContainer("adventurermod")
            .map(c -> c.getMetadata().getVersion().getFriendlyString())
            .orElse("unknown");
    }

    public static void registerServer() {
        // The payload is empty; the query only asks the client to answer on CHANNEL.
        ServerLoginConnectionEvents.QUERY_START.register((handler, server, sender, syncher) ->
            sender.sendPacket(CHANNEL, new FriendlyByteBuf(Unpooled.buffer())));

        ServerLoginNetworking.registerGlobalReceiver(CHANNEL, (server, handler, understood, buf, syncher, responseSender) -> {
            String serverVersion = getModVersion();
            // A false value means the client has no handler for CHANNEL, which is treated as the
            // mod not being installed.
            if (!understood) {
                handler.disconnect(Component.literal(
                    "This server requires AdventureMod " + serverVersion
                        + ". Install the mod and try again."));
                return;
            }
            // The reply must begin with a UTF string holding the client's version.
            String clientVersion = buf.readUtf();
            // Exact string equality, so any difference in the version string disconnects the
            // client.
            if (!clientVersion.equals(serverVersion)) {
                // When the versions match, nothing is done and login carries on.
                handler.disconnect(Component.literal(
                    "AdventureMod version mismatch.\nServer is running "
                        + serverVersion + ", you have " + clientVersion + "."));
            }
        });
    }
}
