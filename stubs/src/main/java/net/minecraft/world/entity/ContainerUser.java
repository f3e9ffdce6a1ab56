// Stand-in for Minecraft's ContainerUser: someone who opens containers (told when they open and close).
package net.minecraft.world.entity;

public interface ContainerUser {
    LivingEntity getLivingEntity();
}
