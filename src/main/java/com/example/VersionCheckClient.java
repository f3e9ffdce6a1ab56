package com.example;

import io.netty.buffer.Unpooled;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.networking.v1.ClientLoginNetworking;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Client half of {@link VersionCheck}: answers the server's login query on
 * {@link VersionCheck#CHANNEL} with this client's AdventureMod version, which
 * the server compares with its own.
 */
public final class VersionCheckClient {

    private VersionCheckClient() {}

    public static void registerClient() {
        ClientLoginNetworking.registerGlobalReceiver(VersionCheck.CHANNEL, (client, handler, buf, callbacksConsumer) -> {
            FriendlyByteBuf reply = new FriendlyByteBuf(Unpooled.buffer());
            reply.writeUtf(VersionCheck.getModVersion());
            return CompletableFuture.completedFuture(reply);
        });
    }
}
