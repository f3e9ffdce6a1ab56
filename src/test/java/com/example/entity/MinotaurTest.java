/*
 * Checks a minotaur's hunting against real ticks of the server. It is spawned naturally far from
 * the player with the battle axe chance forced to 1 and its speed set to 0. Another minotaur, a
 * creeper and a zombie stand nearby with their AI off. The test waits for the minotaur to choose a
 * target, expects the zombie, a roar before any damage and a kill within 40 ticks, and then kills
 * the minotaur to check its leather and beef drops.
 */
package com.example.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.example.ModItems;
import com.example.TestGame;
import com.example.config.AdventurerModConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Items;

class MinotaurTest {
    @Test
    void huntsHostileMobsRoaringFirstThenHitsWithItsReachAndDropsLoot() {
        ServerLevel level = TestGame.SERVER.overworld();
        BlockPos at = new BlockPos(-4000, 0, 0); // far from the player
        var spawnRates = AdventurerModConfig.INSTANCE.spawnRates;
        float axeChance = spawnRates.battleAxeMinotaurChance;
        // The chance is forced only for this one spawn and restored on the next line, so other
        // code reads the configured value again.
        spawnRates.battleAxeMinotaurChance = 1f;
        MinotaurEntity minotaur = ModEntityTypes.MINOTAUR.spawn(level, at, EntitySpawnReason.NATURAL);
        spawnRates.battleAxeMinotaurChance = axeChance;
        assertTrue(minotaur.getMainHandItem().is(ModItems.BATTLE_AXE));
        minotaur.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0); // it must hit from where it stands
        // The other minotaur and the creeper are also in reach, so the target assertion shows that
        // the minotaur passes them over and picks the zombie.
        Mob otherMinotaur = ModEntityTypes.MINOTAUR.spawn(level, at.offset(2, 0, 0), EntitySpawnReason.COMMAND);
        Mob creeper = EntityTypes.CREEPER.spawn(level, at.offset(-2, 0, 0), EntitySpawnReason.COMMAND);
        otherMinotaur.setNoAi(true);
        creeper.setNoAi(true);
        Mob zombie = EntityTypes.ZOMBIE.spawn(level, at.offset(0, 0, 3), EntitySpawnReason.COMMAND);
        zombie.setNoAi(true);

        // Waits up to 200 ticks for a target, then 5 more so the roar has begun before the checks.
        for (int t = 0; t < 200 && minotaur.getTarget() == null; t++) TestGame.GAME.tick(1);
        TestGame.GAME.tick(5);
        assertEquals(zombie, minotaur.getTarget());
        assertTrue(minotaur.isRoaring());
        // The zombie still has full health while the minotaur roars, so the roar comes before the
        // first hit.
        assertEquals(20f, zombie.getHealth());
        TestGame.GAME.tick(40);
        assertFalse(zombie.isAlive());

        // At 1 health a single hit from the player kills it, which drops its loot within 3 blocks.
        minotaur.setHealth(1);
        TestGame.player().attack(minotaur);
        var drops = level.getEntitiesOfClass(ItemEntity.class, minotaur.getBoundingBox().inflate(3));
        assertTrue(drops.stream().anyMatch(i -> i.getItem().is(Items.LEATHER) && i.getItem().getCount() >= 5));
        assertTrue(drops.stream().anyMatch(i -> i.getItem().is(Items.BEEF) && i.getItem().getCount() >= 5));
        otherMinotaur.discard();
        creeper.discard();
    }
}
