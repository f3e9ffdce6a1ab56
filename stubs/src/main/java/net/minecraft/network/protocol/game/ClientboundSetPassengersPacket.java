// Stand-in for Minecraft's ClientboundSetPassengersPacket: which entities ride a vehicle.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/**
 * Ids are a List here; Minecraft's packet holds an int array.
 */
public record ClientboundSetPassengersPacket(int vehicle, List<Integer> passengers) implements Packet<ClientGamePacketListener> {
    public ClientboundSetPassengersPacket(Entity vehicle) {
        this(vehicle.getId(), vehicle.getPassengers().stream().map(Entity::getId).toList());
    }
}
