// Stand-in for Minecraft's ClientboundRemoveEntitiesPacket: the client forgets these entities.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;

public record ClientboundRemoveEntitiesPacket(List<Integer> entityIds) implements Packet<ClientGamePacketListener> {
    public ClientboundRemoveEntitiesPacket(int... entityIds) {
        this(java.util.Arrays.stream(entityIds).boxed().toList());
    }
}
