/*
 * Checks each tier-2 spell by its main effect in the running game behind TestGame. A test readies
 * one spell through the SpellCastingTest helpers, spawns mobs at set distances, and casts on the
 * first key with cast(true). Where the effect takes time it advances game ticks, then asserts on
 * health, position, effects, attribute modifiers, mana or the message that cast returns. Aiming
 * uses aimAt or the player's pitch, and a toggle is turned off by casting it again.
 * SpellCastingTest.cleanUp runs once after all the tests here.
 */
package com.example.spells;

import static com.example.spells.SpellCastingTest.aimAt;
import static com.example.spells.SpellCastingTest.cast;
import static com.example.spells.SpellCastingTest.hasMod;
import static com.example.spells.SpellCastingTest.mob;
import static com.example.spells.SpellCastingTest.ready;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.example.TestGame;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;

/** Each tier-2 spell, cast with the first spell key, checked on its main effect. */
class Tier2SpellsTest {
    /**
     * JUnit runs this once, after every test in the class, and so it must be static;
     * Tier4SpellsTest hands its teardown to the same SpellCastingTest method.
     */
    @AfterAll
    static void afterAll() { SpellCastingTest.cleanUp(); }

    @Test
    void windForceHurtsAndPushesAlongTheLook() {
        ready("tier2", "WIND_FORCE");
        // The second argument of mob is the spawn distance ahead of the player (the 10-block aim
        // in the next test pairs with it), so a z more than 2.5 past the player's means the pig
        // was pushed past where it was spawned.
        Mob pig = mob(EntityTypes.PIG, 2);
        cast(true);
        assertTrue(pig.getHealth() < pig.getMaxHealth());
        assertTrue(pig.getZ() > TestGame.player().getZ() + 2.5, "pushed away: " + pig.getZ());
    }

    @Test
    void gravitationalPillarDebuffsAroundTheSpotLookedAt() {
        ServerPlayer p = ready("tier2", "GRAVITATIONAL_PILLAR");
        // With the eyes 1.62 above the ground, tan(9.2°) ≈ 0.162, and the look line meets the
        // ground at 1.62 / 0.162 ≈ 10 blocks, just where the pig spawns.
        p.setXRot(9.2f); // looks down at the ground 10 blocks ahead
        Mob pig = mob(EntityTypes.PIG, 10);
        cast(true);
        // All three debuffs must be present; any one of them missing fails the test.
        assertTrue(pig.hasEffect(MobEffects.BLINDNESS) && pig.hasEffect(MobEffects.SLOWNESS) && pig.hasEffect(MobEffects.WEAKNESS));
    }

    @Test
    void bodyEnhancementBuffsTheCaster() {
        ServerPlayer p = ready("tier2", "BODY_ENHANCEMENT");
        cast(true);
        assertTrue(p.hasEffect(MobEffects.STRENGTH) && p.hasEffect(MobEffects.RESISTANCE) && p.hasEffect(MobEffects.REGENERATION)
                && p.hasEffect(MobEffects.SPEED) && p.hasEffect(MobEffects.HASTE));
    }

    @Test
    void areaHealingHealsTheLivingAndHurtsTheUndead() {
        ready("tier2", "AREA_HEALING");
        Mob pig = mob(EntityTypes.PIG, 2), zombie = mob(EntityTypes.ZOMBIE, -2);
        // The pig drops to 2 health, and 10 afterwards means an instant 8 healed, which is also a
        // pig's full 10. It is checked before any tick passes, so the Regeneration effect cannot
        // have added to it. The zombie, 2 blocks behind, must lose at least 8.
        pig.setHealth(2f);
        cast(true);
        assertEquals(10f, pig.getHealth(), 0.01f);
        assertTrue(pig.hasEffect(MobEffects.REGENERATION));
        assertTrue(zombie.getHealth() <= zombie.getMaxHealth() - 8f);
    }

    @Test
    void shadowWarpTeleportsAlongTheLook() {
        ServerPlayer p = ready("tier2", "SHADOW_WARP");
        double z = p.getZ();
        cast(true);
        // The player must end up 80 blocks further along +z, within one block either way.
        assertEquals(z + 80, p.getZ(), 1.0);
    }

    @Test
    void darknessHazeHurtsAndBlindsAroundAndSpeedsTheCaster() {
        ServerPlayer p = ready("tier2", "DARKNESS_HAZE");
        Mob pig = mob(EntityTypes.PIG, 3);
        cast(true);
        assertTrue(pig.getHealth() < pig.getMaxHealth());
        assertTrue(pig.hasEffect(MobEffects.BLINDNESS) && pig.hasEffect(MobEffects.WEAKNESS));
        assertTrue(p.hasEffect(MobEffects.SPEED));
    }

    @Test
    void energyBarrierShieldsCasterAndNeighbours() {
        ServerPlayer p = ready("tier2", "ENERGY_BARRIER");
        Mob pig = mob(EntityTypes.PIG, 2);
        cast(true);
        for (var e : new net.minecraft.world.entity.LivingEntity[] {p, pig}) {
            // Resistance must be on both the caster and the pig with amplifier 255; getEffect
            // gives null when an effect is absent, so a missing Resistance ends the test with an
            // exception here rather than a failed assertion.
            assertEquals(255, e.getEffect(MobEffects.RESISTANCE).getAmplifier());
            assertTrue(e.hasEffect(MobEffects.SLOWNESS) && e.hasEffect(MobEffects.WEAKNESS));
        }
    }

    @Test
    void healLinkHealsTheLinkedTargetOverTime() {
        ready("tier2", "HEAL_LINK");
        Mob pig = mob(EntityTypes.PIG, 4);
        aimAt(pig);
        pig.setHealth(2f);
        // The link is made on the cast, then 40 ticks (2 seconds) pass, and any rise above 2.5
        // counts as healing over time. A second cast on the same key ends the link and returns the
        // cancel message.
        assertTrue(cast(true).startsWith("§aHeal Link established with"));
        TestGame.GAME.tick(40);
        assertTrue(pig.getHealth() > 2.5f, "healed: " + pig.getHealth());
        assertEquals("§7Heal Link cancelled.", cast(true));
    }

    @Test
    void shatteringStompHurtsAndLaunchesAround() {
        ready("tier2", "SHATTERING_STOMP");
        Mob pig = mob(EntityTypes.PIG, 3);
        cast(true);
        // 10 damage equals a pig's full 10 health, so the pig may already be dying; the next check
        // accepts a pig already above y 0 or one still moving upward.
        assertTrue(pig.getHealth() <= pig.getMaxHealth() - 10f || pig.isDeadOrDying());
        assertTrue(pig.getY() > 0 || pig.getDeltaMovement().y > 0);
    }

    @Test
    void psychicHoldsTheTargetAndAPunchThrowsIt() {
        ServerPlayer p = ready("tier2", "PSYCHIC");
        int mana = SpellCastingTest.data().mana;
        assertEquals("§5No target in range.", cast(true)); // off at once: nothing is paid
        // Mana must not fall; >= rather than == leaves room for mana that regenerates meanwhile.
        assertTrue(SpellCastingTest.data().mana >= mana, "paid: " + SpellCastingTest.data().mana);
        TestGame.GAME.tick(100); // the tier's activation cooldown
        Mob pig = mob(EntityTypes.PIG, 4);
        aimAt(pig);
        assertTrue(cast(true).startsWith("§5Psychic link established."));
        // Once linked, the pig glows and floats with no gravity while the caster's jump strength
        // reads 0.
        assertTrue(pig.hasEffect(MobEffects.GLOWING) && pig.isNoGravity());
        assertEquals(0, p.getAttributeValue(Attributes.JUMP_STRENGTH)); // the caster cannot jump meanwhile
        TestGame.GAME.tick(20);
        // After 20 ticks of holding, a melee hit from the caster ends the hold. One more tick,
        // then the pig must be hurt and falling again, the PSYCHIC toggle must be off and the
        // caster's jump strength must be back above 0.
        p.attack(pig);
        TestGame.GAME.tick(1);
        assertTrue(pig.getHealth() < pig.getMaxHealth());
        assertFalse(pig.isNoGravity());
        assertFalse(ActiveToggleTracker.isActive(p.getUUID(), com.example.Skill.PSYCHIC));
        assertTrue(p.getAttributeValue(Attributes.JUMP_STRENGTH) > 0);
    }

    @Test
    void fireboltBurnsAndHurtsTheTargetLookedAt() {
        ready("tier2", "FIREBOLT");
        Mob pig = mob(EntityTypes.PIG, 10);
        aimAt(pig);
        cast(true);
        // A pig's 10 maximum health less 4 leaves 6; the soul firebolt below takes 5, leaving 5.
        assertEquals(pig.getMaxHealth() - 4f, pig.getHealth(), 0.01f);
        assertTrue(pig.getRemainingFireTicks() > 0);
    }

    @Test
    void soulFireboltBurnsAndHurtsTheTargetLookedAt() {
        ready("tier2", "SOUL_FIREBOLT");
        Mob pig = mob(EntityTypes.PIG, 10);
        aimAt(pig);
        cast(true);
        assertEquals(pig.getMaxHealth() - 5f, pig.getHealth(), 0.01f);
        assertTrue(pig.getRemainingFireTicks() > 0);
    }

    @Test
    void portalManipulationLinksTwoPortalsThatCarryEntitiesAndARightClickRemovesOne() {
        ServerPlayer p = ready("tier2", "PORTAL_MANIPULATION");
        // Yaw 0 faces +z. From a 1.62 eye height a 30° pitch meets the ground about 1.62 / tan 30°
        // ≈ 2.8 blocks ahead, which is where portal A goes and where the pig spawns later.
        p.snapTo(1030.5, 0, 1000.5, 0f, 30f); // A about 3 blocks ahead on the ground
        assertTrue(cast(true).startsWith("§7Place §dPortal B"));
        Minecraft.getInstance().options.keyShift.setDown(true); // sneaking places B
        // At the same eye height, 10° gives about 1.62 / 0.176 ≈ 9.2 blocks.
        p.setXRot(10f); // B about 9 blocks ahead
        TestGame.type("adventurer mana replenish Adventurer");
        assertEquals("§6⟳ Portals linked!", cast(true));
        // Sneaking is released before the carry check and the right-click, so neither of them runs
        // while sneaking.
        Minecraft.getInstance().options.keyShift.setDown(false);
        // At 2.8 blocks the pig stands on portal A. Two ticks later it must be more than 8 blocks
        // ahead, at B.
        Mob pig = mob(EntityTypes.PIG, 2.8);
        TestGame.GAME.tick(2);
        assertTrue(pig.getZ() > p.getZ() + 8, "carried to B: " + pig.getZ());
        p.setXRot(30f);
        // The right-click, with an empty hand, targets the top face of the ground block 3 blocks
        // ahead, where A lies. Its reply goes to chat rather than through cast, so it is read with
        // lastChat.
        BlockPos ground = BlockPos.containing(p.getX(), -1, p.getZ() + 3);
        p.gameMode.useItemOn(p, p.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
        assertEquals("§cPortal A removed.", SpellCastingTest.lastChat());
    }

    @Test
    void galeArielAddsItsModifiersWhileOn() {
        ServerPlayer p = ready("tier2", "GALE_ARIEL");
        cast(true);
        // The first cast adds the named attack-damage modifier and the second removes it.
        assertTrue(hasMod(p, Attributes.ATTACK_DAMAGE, "gale_ariel_atk_dmg"));
        cast(true);
        assertFalse(hasMod(p, Attributes.ATTACK_DAMAGE, "gale_ariel_atk_dmg"));
    }

    @Test
    void galeWindforceHurtsHarderAndPushes() {
        ready("tier2", "GALE_WINDFORCE");
        Mob pig = mob(EntityTypes.PIG, 2);
        cast(true);
        // Exactly 8 damage, leaving a 10-health pig at 2, and it is still pushed past 2.5 blocks.
        assertEquals(pig.getMaxHealth() - 8f, pig.getHealth(), 0.01f);
        assertTrue(pig.getZ() > TestGame.player().getZ() + 2.5);
    }

    @Test
    void lightWarpLandsBeforeTheFirstWallLookedAt() {
        ServerPlayer p = ready("tier2", "LIGHT_WARP");
        BlockPos wall = BlockPos.containing(p.getX(), 1, p.getZ() + 10);
        p.level().setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        double z = p.getZ();
        cast(true);
        // The wall is removed before the assertion, so that a failing check does not leave stone
        // in the world. Landing must fall between 9 and 9.6 blocks on, short of the block placed
        // 10 ahead.
        p.level().setBlock(wall, Blocks.AIR.defaultBlockState(), 3);
        assertTrue(p.getZ() > z + 9 && p.getZ() < z + 9.6, "at the wall: " + p.getZ());
    }

    @Test
    void umbralTetherPullsTheTargetToTheCasterAndSlowsIt() {
        ServerPlayer p = ready("tier2", "UMBRAL_TETHER");
        Mob pig = mob(EntityTypes.PIG, 12);
        aimAt(pig);
        cast(true);
        // Pulled from 12 blocks to less than 1 from the caster; amplifier 9 is Slowness level X.
        assertTrue(pig.distanceTo(p) < 1.0);
        assertEquals(9, pig.getEffect(MobEffects.SLOWNESS).getAmplifier());
    }

    @Test
    void tempestSlashCutsEverythingAroundWhileOn() {
        ServerPlayer p = ready("tier2", "TEMPEST_SLASH");
        Mob pig = mob(EntityTypes.PIG, 3);
        // Mana is read before the toggle goes on. After 20 ticks at least 15 must be gone, and the
        // pig must have lost more than 0.5.
        int mana = SpellCastingTest.data().mana;
        cast(true);
        TestGame.GAME.tick(20);
        assertTrue(pig.getHealth() < pig.getMaxHealth() - 0.5f, "cut: " + pig.getHealth());
        assertTrue(SpellCastingTest.data().mana <= mana - 15);
        cast(true);
        // Casting again turns the toggle off in ActiveToggleTracker.
        assertFalse(ActiveToggleTracker.isActive(p.getUUID(), com.example.Skill.TEMPEST_SLASH));
    }
}
