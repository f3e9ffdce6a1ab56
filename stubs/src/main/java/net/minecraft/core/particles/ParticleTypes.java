// Stand-in for Minecraft's ParticleTypes: the vanilla particle kinds, registered in BuiltInRegistries.PARTICLE_TYPE.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers only some of the game's particle kinds, each under its name in the minecraft namespace
 * as the class loads; SimpleParticleType is built here with no argument, where the game's takes a
 * flag that lets it pass the particle limit.
 */
public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType ANGRY_VILLAGER = register("angry_villager", new SimpleParticleType());
    public static final SimpleParticleType BUBBLE_POP = register("bubble_pop", new SimpleParticleType());
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = register("campfire_cosy_smoke", new SimpleParticleType());
    public static final SimpleParticleType CLOUD = register("cloud", new SimpleParticleType());
    public static final SimpleParticleType COMPOSTER = register("composter", new SimpleParticleType());
    public static final SimpleParticleType CRIT = register("crit", new SimpleParticleType());
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark", new SimpleParticleType());
    public static final SimpleParticleType ENCHANT = register("enchant", new SimpleParticleType());
    public static final SimpleParticleType ENCHANTED_HIT = register("enchanted_hit", new SimpleParticleType());
    public static final SimpleParticleType END_ROD = register("end_rod", new SimpleParticleType());
    public static final SimpleParticleType EXPLOSION = register("explosion", new SimpleParticleType());
    public static final SimpleParticleType EXPLOSION_EMITTER = register("explosion_emitter", new SimpleParticleType());
    public static final SimpleParticleType FLAME = register("flame", new SimpleParticleType());
    public static final SimpleParticleType GLOW_SQUID_INK = register("glow_squid_ink", new SimpleParticleType());
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager", new SimpleParticleType());
    public static final SimpleParticleType HEART = register("heart", new SimpleParticleType());
    public static final SimpleParticleType LARGE_SMOKE = register("large_smoke", new SimpleParticleType());
    public static final SimpleParticleType LAVA = register("lava", new SimpleParticleType());
    public static final SimpleParticleType POOF = register("poof", new SimpleParticleType());
    public static final SimpleParticleType PORTAL = register("portal", new SimpleParticleType());
    public static final SimpleParticleType REVERSE_PORTAL = register("reverse_portal", new SimpleParticleType());
    public static final SimpleParticleType SMALL_FLAME = register("small_flame", new SimpleParticleType());
    public static final SimpleParticleType SMOKE = register("smoke", new SimpleParticleType());
    public static final SimpleParticleType SNOWFLAKE = register("snowflake", new SimpleParticleType());
    public static final SimpleParticleType SOUL = register("soul", new SimpleParticleType());
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame", new SimpleParticleType());
    public static final SimpleParticleType SQUID_INK = register("squid_ink", new SimpleParticleType());
    public static final SimpleParticleType SWEEP_ATTACK = register("sweep_attack", new SimpleParticleType());
    public static final SimpleParticleType WITCH = register("witch", new SimpleParticleType());

    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>());
    public static final ParticleType<DustColorTransitionOptions> DUST_COLOR_TRANSITION = register("dust_color_transition", new ParticleType<>());
    public static final ParticleType<ColorParticleOption> ENTITY_EFFECT = register("entity_effect", new ParticleType<>());
    public static final ParticleType<ColorParticleOption> FLASH = register("flash", new ParticleType<>());
    public static final ParticleType<SpellParticleOption> EFFECT = register("effect", new ParticleType<>());
    public static final ParticleType<SpellParticleOption> INSTANT_EFFECT = register("instant_effect", new ParticleType<>());
    public static final ParticleType<BlockParticleOption> BLOCK = register("block", new ParticleType<>());
    public static final ParticleType<BlockParticleOption> FALLING_DUST = register("falling_dust", new ParticleType<>());

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace(name), type);
    }
}
