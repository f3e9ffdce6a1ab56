// Stand-in for Minecraft's VillagerType: a villager's biome kind (its clothes).
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public final class VillagerType {
    public static final ResourceKey<VillagerType> DESERT = register("desert");
    public static final ResourceKey<VillagerType> JUNGLE = register("jungle");
    public static final ResourceKey<VillagerType> PLAINS = register("plains");
    public static final ResourceKey<VillagerType> SAVANNA = register("savanna");
    public static final ResourceKey<VillagerType> SNOW = register("snow");
    public static final ResourceKey<VillagerType> SWAMP = register("swamp");
    public static final ResourceKey<VillagerType> TAIGA = register("taiga");

    private static ResourceKey<VillagerType> register(String name) {
        ResourceKey<VillagerType> key = ResourceKey.create(Registries.VILLAGER_TYPE, Identifier.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.VILLAGER_TYPE, key, new VillagerType());
        return key;
    }

    /** The villager type of a biome, from the biome's name (plains when nothing matches). */
    public static ResourceKey<VillagerType> byBiome(Holder<Biome> biome) {
        // Matches words in the biome path, not Minecraft's fixed biome table, so some biomes
        // differ: grove and windswept_hills fall through to plains here but are snow and taiga
        // there.
        String path = biome.unwrapKey().map(k -> k.identifier().getPath()).orElse("");
        if (path.contains("desert") || path.contains("badlands")) return DESERT;
        if (path.contains("jungle")) return JUNGLE;
        if (path.contains("savanna")) return SAVANNA;
        if (path.contains("snow") || path.contains("frozen") || path.contains("ice")) return SNOW;
        if (path.contains("swamp")) return SWAMP;
        if (path.contains("taiga")) return TAIGA;
        return PLAINS;
    }
}
