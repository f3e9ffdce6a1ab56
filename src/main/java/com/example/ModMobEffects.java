/*
 * Registers five beneficial mob effects under the adventurermod namespace when the class loads: a
 * general Knowledge effect and four stat Knowledge effects. applyExclusiveStatBuff treats the four
 * stat effects as mutually exclusive by stripping the others before adding the requested one. Both
 * XP multiplier getters read the amplifier of the matching active effect and turn it into a bonus
 * of 20% per level, returning 1.0 when no effect applies. initialize exists only so callers can
 * force these static registrations to run.
 */
package com.example;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class ModMobEffects {

    // Player knowledge level
    public static final ResourceKey<MobEffect> KNOWLEDGE_KEY = ResourceKey.create(Registries.MOB_EFFECT,
            Identifier.fromNamespaceAndPath("adventurermod", "knowledge"));
    public static final Holder.Reference<MobEffect> KNOWLEDGE = register(KNOWLEDGE_KEY,
            new MobEffect(MobEffectCategory.BENEFICIAL, 0x3CB4FF) {});

    /**
     * Static methods are not subject to forward-reference rules, so field initializers written
     * above this declaration can call it. It returns the reference holder bound to the given key.
     */
    private static Holder.Reference<MobEffect> register(ResourceKey<MobEffect> key, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, key, effect);
    }

    // Stat Knowledge
    public static final ResourceKey<MobEffect> STRENGTH_KNOWLEDGE_KEY = ResourceKey.create(Registries.MOB_EFFECT, 
            Identifier.fromNamespaceAndPath("adventurermod", "strength_knowledge"));
    public static final Holder.Reference<MobEffect> STRENGTH_KNOWLEDGE = register(STRENGTH_KNOWLEDGE_KEY, 
            new MobEffect(MobEffectCategory.BENEFICIAL, 0xA52A2A) {});

    public static final ResourceKey<MobEffect> DEFENCE_KNOWLEDGE_KEY = ResourceKey.create(Registries.MOB_EFFECT, 
            Identifier.fromNamespaceAndPath("adventurermod", "defence_knowledge"));
    public static final Holder.Reference<MobEffect> DEFENCE_KNOWLEDGE = register(DEFENCE_KNOWLEDGE_KEY, 
            new MobEffect(MobEffectCategory.BENEFICIAL, 0x4F6D7A) {});

    public static final ResourceKey<MobEffect> AGILITY_KNOWLEDGE_KEY = ResourceKey.create(Registries.MOB_EFFECT, 
            Identifier.fromNamespaceAndPath("adventurermod", "agility_knowledge"));
    public static final Holder.Reference<MobEffect> AGILITY_KNOWLEDGE = register(AGILITY_KNOWLEDGE_KEY, 
            new MobEffect(MobEffectCategory.BENEFICIAL, 0x4CAF50) {});

    public static final ResourceKey<MobEffect> MAGIC_KNOWLEDGE_KEY = ResourceKey.create(Registries.MOB_EFFECT, 
            Identifier.fromNamespaceAndPath("adventurermod", "magic_knowledge"));
    public static final Holder.Reference<MobEffect> MAGIC_KNOWLEDGE = register(MAGIC_KNOWLEDGE_KEY, 
            new MobEffect(MobEffectCategory.BENEFICIAL, 0x8A4FFF) {});
    
    /**
     * Must stay below the four holder fields: static initializers run in textual order, and
     * List.of throws on a null element, so an earlier declaration would make class loading fail.
     */
    private static final List<Holder<MobEffect>> EXCLUSIVE_STAT_BUFFS = List.of(
            STRENGTH_KNOWLEDGE,
            DEFENCE_KNOWLEDGE,
            AGILITY_KNOWLEDGE,
            MAGIC_KNOWLEDGE
    );

    /**
     * Removes each listed stat buff other than buffToApply, then adds buffToApply. A holder
     * outside the list is still added, but only after all four listed buffs are cleared. Holder
     * equality decides which entry is kept.
     */
    public static void applyExclusiveStatBuff(LivingEntity player, Holder<MobEffect> buffToApply, int duration, int amplifier) {
        for (Holder<MobEffect> effect : EXCLUSIVE_STAT_BUFFS) {
            if (!effect.equals(buffToApply) && player.hasEffect(effect)) {
                player.removeEffect(effect);
            }
        }
        player.addEffect(new MobEffectInstance(buffToApply, duration, amplifier));
    }

    /**
     * Unknown skill names and players without the matching effect both yield 1.0. Amplifier 0
     * (level I) gives 1.0 + 0.2 × 1 = 1.2, and amplifier 2 (level III) gives 1.6.
     */
    public static float getStatXpMultiplier(Player player, String skill) {
        Holder<MobEffect> effect = switch (skill) {
            case "strength" -> STRENGTH_KNOWLEDGE;
            case "defence" -> DEFENCE_KNOWLEDGE;
            case "agility" -> AGILITY_KNOWLEDGE;
            case "magic" -> MAGIC_KNOWLEDGE;
            default -> null;
        };
        if (effect == null) return 1.0f;

        MobEffectInstance instance = player.getEffect(effect);
        if (instance == null) return 1.0f;

        return 1.0f + 0.2f * (instance.getAmplifier() + 1);
    }

    // --- Player leveling XP multiplier ---

    /**
     * Returns the total player-level XP multiplier for this player.
     * Each level of Knowledge stacks +20% (I = 1.2x, II = 1.4x, III = 1.6x, IV = 1.8x).
     * Returns 1.0 if no Knowledge effect is active.
     */
    public static float getLevelXpMultiplier(Player player) {
        MobEffectInstance instance = player.getEffect(KNOWLEDGE);
        if (instance == null) return 1.0f;
        return 1.0f + 0.2f * (instance.getAmplifier() + 1);
    }

    /**
     * Empty body. Calling it only triggers class initialization if that has not already happened.
     */
    public static void initialize() {
        // Calling this loads the class, which runs the static registrations
    }
}
