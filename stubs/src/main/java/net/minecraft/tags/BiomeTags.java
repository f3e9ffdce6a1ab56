// Stand-in for Minecraft's BiomeTags: the vanilla tags of biomes that the mod asks about, with their vanilla members.
package net.minecraft.tags;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    private BiomeTags() {}

    /**
     * Lists only some overworld biomes; Minecraft's is_overworld tag also holds the rest, such as
     * deep_ocean and meadow.
     */
    public static final TagKey<Biome> IS_OVERWORLD = TagKey.vanilla(Registries.BIOME, "is_overworld", List.of("plains", "sunflower_plains",
            "snowy_plains", "desert", "savanna", "savanna_plateau", "windswept_savanna", "forest", "taiga", "snowy_taiga",
            "old_growth_pine_taiga", "old_growth_spruce_taiga", "jungle", "swamp", "ocean", "river", "beach"));
    public static final TagKey<Biome> IS_NETHER = TagKey.vanilla(Registries.BIOME, "is_nether", List.of("nether_wastes", "crimson_forest",
            "warped_forest", "soul_sand_valley", "basalt_deltas"));
    public static final TagKey<Biome> IS_TAIGA = TagKey.vanilla(Registries.BIOME, "is_taiga", List.of("taiga", "snowy_taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga"));
}
