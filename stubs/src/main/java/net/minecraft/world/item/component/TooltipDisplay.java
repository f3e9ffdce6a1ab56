// Stand-in for Minecraft's TooltipDisplay: which parts of an item's tooltip are hidden.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;

public record TooltipDisplay(boolean hideTooltip, Set<DataComponentType<?>> hiddenComponents) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false, Set.of());

    public static final Codec<TooltipDisplay> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("hide_tooltip", false).forGetter(TooltipDisplay::hideTooltip),
            BuiltInRegistries.DATA_COMPONENT_TYPE.byNameCodec().listOf().optionalFieldOf("hidden_components", List.of())
                    .forGetter(t -> List.copyOf(t.hiddenComponents()))
    ).apply(i, (hide, hidden) -> new TooltipDisplay(hide, new LinkedHashSet<>(hidden))));

    public TooltipDisplay {
        hiddenComponents = java.util.Collections.unmodifiableSet(new LinkedHashSet<>(hiddenComponents));
    }
}
