// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, which records what reached the player.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    /** The player this connection plays as; a respawn puts the new ServerPlayer here. */
    public ServerPlayer player;
    private List<Component> chat = new ArrayList<>();
    private List<Component> actionBar = new ArrayList<>();
    private List<CustomPacketPayload> payloads = new ArrayList<>();
    private List<Packet<?>> packets = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() { return player; }

    /**
     * On respawn, the new player's connection goes on from the old one: one record of what reached the player,
     * and the old connection now plays as the new player.
     */
    public void continueFrom(ServerGamePacketListenerImpl old) {
        chat = old.chat;
        actionBar = old.actionBar;
        payloads = old.payloads;
        packets = old.packets;
        old.player = player;
    }

    /** The chat lines that reached the player. */
    public List<Component> chat() { return chat; }

    /** The action bar texts that reached the player. */
    public List<Component> actionBar() { return actionBar; }

    /** The payloads that reached the player's client, decoded. */
    public List<CustomPacketPayload> payloads() { return payloads; }

    public void received(CustomPacketPayload payload) { payloads.add(payload); }

    /** The game packets that reached the player, in order. */
    public List<Packet<?>> packets() { return packets; }

    /** Sends a game packet to the player: it is recorded, and an action bar text also joins {@link #actionBar()}. */
    public void send(Packet<?> packet) {
        packets.add(packet);
        if (packet instanceof ClientboundSetActionBarTextPacket p) actionBar.add(p.text());
    }

    public void systemMessage(Component message, boolean overlay) {
        (overlay ? actionBar : chat).add(message);
    }
}
