/*
 * Checks each tier-4 spell, cast on the second key with cast(false), by its main effect in the
 * game behind TestGame, using the same SpellCastingTest helpers as the tier-2 tests. Some tests
 * switch the tier-2 slot with a typed skill command, so that the tier-4 spell is checked together
 * with a tier-2 one cast by cast(true). Timed effects are followed by ticking the game, at 20
 * ticks a second, for the time they state. Two small helpers read the arrows around the player and
 * the newest action-bar text, the two cloak tests share one body, and cleanUp runs once after all
 * tests.
 */
package com.example.spells;

import static com.example.spells.SpellCastingTest.aimAt;
import static com.example.spells.SpellCastingTest.cast;
import static com.example.spells.SpellCastingTest.data;
import static com.example.spells.SpellCastingTest.hasMod;
import static com.example.spells.SpellCastingTest.mob;
import static com.example.spells.SpellCastingTest.ready;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.example.Skill;
import com.example.TestGame;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Each tier-4 spell, cast with the second spell key, checked on its main effect. */
class Tier4SpellsTest {
    /**
     * The same class-wide teardown as the tier-2 tests, run once after every test here.
     */
    @AfterAll
    static void afterAll() { SpellCastingTest.cleanUp(); }

    /**
     * Every Arrow inside a box that reaches 40 blocks past the player's bounding box on each side.
     * The predicate keeps them all, and callers filter by owner themselves.
     */
    private static List<Arrow> arrowsNear(ServerPlayer p) {
        return p.level().getEntitiesOfClass(Arrow.class, p.getBoundingBox().inflate(40), a -> true);
    }

    private static String lastBar(ServerPlayer p) {
        var bar = p.connection.actionBar();
        // Gives the text of the newest action-bar message, or an empty string when none was sent,
        // so callers can use contains without indexing an empty list.
        return bar.isEmpty() ? "" : bar.get(bar.size() - 1).getString();
    }

    @Test
    void infiniteArrowsFiresWavesOfTheCastersArrows() {
        ServerPlayer p = ready("tier4", "INFINITE_ARROWS");
        cast(false);
        TestGame.GAME.tick(8);
        // Eight ticks after the cast, at least 25 arrows owned by the caster must be within that
        // box; arrows of any other owner do not count.
        assertTrue(arrowsNear(p).stream().filter(a -> a.getOwner() == p).count() >= 25);
    }

    @Test
    void hellHoleBurnsAndHurtsAroundTheSpotLookedAt() {
        ServerPlayer p = ready("tier4", "HELL_HOLE");
        // From a 1.62 eye height, tan(4.6°) ≈ 0.0805, so the look line meets the ground at about
        // 1.62 / 0.0805 ≈ 20 blocks, where the zombie spawns.
        p.setXRot(4.6f); // looks down at the ground 20 blocks ahead
        Mob zombie = mob(EntityTypes.ZOMBIE, 20);
        cast(false);
        TestGame.GAME.tick(10);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
        assertTrue(zombie.getRemainingFireTicks() > 0);
    }

    @Test
    void vampiricRecoveryHealsTheCaster() {
        ServerPlayer p = ready("tier4", "VAMPIRIC_RECOVERY");
        p.setHealth(5f);
        cast(false);
        // 5 health plus an instant 10 gives 15, checked with no tick passed.
        assertEquals(15f, p.getHealth(), 0.01f);
    }

    /**
     * Shared body of the two cloak tests. With a tier-2 ARIEL toggle also on, the cloak cast on
     * the second key grants Fire Resistance, sets a hovering arrow alight and burns a nearby arrow
     * away. Casting the cloak again takes the Fire Resistance off.
     */
    private static void cloakBurnsOthersArrows(String skill) {
        ServerPlayer p = ready("tier4", skill);
        TestGame.type("adventurer skill set Adventurer tier2 ARIEL");
        cast(true); // a tier-2 toggle is on too
        cast(false);
        assertTrue(p.hasEffect(MobEffects.FIRE_RESISTANCE));
        Arrow arrow = new Arrow(EntityTypes.ARROW, p.level());
        arrow.setPos(p.getX() + 3, 5, p.getZ());
        // With gravity off the arrow stays where it is placed, 3 blocks to one side at y 5, and
        // the arrow below stays 3 blocks to the other side at the player's height.
        arrow.setNoGravity(true);
        p.level().addFreshEntity(arrow);
        Arrow near = new Arrow(EntityTypes.ARROW, p.level());
        near.setPos(p.getX() - 3, p.getY(), p.getZ());
        near.setNoGravity(true);
        p.level().addFreshEntity(near);
        TestGame.GAME.tick(2);
        assertTrue(arrow.getRemainingFireTicks() > 0);
        // At 1 in 3 per tick, the chance the near arrow survives all 30 ticks is (2/3)^30 ≈ 5 in a
        // million.
        TestGame.GAME.tick(30); // a 1-in-3 chance a tick to burn away within 5 blocks
        assertTrue(near.isRemoved(), "burnt away");
        cast(false);
        assertFalse(p.hasEffect(MobEffects.FIRE_RESISTANCE));
    }

    @Test
    void fieryCloakGuardsFromFireAndBurnsProjectiles() {
        cloakBurnsOthersArrows("FIERY_CLOAK");
    }

    @Test
    void soulFieryCloakGuardsFromFireAndBurnsProjectiles() {
        cloakBurnsOthersArrows("SOUL_FIERY_CLOAK");
    }

    @Test
    void voidTrapsAndHurtsAtTheOrbAndASecondPressLaunchesIt() {
        ServerPlayer p = ready("tier4", "VOID_SPELL");
        Mob golem = mob(EntityTypes.IRON_GOLEM, 6);
        cast(false);
        TestGame.GAME.tick(10);
        assertTrue(golem.getHealth() < golem.getMaxHealth());
        // The first cast traps and hurts the golem, 6 blocks ahead, within 10 ticks. The second,
        // 10 ticks on, must carry it beyond 15 blocks ahead.
        cast(false); // on again, not sneaking: launch
        TestGame.GAME.tick(10);
        assertTrue(golem.getZ() > p.getZ() + 15, "carried by the orb: " + golem.getZ());
    }

    @Test
    void argonautChargesTheNextFireboltIntoAPiercingBeam() {
        ServerPlayer p = ready("tier4", "ARGONAUT");
        // The tier-2 slot now holds FIREBOLT, so cast(true) below fires a firebolt that the
        // Argonaut charge changes.
        TestGame.type("adventurer skill set Adventurer tier2 FIREBOLT");
        cast(false);
        assertTrue(lastBar(p).contains("Argonaut"));
        // The two zombies stand 5 and 10 blocks ahead in one line, with the aim on the nearer one;
        // both dying shows that the beam went through.
        Mob near = mob(EntityTypes.ZOMBIE, 5), far = mob(EntityTypes.ZOMBIE, 10);
        aimAt(near);
        cast(true);
        assertTrue(near.isDeadOrDying() && far.isDeadOrDying(), near.getHealth() + " " + far.getHealth());
        assertTrue(far.getRemainingFireTicks() > 0 || far.isDeadOrDying());
        Mob next = mob(EntityTypes.ZOMBIE, 5);
        aimAt(next);
        TestGame.GAME.tick(2);
        cast(true); // the charge is spent: a plain firebolt
        // A zombie's 20 health less a plain firebolt's 4 (as in the tier-2 firebolt test) leaves
        // 16.
        assertEquals(16f, next.getHealth(), 0.01f);
    }

    @Test
    void hunterFeastBuffsTheHunterAndNerfsThePreyFor30Seconds() {
        ServerPlayer p = ready("tier4", "HUNTER_FEAST");
        Mob pig = mob(EntityTypes.PIG, 3);
        // The returned message counts the one creature near the player, the pig, as drained.
        assertEquals("§6The hunt begins! Drained 1 creature for a +5% boost — nearby enemies are now Prey.", cast(false));
        assertTrue(hasMod(p, Attributes.MOVEMENT_SPEED, "hunter_feast_hunter_speed"));
        assertTrue(hasMod(pig, Attributes.MOVEMENT_SPEED, "hunter_feast_prey_speed"));
        // 600 ticks are 30 seconds, after which both the hunter's and the prey's speed modifiers
        // must be gone.
        TestGame.GAME.tick(600);
        assertFalse(hasMod(p, Attributes.MOVEMENT_SPEED, "hunter_feast_hunter_speed"));
        assertFalse(hasMod(pig, Attributes.MOVEMENT_SPEED, "hunter_feast_prey_speed"));
    }

    @Test
    void blitzMakesTheCasterAFastInvisibleBlurThatBurnsAroundThenEnds() {
        ServerPlayer p = ready("tier4", "BLITZ");
        Mob zombie = mob(EntityTypes.ZOMBIE, 2);
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
        cast(false);
        assertTrue(p.hasEffect(MobEffects.INVISIBILITY) && hasMod(p, Attributes.MOVEMENT_SPEED, "blitz_speed"));
        assertTrue(p.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET)); // put on while the armour is off
        TestGame.GAME.tick(3);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth() && zombie.getRemainingFireTicks() > 0);
        // 80 more ticks end the blitz. The iron helmet put on during it must still be worn, and
        // the leather one taken off by the cast must be back in the inventory, exactly once.
        TestGame.GAME.tick(80);
        assertFalse(hasMod(p, Attributes.MOVEMENT_SPEED, "blitz_speed"));
        assertTrue(p.getItemBySlot(EquipmentSlot.HEAD).is(Items.IRON_HELMET));
        assertEquals(1, p.getInventory().countItem(Items.LEATHER_HELMET));
        // Both helmets are removed, so that neither is left on the player.
        p.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        p.getInventory().removeItem(p.getInventory().findSlotMatchingItem(new ItemStack(Items.LEATHER_HELMET)), 1);
    }

    @Test
    void atomicShadowsAndAtomicLightImplodeThenExplode() {
        for (String spell : new String[] {"ATOMIC_SHADOWS", "ATOMIC_LIGHT"}) {
            ready("tier4", spell);
            Mob zombie = mob(EntityTypes.ZOMBIE, 5);
            Mob tank = mob(EntityTypes.ZOMBIE, 4); // outlives both blasts
            // The base maximum is raised first because setHealth is capped at the current maximum,
            // which is 20 for a zombie.
            tank.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
            tank.setHealth(1000);
            cast(false);
            TestGame.GAME.tick(4);
            // Four ticks in, the implosion must have taken at least 12 of the zombie's 20 health.
            assertTrue(zombie.getHealth() <= 8f, spell + " imploded: " + zombie.getHealth());
            float imploded = 1000 - tank.getHealth();
            TestGame.GAME.tick(30);
            assertTrue(zombie.isDeadOrDying(), spell);
            // The tank's loss over the next 30 ticks must be more than 3 times its implosion loss:
            // after 12 implosion damage, for example, it needs more than 36.
            assertTrue(1000 - tank.getHealth() - imploded > 3 * imploded, spell + " strikes twice: " + tank.getHealth());
        }
    }

    @Test
    void levelBoostBuffsForSixtySecondsThenWearsOff() {
        ServerPlayer p = ready("tier4", "LEVEL_BOOST");
        assertEquals("§eLevel Boost active — power surging for 60 seconds!", cast(false));
        assertTrue(hasMod(p, Attributes.ATTACK_DAMAGE, "level_boost_damage") && hasMod(p, Attributes.ARMOR, "level_boost_armor"));
        // 1200 ticks are the 60 seconds the message names, after which chat must report the boost
        // has worn off.
        TestGame.GAME.tick(1200);
        assertEquals("§eLevel Boost has worn off.", SpellCastingTest.lastChat());
        assertFalse(hasMod(p, Attributes.ATTACK_DAMAGE, "level_boost_damage"));
    }

    @Test
    void shadowLevelBoostBuffsForSixtySecondsThenWearsOff() {
        ServerPlayer p = ready("tier4", "SHADOW_LEVEL_BOOST");
        assertEquals("§5Shadow Level Boost active — power surging for 60 seconds!", cast(false));
        assertTrue(hasMod(p, Attributes.ATTACK_DAMAGE, "shadow_boost_damage") && hasMod(p, Attributes.ARMOR, "shadow_boost_armor"));
        TestGame.GAME.tick(1200);
        assertEquals("§5Shadow Level Boost has worn off.", SpellCastingTest.lastChat());
        assertFalse(hasMod(p, Attributes.ATTACK_DAMAGE, "shadow_boost_damage"));
    }

    @Test
    void flameArrowChargesWithoutCostThenFiresAPaidBurningShot() {
        ServerPlayer p = ready("tier4", "FLAME_ARROW");
        Mob zombie = mob(EntityTypes.ZOMBIE, 10);
        zombie.setNoAi(true); // stays where it is aimed at while the arrow charges
        aimAt(zombie);
        int mana = data().mana;
        cast(false);
        // The first cast only starts charging: an action-bar message appears and mana is
        // unchanged.
        assertTrue(p.connection.actionBar().stream().anyMatch(c -> c.getString().startsWith("§6§lFlame Arrow §echarging...")));
        assertEquals(mana, data().mana);
        TestGame.GAME.tick(60);
        int charged = data().mana; // mana regenerates meanwhile
        cast(false);
        assertTrue(data().mana <= charged - 120 + 1); // a regenerated point may land in the cast's tick
        assertEquals(2f, zombie.getHealth(), 0.01f); // full charge: 18 damage
        assertTrue(zombie.getRemainingFireTicks() > 0);
    }

    @Test
    void galeSlashCutsEverythingAroundWhileOn() {
        ServerPlayer p = ready("tier4", "GALE_SLASH");
        Mob zombie = mob(EntityTypes.ZOMBIE, 3);
        zombie.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 600, 5)); // heals every tick
        int mana = data().mana;
        cast(false);
        TestGame.GAME.tick(20);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
        // At least 24 mana is spent over the 20 ticks the toggle is on.
        assertTrue(data().mana <= mana - 24);
        cast(false);
        assertFalse(ActiveToggleTracker.isActive(p.getUUID(), Skill.GALE_SLASH));
        float cut = zombie.getHealth();
        TestGame.GAME.tick(10); // the last slash blocks regeneration for 20 ticks
        assertTrue(zombie.getHealth() <= cut, "healed while blocked: " + zombie.getHealth());
        // 30 ticks have now passed since the toggle went off, beyond the 20-tick block, so the
        // level VI Regeneration (amplifier 5) must raise health again.
        TestGame.GAME.tick(20);
        assertTrue(zombie.getHealth() > cut, "healing again: " + zombie.getHealth());
    }

    @Test
    void necromancerSummonsSpiritsThatHuntWhatTheOwnerHitsAndCanBeReclaimed() {
        ServerPlayer p = ready("tier4", "NECROMANCER");
        assertEquals("§5Your spirits answer the call. §7(4 summoned)", cast(false));
        List<Mob> spirits = p.level().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(5),
                m -> m.getCustomName() != null && m.getCustomName().getString().equals("Spirit"));
        // The cast reports 4 summoned, and exactly 4 mobs named Spirit must be within 5 blocks.
        assertEquals(4, spirits.size());
        Mob pig = mob(EntityTypes.PIG, 3);
        // A hit from the owner sets every spirit's target to the pig.
        p.attack(pig);
        assertTrue(spirits.stream().allMatch(s -> s.getTarget() == pig));
        Mob zombie = mob(EntityTypes.ZOMBIE, -2);
        zombie.doHurtTarget(p.level(), p); // the owner is hit
        assertTrue(spirits.stream().allMatch(s -> s.getTarget() == zombie));
        assertEquals("§5Your spirits scatter to hunt!", cast(false)); // on cooldown: the command
        // Sneaking while hitting a spirit reclaims it; a tick later that spirit must be dying or
        // removed.
        net.minecraft.client.Minecraft.getInstance().options.keyShift.setDown(true);
        TestGame.GAME.tick(1);
        p.attack(spirits.get(0));
        net.minecraft.client.Minecraft.getInstance().options.keyShift.setDown(false);
        assertEquals("§5Spirit reclaimed.", SpellCastingTest.lastChat());
        TestGame.GAME.tick(1);
        assertTrue(spirits.get(0).isDeadOrDying() || spirits.get(0).isRemoved());
    }
}
