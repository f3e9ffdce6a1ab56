// Stand-in for Minecraft's FluidTags: the vanilla fluid tags that the mod asks about.
package net.minecraft.tags;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    private FluidTags() {}

    public static final TagKey<Fluid> WATER = TagKey.vanilla(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("fluid")), "water", List.of("water", "flowing_water"));
}
