// Stand-in for Minecraft's OwnableEntity: an entity that may belong to another (a tamed pet).
package net.minecraft.world.entity;

public interface OwnableEntity {
    EntityReference<LivingEntity> getOwnerReference();

    LivingEntity getOwner();
}
