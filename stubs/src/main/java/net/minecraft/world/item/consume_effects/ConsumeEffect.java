// Stand-in for Minecraft's ConsumeEffect: something that happens to whoever eats or drinks an item.
package net.minecraft.world.item.consume_effects;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface ConsumeEffect {
    String APPLY_EFFECTS = "minecraft:apply_effects";

    /** Each effect is saved with its "type". */
    Codec<ConsumeEffect> CODEC = Codec.of(effect -> {
        if (!(effect instanceof ApplyStatusEffectsConsumeEffect apply)) return DataResult.error(() -> "Unsaved consume effect " + effect);
        return ApplyStatusEffectsConsumeEffect.MAP_CODEC.encode(new LinkedHashMap<>(Map.of("type", APPLY_EFFECTS)), apply).map(m -> m);
    }, o -> o instanceof Map<?, ?> m && APPLY_EFFECTS.equals(m.get("type"))
            ? ApplyStatusEffectsConsumeEffect.MAP_CODEC.decode(m).map(e -> (ConsumeEffect) e)
            : DataResult.error(() -> "Unknown consume effect " + o));

    /** Applies the effect; true when something happened. */
    boolean apply(Level level, ItemStack stack, LivingEntity entity);
}
