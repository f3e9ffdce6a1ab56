package com.example;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/**
 * Structured data of a sandwich: its ingredients and the {@link SoupContents.Effect}s it
 * grants. Also persisted by {@code SandwichBlockEntity} when the sandwich is placed in the world.
 */
public record SandwichContents(List<Holder<Item>> ingredients, List<SoupContents.Effect> effects) {

    /**
     * Ingredients are stored by registry name. Effects are optional and default to an empty list,
     * which lets the block entity save ingredients alone.
     */
    public static final Codec<SandwichContents> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    BuiltInRegistries.ITEM.holderByNameCodec()
                            .listOf()
                            .fieldOf("ingredients")
                            .forGetter(SandwichContents::ingredients),
                    SoupContents.Effect.CODEC.listOf()
                            .optionalFieldOf("effects", List.of())
                            .forGetter(SandwichContents::effects)
            ).apply(instance, SandwichContents::new));

    /** Current nutrition value of this sandwich's ingredients. */
    public int nutrition() {
        // Math.round rounds half up: 2.5 gives 3, 2.4 gives 2.
        return Math.round(SandwichInteractions.computeNutritionValue(ingredients));
    }

    /** Current saturation value of this sandwich's ingredients. */
    public float saturationValue() {
        return SandwichInteractions.computeSaturationValue(ingredients);
    }
}
