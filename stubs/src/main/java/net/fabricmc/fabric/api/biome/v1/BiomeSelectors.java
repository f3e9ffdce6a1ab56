// Stand-in for Fabric API's BiomeSelectors: ready-made tests of which biomes a modification applies to.
package net.fabricmc.fabric.api.biome.v1;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public final class BiomeSelectors {
    private BiomeSelectors() {}

    public static Predicate<BiomeSelectionContext> foundInOverworld() {
        // Checks a biome tag; Fabric API instead checks whether the overworld dimension can
        // generate the biome.
        return ctx -> ctx.hasTag(BiomeTags.IS_OVERWORLD);
    }

    public static Predicate<BiomeSelectionContext> foundInTheNether() {
        return ctx -> ctx.hasTag(BiomeTags.IS_NETHER);
    }

    public static Predicate<BiomeSelectionContext> tag(TagKey<Biome> tag) {
        return ctx -> ctx.hasTag(tag);
    }

    @SafeVarargs
    public static Predicate<BiomeSelectionContext> includeByKey(ResourceKey<Biome>... keys) {
        Set<ResourceKey<Biome>> set = Set.of(keys);
        return ctx -> set.contains(ctx.getBiomeKey());
    }
}
