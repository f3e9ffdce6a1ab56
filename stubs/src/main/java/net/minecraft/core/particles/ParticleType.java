// Stand-in for Minecraft's ParticleType: a kind of particle, registered in BuiltInRegistries.PARTICLE_TYPE.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
