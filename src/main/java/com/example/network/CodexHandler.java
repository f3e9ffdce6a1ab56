/*
 * Handles a client's request to open the codex. The receiver queues the work on the server, and
 * the server checks whether the player has finished the paper advancement. If so, it replies with
 * a CodexUnlockedPacket; if not, it sends the player a chat message telling them to craft the
 * paper. hasUnlockedCodex is public, so it can also be used outside the packet flow.
 */
package com.example.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class CodexHandler {
    private static final Identifier PAPER_ADVANCEMENT_ID =
            Identifier.fromNamespaceAndPath("adventurermod", "paper_advancement");

    private CodexHandler() {}

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(OpenCodexPacket.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            MinecraftServer server = context.server();
            // The player and server are captured here, and the check runs as a task queued on the
            // server's executor.
            server.execute(() -> handleOpenRequest(server, player));
        });
    }

    private static void handleOpenRequest(MinecraftServer server, ServerPlayer player) {
        if (!hasUnlockedCodex(server, player)) {
            player.sendSystemMessage(Component.literal(
                    "§cCraft an Amaranth Paper first to unlock the Adventurer's Codex!"));
            return;
        }
        ServerPlayNetworking.send(player, new CodexUnlockedPacket());
    }

    public static boolean hasUnlockedCodex(MinecraftServer server, ServerPlayer player) {
        AdvancementHolder advancement = server.getAdvancements().get(PAPER_ADVANCEMENT_ID);
        // If the advancement id is not loaded on this server, the null check treats the codex as
        // locked instead of failing.
        return advancement != null
                && player.getAdvancements().getOrStartProgress(advancement).isDone();
    }
}
