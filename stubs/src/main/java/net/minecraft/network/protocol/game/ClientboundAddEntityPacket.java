// Stand-in for Minecraft's ClientboundAddEntityPacket: the client starts showing an entity.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

/** data is the type's extra spawn value (e.g. an item frame's facing); pos the block the entity is counted in. */
public record ClientboundAddEntityPacket(int id, UUID uuid, EntityType<?> type, Vec3 position, float xRot, float yRot, int data, BlockPos pos)
        implements Packet<ClientGamePacketListener> {
    public ClientboundAddEntityPacket(Entity entity, int data, BlockPos pos) {
        this(entity.getId(), entity.getUUID(), entity.getType(), entity.position(), entity.getXRot(), entity.getYRot(), data, pos);
    }
}
