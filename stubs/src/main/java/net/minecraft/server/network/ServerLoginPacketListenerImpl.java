// Stand-in for Minecraft's ServerLoginPacketListenerImpl: a connection that is logging in.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;

public class ServerLoginPacketListenerImpl {
    private final String playerName;
    private Component disconnectReason;

    public ServerLoginPacketListenerImpl(String playerName) {
        this.playerName = playerName;
    }

    public void disconnect(Component reason) {
        if (disconnectReason == null) disconnectReason = reason;
    }

    /** Why the login was refused, or null. */
    public Component getDisconnectReason() { return disconnectReason; }
}
