// Stand-in for Minecraft's BiomeTags: the vanilla tags of biomes that the mod asks about, with their vanilla members.
package net.minecraft.tags;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    private BiomeTags() {}

    public static final TagKey<Biome> IS_TAIGA = TagKey.vanilla(Registries.BIOME, "is_taiga", List.of("taiga", "snowy_taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga"));
}
