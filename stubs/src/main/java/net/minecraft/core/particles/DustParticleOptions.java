// Stand-in for Minecraft's DustParticleOptions: coloured dust of a size.
package net.minecraft.core.particles;

/**
 * The scale is kept as given, while Minecraft clamps it to between 0.01 and 4.
 */
public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    @Override
    public ParticleType<DustParticleOptions> getType() { return ParticleTypes.DUST; }
}
