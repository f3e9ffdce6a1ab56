// Stand-in for Minecraft's ClientPacketListener: the client's end of its connection to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final ClientLevel level;

    public ClientPacketListener(Minecraft minecraft, ClientLevel level) {
        this.minecraft = minecraft;
        this.level = level;
    }

    public ClientLevel getLevel() { return level; }
}
