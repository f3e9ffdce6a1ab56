// Stand-in for Minecraft's ParticleOptions: one particle to show, with its kind and settings.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
