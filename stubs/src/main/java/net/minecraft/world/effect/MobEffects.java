// Stand-in for Minecraft's MobEffects: the vanilla status effects, registered at start.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Only part of Minecraft's effects are here; effects such as instant_damage, health_boost and luck
 * have no field in this stub.
 */
public final class MobEffects {
    private MobEffects() {}

    private static final AttributeModifier.Operation MUL_TOTAL = AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL;

    public static final Holder<MobEffect> SPEED = register("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 0x33EBFF)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.speed"), 0.2, MUL_TOTAL));
    public static final Holder<MobEffect> SLOWNESS = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x8BAFE0)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.slowness"), -0.15, MUL_TOTAL));
    public static final Holder<MobEffect> HASTE = register("haste", new MobEffect(MobEffectCategory.BENEFICIAL, 0xD9C043)
            .addAttributeModifier(Attributes.ATTACK_SPEED, id("effect.haste"), 0.1, MUL_TOTAL));
    public static final Holder<MobEffect> STRENGTH = register("strength", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFFC700)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, id("effect.strength"), 3, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> WEAKNESS = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 0x484D48)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, id("effect.weakness"), -4, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> INSTANT_HEALTH = register("instant_health", new Instant(MobEffectCategory.BENEFICIAL, 0xF82423) {
        // Heals every entity; Minecraft's instant health hurts undead mobs instead, and scales its
        // amount for splash potions by the scale argument, which this stub ignores.
        @Override public boolean applyEffectTick(ServerLevel level, LivingEntity e, int amp) { e.heal(4 << amp); return true; }
    });
    public static final Holder<MobEffect> JUMP_BOOST = register("jump_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFDFF84)
            .addAttributeModifier(Attributes.SAFE_FALL_DISTANCE, id("effect.jump_boost"), 1, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> NAUSEA = register("nausea", new MobEffect(MobEffectCategory.HARMFUL, 0x551D4A));
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB) {
        @Override public boolean shouldApplyEffectTickThisTick(int d, int amp) { int k = 50 >> amp; return k <= 0 || d % k == 0; }
        @Override public boolean applyEffectTick(ServerLevel level, LivingEntity e, int amp) { if (e.getHealth() < e.getMaxHealth()) e.heal(1); return true; }
    });
    public static final Holder<MobEffect> RESISTANCE = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0x9146F0));
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFF9900));
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", new MobEffect(MobEffectCategory.BENEFICIAL, 0x98DAC0));
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF6F6F6));
    public static final Holder<MobEffect> BLINDNESS = register("blindness", new MobEffect(MobEffectCategory.HARMFUL, 0x1F1F23));
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", new MobEffect(MobEffectCategory.BENEFICIAL, 0xC2FF66));
    /**
     * Hunger does nothing on its own here, whereas Minecraft's hunger effect adds food exhaustion
     * on every tick.
     */
    public static final Holder<MobEffect> HUNGER = register("hunger", new MobEffect(MobEffectCategory.HARMFUL, 0x587653));
    public static final Holder<MobEffect> POISON = register("poison", new MobEffect(MobEffectCategory.HARMFUL, 0x87A363) {
        @Override public boolean shouldApplyEffectTickThisTick(int d, int amp) { int k = 25 >> amp; return k <= 0 || d % k == 0; }
        @Override public boolean applyEffectTick(ServerLevel level, LivingEntity e, int amp) {
            if (e.getHealth() > 1) e.hurtServer(level, e.damageSources().magic(), 1);
            return true;
        }
    });
    public static final Holder<MobEffect> WITHER = register("wither", new MobEffect(MobEffectCategory.HARMFUL, 0x736156) {
        @Override public boolean shouldApplyEffectTickThisTick(int d, int amp) { int k = 40 >> amp; return k <= 0 || d % k == 0; }
        @Override public boolean applyEffectTick(ServerLevel level, LivingEntity e, int amp) { e.hurtServer(level, e.damageSources().wither(), 1); return true; }
    });
    public static final Holder<MobEffect> ABSORPTION = register("absorption", new MobEffect(MobEffectCategory.BENEFICIAL, 0x2552A5) {
        // The effect never ticks here, so it stays for its full duration; Minecraft's absorption
        // ends early once the absorption amount reaches zero.
        @Override public void onEffectStarted(LivingEntity e, int amp) { e.setAbsorptionAmount(Math.max(e.getAbsorptionAmount(), 4 * (amp + 1))); }
    }.addAttributeModifier(Attributes.MAX_ABSORPTION, id("effect.absorption"), 4, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> SATURATION = register("saturation", new Instant(MobEffectCategory.BENEFICIAL, 0xF82423) {
        @Override public boolean applyEffectTick(ServerLevel level, LivingEntity e, int amp) {
            if (e instanceof net.minecraft.world.entity.player.Player p) p.getFoodData().eat(amp + 1, 1.0f);
            return true;
        }
    });
    public static final Holder<MobEffect> GLOWING = register("glowing", new MobEffect(MobEffectCategory.NEUTRAL, 0x94A061));
    public static final Holder<MobEffect> LEVITATION = register("levitation", new MobEffect(MobEffectCategory.HARMFUL, 0xCEFFFF));
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF3CFB9));

    private static Identifier id(String path) { return Identifier.withDefaultNamespace(path); }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, Identifier.withDefaultNamespace(name), effect);
    }

    /** An effect that acts once when applied. */
    private static class Instant extends MobEffect {
        Instant(MobEffectCategory category, int color) { super(category, color); }
        @Override public boolean isInstantenous() { return true; }
        @Override public boolean shouldApplyEffectTickThisTick(int d, int amp) { return d >= 1; }
    }
}
