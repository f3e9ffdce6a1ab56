package com.example.quest;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Spawns extra nitwit villagers near a village origin exactly once per village.
 *
 * <p>A village is skipped once it has been marked
 * via VillageQuestGiverState.hasSpawnedExtraNitwits.</p>
 *
 * <p>This pass only spawns new villagers. It does not change existing ones.</p>
 *
 * <p>Spawn rules:
 * - 3 new nitwits in total per village, tracked across calls.
 * - Random ground position within 20 blocks of the origin.
 * - Villager type taken from the biome at the spawn position.</p>
 */
public final class VillageNitwitSpawner {

    private static final int EXTRA_NITWITS = 3;
    private static final double SCATTER_RADIUS = 20.0;

    private static final Random RANDOM = new Random();

    private VillageNitwitSpawner() {}

    /**
     * Runs at most once per village: later calls return at the mark check. A village that falls
     * short of the target stays unmarked, so the next call spawns only the shortfall.
     */
    public static void ensureExtraNitwits(ServerLevel level, BlockPos villageOrigin) {
        VillageQuestGiverState state = VillageQuestGiverState.get(level);
        if (state.hasSpawnedExtraNitwits(villageOrigin)) return;

        int alreadySpawned = state.getNitwitsSpawnedCount(villageOrigin);
        // With 1 nitwit recorded earlier, remaining is 2.
        int remaining = EXTRA_NITWITS - alreadySpawned;
        // The count reached the target but the mark was not set, so the mark is set here and later
        // calls stop at the first check.
        if (remaining <= 0) {
            state.markExtraNitwitsSpawned(villageOrigin);
            return;
        }

        int spawnedThisCall = 0;
        // An attempt fails when its column is unloaded or the entity cannot be created. A failed
        // attempt is not retried within this call.
        for (int i = 0; i < remaining; i++) {
            if (spawnOneNitwit(level, villageOrigin)) {
                spawnedThisCall++;
            }
        }
        // Persist progress so failed spawns can be retried on later calls.
        if (spawnedThisCall > 0) {
            state.addNitwitsSpawnedCount(villageOrigin, spawnedThisCall);
        }
        // Only mark permanently complete once target count has been reached.
        if (alreadySpawned + spawnedThisCall >= EXTRA_NITWITS) {
            state.markExtraNitwitsSpawned(villageOrigin);
        }
    }

    private static boolean spawnOneNitwit(ServerLevel level, BlockPos origin) {
        BlockPos pos = pickNearbyGroundPos(level, origin);
        if (pos == null) return false;

        Villager villager = EntityTypes.VILLAGER.create(level, EntitySpawnReason.EVENT);
        if (villager == null) return false;

        // Adding 0.5 centres the villager in the chosen block.
        villager.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        // The biome is read at the spawn position, not the origin. getOrThrow throws if no
        // villager type is registered for that key.
        Holder<VillagerType> type = level.registryAccess().getOrThrow(VillagerType.byBiome(level.getBiome(pos)));
        villager.setVillagerData(villager.getVillagerData()
                .withProfession(level.registryAccess(), VillagerProfession.NITWIT)
                .withType(type));

        level.addFreshEntity(villager);
        return true;
    }

    /**
     * Pick a random position within SCATTER_RADIUS of origin that is
     * loaded, with its height taken from the world surface.
     */
    private static BlockPos pickNearbyGroundPos(ServerLevel level, BlockPos origin) {
        double angle = RANDOM.nextDouble() * Math.PI * 2.0;
        // The distance is uniform along the radius, so spawns fall more densely near the origin
        // than near the 20-block edge.
        double dist = RANDOM.nextDouble() * SCATTER_RADIUS;
        int x = origin.getX() + (int) Math.round(Math.cos(angle) * dist);
        int z = origin.getZ() + (int) Math.round(Math.sin(angle) * dist);
        // Check that the chosen column is loaded first.
        BlockPos probe = new BlockPos(x, origin.getY(), z);
        // The probe Y only serves the load check. An unloaded column yields null, which the caller
        // counts as a failed attempt.
        if (!level.isLoaded(probe)) return null;
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
        return new BlockPos(x, y, z);
    }
}
