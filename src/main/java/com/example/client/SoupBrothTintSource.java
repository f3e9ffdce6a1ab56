/*
 * Supplies an item tint color from the stack's SOUP_CONTENTS component and uses the configured
 * fallback when the component is absent. The color is always returned fully opaque.
 */
package com.example.client;

import com.example.ModDataComponents;
import com.example.SoupContents;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/** Tints the soup item from the SOUP_CONTENTS component. */
public record SoupBrothTintSource(int fallback) implements ItemTintSource {
    /**
     * The fallback is read from a JSON integer field named "default", not "fallback".
     */
    public static final MapCodec<SoupBrothTintSource> MAP_CODEC =
        Codec.INT.fieldOf("default").xmap(SoupBrothTintSource::new, SoupBrothTintSource::fallback);

    @Override
    public int calculate(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity owner) {
        SoupContents contents = stack.get(ModDataComponents.SOUP_CONTENTS);
        int color = contents != null ? contents.color() : fallback;
        return color | 0xFF000000; // force full alpha
    }

    @Override
    public MapCodec<? extends ItemTintSource> type() {
        return MAP_CODEC;
    }
}
