// Stand-in for Fabric API's BiomeModifications: mob spawns added to the biomes a selector picks, kept so the host can ask for them.
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;

public final class BiomeModifications {
    private static final List<Addition> ADDITIONS = new ArrayList<>();

    private BiomeModifications() {}

    public static void addSpawn(Predicate<BiomeSelectionContext> selector, MobCategory spawnGroup, EntityType<?> entityType,
            int weight, int minGroupSize, int maxGroupSize) {
        if (minGroupSize > maxGroupSize) {
            throw new IllegalArgumentException("minGroupSize " + minGroupSize + " is above maxGroupSize " + maxGroupSize);
        }
        ADDITIONS.add(new Addition(selector, spawnGroup, new SpawnEntry(entityType, weight, minGroupSize, maxGroupSize)));
    }

    /** The host's part: the spawns added to this biome for this category, in the order they were added. */
    public static List<SpawnEntry> getSpawns(Holder.Reference<Biome> biome, MobCategory category) {
        BiomeSelectionContext ctx = new BiomeSelectionContext(biome);
        List<SpawnEntry> out = new ArrayList<>();
        for (Addition a : ADDITIONS) {
            if (a.category == category && a.selector.test(ctx)) out.add(a.entry);
        }
        return out;
    }

    /** One kind of mob that spawns in a biome: its weight among the category's spawns and its group size. */
    public record SpawnEntry(EntityType<?> type, int weight, int minCount, int maxCount) {
    }

    private record Addition(Predicate<BiomeSelectionContext> selector, MobCategory category, SpawnEntry entry) {
    }
}
