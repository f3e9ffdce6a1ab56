// Stand-in for Minecraft's ClientGamePacketListener: the client's handler of game packets (here only a type marker).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
