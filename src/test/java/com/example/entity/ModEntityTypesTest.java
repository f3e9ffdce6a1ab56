package com.example.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.example.TestGame;
import com.example.config.AdventurerModConfig;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.biome.Biomes;

class ModEntityTypesTest {
    @Test
    void creaturesRegisteredWithAttributesAndNaturalSpawnRules() {
        ServerLevel level = TestGame.SERVER.overworld();
        BlockPos far = new BlockPos(5000, 0, 5000);
        assertEquals(350f, ModEntityTypes.MINOTAUR.spawn(level, far, EntitySpawnReason.COMMAND).getMaxHealth());
        assertEquals(350f, ModEntityTypes.NIGHTSTALKER_DRAKE.spawn(level, far.offset(20, 0, 0), EntitySpawnReason.COMMAND).getMaxHealth());
        assertEquals(60f, ModEntityTypes.STARVY.spawn(level, far.offset(40, 0, 0), EntitySpawnReason.COMMAND).getMaxHealth());

        var biomes = level.registryAccess().lookupOrThrow(Registries.BIOME);
        var plainsMonsters = BiomeModifications.getSpawns(biomes.getOrThrow(Biomes.PLAINS), MobCategory.MONSTER);
        assertTrue(plainsMonsters.stream().anyMatch(s -> s.type() == ModEntityTypes.NIGHTSTALKER_DRAKE
                && s.weight() == AdventurerModConfig.INSTANCE.spawnRates.drakeSpawnWeight));
        assertTrue(BiomeModifications.getSpawns(biomes.getOrThrow(Biomes.TAIGA), MobCategory.CREATURE).stream()
                .anyMatch(s -> s.type() == ModEntityTypes.STARVY && s.maxCount() == 2));
        assertTrue(BiomeModifications.getSpawns(biomes.getOrThrow(Biomes.TAIGA), MobCategory.MONSTER).stream()
                .noneMatch(s -> s.type() == ModEntityTypes.NIGHTSTALKER_DRAKE));
        // Daylight at the surface: neither the minotaur (darkness only) nor the drake (light under 4) may spawn.
        BlockPos lit = TestGame.player().blockPosition();
        assertFalse(SpawnPlacements.checkSpawnRules(ModEntityTypes.MINOTAUR, level, EntitySpawnReason.NATURAL, lit, level.getRandom()));
        assertFalse(SpawnPlacements.checkSpawnRules(ModEntityTypes.NIGHTSTALKER_DRAKE, level, EntitySpawnReason.NATURAL, lit, level.getRandom()));
    }

    @Test
    void minotaurSpawnsInOverworldAndNetherBiomes() {
        var biomes = TestGame.SERVER.overworld().registryAccess().lookupOrThrow(Registries.BIOME);
        assertTrue(BiomeModifications.getSpawns(biomes.getOrThrow(Biomes.PLAINS), MobCategory.MONSTER).stream()
                .anyMatch(s -> s.type() == ModEntityTypes.MINOTAUR));
        assertTrue(BiomeModifications.getSpawns(biomes.getOrThrow(Biomes.NETHER_WASTES), MobCategory.MONSTER).stream()
                .anyMatch(s -> s.type() == ModEntityTypes.MINOTAUR));
    }
}
