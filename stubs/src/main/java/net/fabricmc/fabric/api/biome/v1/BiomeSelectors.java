// Stand-in for Fabric API's BiomeSelectors: ready-made tests of which biomes a modification applies to.
package net.fabricmc.fabric.api.biome.v1;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public final class BiomeSelectors {
    /** The biomes the overworld generates, and those the nether generates (the game's own biome tags). */
    private static final TagKey<Biome> IS_OVERWORLD = TagKey.create(Registries.BIOME, Identifier.withDefaultNamespace("is_overworld"));
    private static final TagKey<Biome> IS_NETHER = TagKey.create(Registries.BIOME, Identifier.withDefaultNamespace("is_nether"));

    private BiomeSelectors() {}

    public static Predicate<BiomeSelectionContext> foundInOverworld() {
        return ctx -> ctx.hasTag(IS_OVERWORLD);
    }

    public static Predicate<BiomeSelectionContext> foundInTheNether() {
        return ctx -> ctx.hasTag(IS_NETHER);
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
