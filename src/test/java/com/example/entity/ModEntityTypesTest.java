/*
 * Checks the registered attributes and natural spawn rules of three creature kinds. Each kind is
 * spawned by command far from the player to read its maximum health. Its spawn rule is then tried
 * at an underground spot with no light and at one lit by fire. The minotaur and the drake must
 * spawn only in the dark, and the starvy only in the light.
 */
package com.example.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import com.example.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.block.Blocks;

class ModEntityTypesTest {
    private static final ServerLevel LEVEL = TestGame.SERVER.overworld();

    /** Whether the kind's registered spawn rule lets it spawn naturally at pos in any of 50 tries (some rules roll a chance). */
    private static boolean spawns(EntityType<?> type, BlockPos pos) {
        // Tries the rule 50 times and stops at the first success, so a rule that rolls a chance is
        // very unlikely to fail every time.
        return IntStream.range(0, 50).anyMatch(i -> SpawnPlacements.checkSpawnRules(type, LEVEL, EntitySpawnReason.NATURAL, pos, LEVEL.getRandom()));
    }

    @Test
    void creaturesHaveTheirAttributesAndSpawnNaturallyByTheLightOfTheSpot() {
        // The three kinds are spawned 20 blocks apart so that they do not push against one
        // another.
        BlockPos far = new BlockPos(5000, 0, 5000);
        assertEquals(350f, ModEntityTypes.MINOTAUR.spawn(LEVEL, far, EntitySpawnReason.COMMAND).getMaxHealth());
        assertEquals(350f, ModEntityTypes.NIGHTSTALKER_DRAKE.spawn(LEVEL, far.offset(20, 0, 0), EntitySpawnReason.COMMAND).getMaxHealth());
        assertEquals(60f, ModEntityTypes.STARVY.spawn(LEVEL, far.offset(40, 0, 0), EntitySpawnReason.COMMAND).getMaxHealth());

        BlockPos dark = new BlockPos(5000, -20, 5000); // under the ground, with no light near
        BlockPos lit = dark.offset(0, 0, 40);
        // The fire placed above the lit spot is its light source, 40 blocks from the dark spot.
        LEVEL.setBlockAndUpdate(lit.above(), Blocks.FIRE.defaultBlockState());
        assertTrue(spawns(ModEntityTypes.MINOTAUR, dark) && spawns(ModEntityTypes.NIGHTSTALKER_DRAKE, dark));
        assertFalse(spawns(ModEntityTypes.STARVY, dark));
        assertFalse(spawns(ModEntityTypes.MINOTAUR, lit) || spawns(ModEntityTypes.NIGHTSTALKER_DRAKE, lit));
        assertTrue(spawns(ModEntityTypes.STARVY, lit));
    }
}
