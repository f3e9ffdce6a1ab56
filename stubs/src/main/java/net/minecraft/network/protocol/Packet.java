// Stand-in for Minecraft's Packet: a game message sent over a connection (in the stand-in, recorded by the receiving end).
package net.minecraft.network.protocol;

/** T is the kind of listener that handles the packet on the receiving side. */
public interface Packet<T> {
}
