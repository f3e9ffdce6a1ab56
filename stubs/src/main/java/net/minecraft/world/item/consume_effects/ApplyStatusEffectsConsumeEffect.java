// Stand-in for Minecraft's ApplyStatusEffectsConsumeEffect: gives mob effects, with a chance.
package net.minecraft.world.item.consume_effects;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Effects are read and written with only id, duration and amplifier; Minecraft's effect codec also
 * carries ambient, particle and icon flags, which this stub drops.
 */
public record ApplyStatusEffectsConsumeEffect(List<MobEffectInstance> effects, float probability) implements ConsumeEffect {
    /** An effect as its id, duration and amplifier. */
    static final Codec<MobEffectInstance> EFFECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.MOB_EFFECT.holderByNameCodec().fieldOf("id").forGetter(MobEffectInstance::getEffect),
            Codec.INT.optionalFieldOf("duration", 0).forGetter(MobEffectInstance::getDuration),
            Codec.INT.optionalFieldOf("amplifier", 0).forGetter(MobEffectInstance::getAmplifier)
    ).apply(i, MobEffectInstance::new));

    static final MapCodec<ApplyStatusEffectsConsumeEffect> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EFFECT_CODEC.listOf().fieldOf("effects").forGetter(ApplyStatusEffectsConsumeEffect::effects),
            Codec.FLOAT.optionalFieldOf("probability", 1f).forGetter(ApplyStatusEffectsConsumeEffect::probability)
    ).apply(i, ApplyStatusEffectsConsumeEffect::new));

    public ApplyStatusEffectsConsumeEffect(MobEffectInstance effect) {
        this(List.of(effect), 1f);
    }

    public ApplyStatusEffectsConsumeEffect(MobEffectInstance effect, float probability) {
        this(List.of(effect), probability);
    }

    public ApplyStatusEffectsConsumeEffect {
        effects = List.copyOf(effects);
    }

    @Override
    public boolean apply(Level level, ItemStack stack, LivingEntity entity) {
        if (level.getRandom().nextFloat() >= probability) return false;
        boolean any = false;
        for (MobEffectInstance effect : effects) any |= entity.addEffect(new MobEffectInstance(effect));
        return any;
    }
}
