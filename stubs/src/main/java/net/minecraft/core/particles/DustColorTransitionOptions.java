// Stand-in for Minecraft's DustColorTransitionOptions: dust that fades from one colour to another.
package net.minecraft.core.particles;

/**
 * The scale is kept as given, while Minecraft clamps it to between 0.01 and 4.
 */
public record DustColorTransitionOptions(int fromColor, int toColor, float scale) implements ParticleOptions {
    @Override
    public ParticleType<DustColorTransitionOptions> getType() { return ParticleTypes.DUST_COLOR_TRANSITION; }
}
