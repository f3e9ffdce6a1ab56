// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, which records what reached the player.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private final List<Component> chat = new ArrayList<>();
    private final List<Component> actionBar = new ArrayList<>();
    private final List<CustomPacketPayload> payloads = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() { return player; }

    /** The chat lines that reached the player. */
    public List<Component> chat() { return chat; }

    /** The action bar texts that reached the player. */
    public List<Component> actionBar() { return actionBar; }

    /** The payloads that reached the player's client, decoded. */
    public List<CustomPacketPayload> payloads() { return payloads; }

    public void received(CustomPacketPayload payload) { payloads.add(payload); }

    public void systemMessage(Component message, boolean overlay) {
        (overlay ? actionBar : chat).add(message);
    }
}
