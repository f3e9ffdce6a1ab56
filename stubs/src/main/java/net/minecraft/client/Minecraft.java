// Stand-in for Minecraft's client: the game window's state, connected to the integrated server.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    private ServerPlayer connectedPlayer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** The server-side player this client plays as (the loopback's other end), or null. */
    public ServerPlayer getConnectedPlayer() {
        return connectedPlayer;
    }

    public void setConnectedPlayer(ServerPlayer player) {
        this.connectedPlayer = player;
    }
}
