/*
 * Registers four entity types in the built-in entity registry under the adventurermod namespace
 * when this class is first initialized. register() only logs, but calling it is enough to trigger
 * that initialization, which runs the static fields. registerAttributes gives default attributes
 * to the three living types; the rear part is a plain Entity and gets none. registerSpawns pairs
 * each spawnable type with a placement rule and a biome spawn entry, reading the config values
 * once when it is called.
 */
package com.example.entity;

import com.example.ExampleMod;
import com.example.config.AdventurerModConfig;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.Heightmap;

public class ModEntityTypes {
    /**
     * Sizes are width and height in blocks.
     */
    public static final EntityType<MinotaurEntity> MINOTAUR = register(
            "minotaur",
            EntityType.Builder.of(MinotaurEntity::new, MobCategory.MONSTER)
                    .sized(1.2f, 2.6f)
    );
    public static final EntityType<StarvyEntity> STARVY = register(
            "starvy",
            EntityType.Builder.of(StarvyEntity::new, MobCategory.CREATURE)
                    .sized(0.9f, 0.7f)
    );

    public static final EntityType<NightstalkerDrakeEntity> NIGHTSTALKER_DRAKE = register(
            "nightstalker_drake",
            EntityType.Builder.of(NightstalkerDrakeEntity::new, MobCategory.MONSTER)
                    .sized(1.95f, 4.1f)
    );

    /**
     * The rear part is MISC and cannot be summoned by command. When it has a parent, its
     * getDimensions replaces this size with 3.0 by 4.1 scaled by the parent's scale attribute.
     */
    public static final EntityType<NightstalkerDrakeRearPart> NIGHTSTALKER_DRAKE_REAR_PART = register(
            "nightstalker_drake_rear_part",
            EntityType.Builder.of(NightstalkerDrakeRearPart::new, MobCategory.MISC)
                    .sized(1.95f, 4.1f)
                    .noSummon()
    );

    /**
     * The path becomes the key, so "minotaur" turns into adventurermod:minotaur. The same key is
     * given to builder.build and to the registry.
     */
    private static <T extends Entity> EntityType<T> register(String path, EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("adventurermod", path)
        );
        @SuppressWarnings("unchecked")
        EntityType<T> type = (EntityType<T>) Registry.register(
                BuiltInRegistries.ENTITY_TYPE,
                key,
                builder.build(key)
        );
        return type;
    }

    public static void register() {
        ExampleMod.LOGGER.info("Registering entity types for adventurermod");
    }

    public static void registerAttributes() {
        // Each entry supplies the base attribute values the type starts with, such as health and
        // speed.
        FabricDefaultAttributeRegistry.register(MINOTAUR, MinotaurEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(STARVY, StarvyEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(NIGHTSTALKER_DRAKE, NightstalkerDrakeEntity.createAttributes());
    }

    public static void registerSpawns() {
        var spawnRates = AdventurerModConfig.INSTANCE.spawnRates;

        // Ground placement on the motion-blocking, no-leaves heightmap. Each candidate must still
        // pass checkMinotaurSpawnRules: darkness, the base mob rules and the config chance.
        SpawnPlacements.register(
                ModEntityTypes.MINOTAUR,
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                MinotaurEntity::checkMinotaurSpawnRules
        );

        // The minotaur enters the monster spawn pool of every Overworld and Nether biome. Weight
        // and group size come from config, and the placement rule above still filters each
        // attempt.
        BiomeModifications.addSpawn(
                BiomeSelectors.foundInOverworld().or(BiomeSelectors.foundInTheNether()),
                MobCategory.MONSTER,
                ModEntityTypes.MINOTAUR,
                spawnRates.minotaurSpawnWeight,
                spawnRates.minotaurMinGroupSize,
                spawnRates.minotaurMaxGroupSize
        );

        SpawnPlacements.register(
                ModEntityTypes.STARVY,
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                StarvyEntity::checkStarvySpawnRules
        );

        // Starvy spawns only in biomes tagged as taiga, in the creature category.
        BiomeModifications.addSpawn(
                BiomeSelectors.tag(BiomeTags.IS_TAIGA),
                MobCategory.CREATURE,
                ModEntityTypes.STARVY,
                spawnRates.starvySpawnWeight,
                spawnRates.starvyMinGroupSize,
                spawnRates.starvyMaxGroupSize
        );

        SpawnPlacements.register(
                ModEntityTypes.NIGHTSTALKER_DRAKE,
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                NightstalkerDrakeEntity::checkNightstalkerDrakeSpawnRules
        );

        // The drake is limited to the five listed plains and savanna biomes.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(
                        Biomes.PLAINS,
                        Biomes.SUNFLOWER_PLAINS,
                        Biomes.SAVANNA,
                        Biomes.SAVANNA_PLATEAU,
                        Biomes.WINDSWEPT_SAVANNA
                ),
                MobCategory.MONSTER,
                ModEntityTypes.NIGHTSTALKER_DRAKE,
                spawnRates.drakeSpawnWeight,
                spawnRates.drakeMinGroupSize,
                spawnRates.drakeMaxGroupSize
        );
    }
}
