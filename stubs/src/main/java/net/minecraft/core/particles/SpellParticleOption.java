// Stand-in for Minecraft's SpellParticleOption: a potion-effect particle with a colour and power.
package net.minecraft.core.particles;

public record SpellParticleOption(ParticleType<SpellParticleOption> type, int color, float power) implements ParticleOptions {
    public static SpellParticleOption create(ParticleType<SpellParticleOption> type, int color, float power) {
        return new SpellParticleOption(type, color, power);
    }

    @Override
    public ParticleType<SpellParticleOption> getType() { return type; }
}
