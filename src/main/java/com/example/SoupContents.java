/*
 * Defines an immutable soup description (nutrition, saturation, tint color and a list of effect
 * entries) together with Mojang Codecs that encode and decode it. The outer codec reuses the
 * nested effect codec as a list field, so each effects element is an object with effect, duration
 * and amplifier, plus an optional hidden flag.
 */
package com.example;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;

/**
 * Data describing a soup: nutrition, saturation, tint color and effects.
 */
public record SoupContents(
    int nutrition,
    float saturation,
    int color,
    List<Effect> effects
) {
    public record Effect(
        Holder<MobEffect> effect,
        int duration,
        int amplifier,
        boolean hidden
    ) {
        /**
         * The effect is read and written by its registry name through holderByNameCodec; hidden
         * falls back to false when the field is absent on decode.
         */
        public static final Codec<Effect> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            BuiltInRegistries.MOB_EFFECT.holderByNameCodec()
                .fieldOf("effect").forGetter(Effect::effect),
            Codec.INT.fieldOf("duration").forGetter(Effect::duration),
            Codec.INT.fieldOf("amplifier").forGetter(Effect::amplifier),
            Codec.BOOL.optionalFieldOf("hidden", false).forGetter(Effect::hidden)
        ).apply(inst, Effect::new));
    }

    /**
     * nutrition, saturation, color and effects are all required fields, and the group order
     * matches the record components so SoupContents::new receives them correctly.
     */
    public static final Codec<SoupContents> CODEC = RecordCodecBuilder.create(inst -> inst.group(
        Codec.INT.fieldOf("nutrition").forGetter(SoupContents::nutrition),
        Codec.FLOAT.fieldOf("saturation").forGetter(SoupContents::saturation),
        Codec.INT.fieldOf("color").forGetter(SoupContents::color),
        Effect.CODEC.listOf().fieldOf("effects").forGetter(SoupContents::effects)
    ).apply(inst, SoupContents::new));
}
