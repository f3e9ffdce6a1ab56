/*
 * Drives Nightstalker drakes through real server ticks: hunting and roaring, fall damage,
 * regeneration, loot, the rear part, taming by feeding, mode changes, healing, breeding, riding
 * and breaking, and levels gained from kills that survive a save and a load. The helpers spawn
 * drakes by command, make the shared test player use an item on a drake, feed until tame, save a
 * drake to a tag, and read the HUD texts sent to the player. Each test spawns its drakes at its
 * own far position and discards what it spawned, so tests do not meet each other's creatures.
 */
package com.example.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.example.ModItems;
import com.example.TestGame;
import com.example.network.ModHudTextPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;

class NightstalkerDrakeTest {
    private static final ServerLevel LEVEL = TestGame.SERVER.overworld();

    private static NightstalkerDrakeEntity drake(int x, int y, int z) {
        return ModEntityTypes.NIGHTSTALKER_DRAKE.spawn(LEVEL, new BlockPos(x, y, z), EntitySpawnReason.COMMAND);
    }

    private static void use(NightstalkerDrakeEntity drake, Item item) {
        // Air is mapped to the empty stack, so that using Air means touching the drake with an
        // empty hand.
        TestGame.player().setItemInHand(InteractionHand.MAIN_HAND, item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item));
        TestGame.player().interactOn(drake, InteractionHand.MAIN_HAND);
    }

    private static NightstalkerDrakeEntity tamed(int x, int z) {
        NightstalkerDrakeEntity drake = drake(x, 0, z);
        // Taming takes many feeds, and none is tamed before 64, so it feeds up to 3000 times and
        // stops as soon as the drake is tame.
        for (int i = 0; i < 3000 && !drake.isTame(); i++) use(drake, Items.PORKCHOP);
        return drake;
    }

    private static CompoundTag save(NightstalkerDrakeEntity drake) {
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, LEVEL.registryAccess());
        // The tag is saved without the entity id, which is enough both for reading single keys
        // such as FeedCount and for loading into a new drake.
        drake.saveWithoutId(out);
        return out.buildResult();
    }

    private static List<String> hudTexts() {
        return TestGame.player().connection.payloads().stream()
                .filter(p -> p instanceof ModHudTextPayload).map(p -> ((ModHudTextPayload) p).text()).toList();
    }

    private static String lastHud() {
        List<String> texts = hudTexts();
        // An empty string stands for no HUD text yet, so comparisons with an expected message fail
        // cleanly instead of throwing.
        return texts.isEmpty() ? "" : texts.get(texts.size() - 1);
    }

    @Test
    void wildDrakeHuntsRoarsAtPlayersRegeneratesSurvivesFallsAndDropsLoot() {
        BlockPos p = TestGame.player().blockPosition();
        // This drake is 10 blocks from the player, so the player is its nearest target.
        NightstalkerDrakeEntity atPlayer = drake(p.getX() + 10, 0, p.getZ());
        NightstalkerDrakeEntity hunter = drake(6000, 0, 0);
        Mob pig = EntityTypes.PIG.spawn(LEVEL, new BlockPos(6000, 0, 4), EntitySpawnReason.COMMAND);
        // The piglin is 14 blocks from the hunter and the pig 4, so the pig is hunted first and
        // the piglin only later.
        Mob piglin = EntityTypes.PIGLIN.spawn(LEVEL, new BlockPos(6000, 0, -14), EntitySpawnReason.COMMAND);
        pig.setNoAi(true);
        piglin.setNoAi(true);
        // The drakes start at heights of 79 and 95 above the ground, to tell a safe fall from one
        // that hurts.
        NightstalkerDrakeEntity safeFall = drake(6000, 79, 100);
        NightstalkerDrakeEntity longFall = drake(6000, 95, 140);
        safeFall.setNoAi(true); // no stroll pulling it along while it falls
        longFall.setNoAi(true);
        for (int t = 0; t < 200 && atPlayer.getTarget() == null; t++) TestGame.GAME.tick(1);
        TestGame.GAME.tick(20);
        assertEquals(TestGame.player(), atPlayer.getTarget());
        // After 20 ticks with a target it has still not closed the 10 blocks, because it stands
        // and roars before it charges.
        assertTrue(atPlayer.distanceTo(TestGame.player()) > 9, "it stands and roars first");
        // It is discarded so that it cannot attack the player during the long waits below.
        atPlayer.discard();
        TestGame.GAME.tick(80);
        assertFalse(pig.isAlive());
        assertEquals(350f, safeFall.getHealth(), "79 blocks: no fall damage");
        assertTrue(longFall.getHealth() < 350f);

        safeFall.setNoAi(false);
        safeFall.setHealth(300);
        TestGame.GAME.tick(600);
        // Over 600 ticks the drake goes from 300 to exactly 302 health.
        assertEquals(302f, safeFall.getHealth(), "it regenerates");
        assertFalse(piglin.isAlive(), "piglins are hunted too");

        safeFall.setHealth(1);
        // At 1 health one hit from the player kills it; within 3 blocks there must be at least 12
        // drake beef, a claw and at least 200 experience in orbs.
        TestGame.player().attack(safeFall);
        var box = safeFall.getBoundingBox().inflate(3);
        var drops = LEVEL.getEntitiesOfClass(ItemEntity.class, box);
        assertTrue(drops.stream().anyMatch(i -> i.getItem().is(ModItems.DRAKE_BEEF) && i.getItem().getCount() >= 12));
        assertTrue(drops.stream().anyMatch(i -> i.getItem().is(ModItems.DRAKE_CLAW)));
        assertTrue(LEVEL.getEntitiesOfClass(ExperienceOrb.class, box).stream().mapToInt(ExperienceOrb::getValue).sum() >= 200);
        List.of(hunter, longFall, piglin).forEach(e -> e.discard());
    }

    @Test
    void rearPartFollowsTheDrakePassesHitsOnAndGoesAwayWithIt() {
        NightstalkerDrakeEntity drake = drake(6500, 0, 0);
        // With no AI the drake stays put, so the only movement is the teleport below; two ticks
        // let the rear part appear.
        drake.setNoAi(true);
        TestGame.GAME.tick(2);
        NightstalkerDrakeRearPart part = LEVEL.getEntitiesOfClass(NightstalkerDrakeRearPart.class,
                drake.getBoundingBox().inflate(8)).get(0);
        drake.teleportTo(6520, 0, 0);
        TestGame.GAME.tick(2);
        // Two ticks after a 20 block teleport the part is within 4 blocks, so it follows the
        // drake.
        assertTrue(part.distanceTo(drake) < 4, "it trails the drake");
        TestGame.player().attack(part);
        // A hit on the part must damage the drake itself, which starts at 350 health.
        assertTrue(drake.getHealth() < 350f);
        drake.discard();
        // Discarding the drake removes the part with it.
        assertTrue(part.isRemoved());
    }

    @Test
    void tamingModesHealingAndBreeding() {
        NightstalkerDrakeEntity first = drake(7000, 0, 0);
        NightstalkerDrakeEntity second = drake(7002, 0, 0);
        for (int i = 0; i < 10; i++) use(second, Items.PORKCHOP);
        ServerPlayer player = TestGame.player();
        // Ten feeds count toward taming, then the feeder dies and respawns; a missing FeedCount
        // would read -1 and fail, so 0 shows the count was reset and not dropped.
        player.hurtServer(LEVEL, player.damageSources().source(DamageTypes.GENERIC_KILL), 1000);
        TestGame.SERVER.getPlayerList().respawn(player, false);
        assertEquals(0, save(second).getIntOr("FeedCount", -1), "the feeder died: the count starts again");

        for (int i = 0; i < 63; i++) use(first, Items.PORKCHOP);
        // 63 feeds are one short of the 64 needed before taming can happen.
        assertFalse(first.isTame(), "no taming before 64 feeds");
        for (int i = 0; i < 3000 && !first.isTame(); i++) use(first, Items.PORKCHOP);
        for (int i = 0; i < 3000 && !second.isTame(); i++) use(second, Items.PORKCHOP);
        assertTrue(first.isOwnedBy(TestGame.player()) && second.isOwnedBy(TestGame.player()));

        TestGame.player().setShiftKeyDown(true);
        // Sneaking with an empty hand cycles the mode from Guard to Sit to Follow, and the fourth
        // use starts the cycle again at Guard.
        use(first, Items.AIR);
        assertEquals("Nightstalker Drake: Guard", lastHud());
        use(first, Items.AIR);
        assertEquals("Nightstalker Drake: Sit", lastHud());
        use(first, Items.AIR);
        assertEquals("Nightstalker Drake: Follow", lastHud());
        use(first, Items.AIR);
        use(second, Items.AIR); // both guard, so they stay together
        TestGame.player().setShiftKeyDown(false);

        first.setHealth(100);
        use(first, Items.BEEF);
        // Beef heals the tamed drake by 8, from 100 to 108.
        assertEquals(108f, first.getHealth());

        use(first, Items.PORKCHOP);
        // A porkchop to each tamed drake starts breeding, and 80 ticks are allowed for the baby to
        // appear.
        use(second, Items.PORKCHOP);
        TestGame.GAME.tick(80);
        NightstalkerDrakeEntity baby = LEVEL.getEntities(EntityTypeTest.forExactClass(NightstalkerDrakeEntity.class),
                NightstalkerDrakeEntity::isBaby).get(0);
        assertTrue(baby.isOwnedBy(TestGame.player()));
        assertEquals(70f, baby.getMaxHealth());
        // The baby is owned by the player, has 70 maximum health and a scale of 0.35.
        assertEquals(0.35, baby.getAttributeValue(Attributes.SCALE), 1e-9);
        List.of(first, second, baby).forEach(e -> e.discard());
    }

    @Test
    void ownerRidesSteersJumpsAndSaddlesOnceTheDrakeStopsBucking() {
        NightstalkerDrakeEntity drake = tamed(7500, 0);
        ServerPlayer owner = TestGame.player();
        use(drake, Items.SADDLE);
        // The unbroken drake refuses the saddle, and the player mounts it instead.
        assertFalse(drake.hasSaddle(), "an unbroken drake refuses the saddle");
        assertEquals(drake, owner.getVehicle());
        ServerPlayer friend = TestGame.SERVER.connect("Friend", UUID.randomUUID());
        friend.interactOn(drake, InteractionHand.MAIN_HAND);
        // A second player can ride behind the owner, so the drake carries two passengers.
        assertEquals(2, drake.getPassengers().size());
        friend.stopRiding();
        TestGame.SERVER.disconnect(friend);

        // Ticks up to 4000 times until the drake is broken, mounting again each time the bucking
        // throws the owner off.
        for (int i = 0; i < 4000 && !drake.isBroken(); i++) {
            if (!owner.isPassenger()) use(drake, Items.AIR);
            TestGame.GAME.tick(1);
        }
        assertEquals("Your Nightstalker Drake has calmed down — you can saddle him now.", lastHud());
        use(drake, Items.SADDLE);
        assertTrue(drake.hasSaddle());
        // Saddling takes the saddle out of the owner's hand.
        assertTrue(owner.getMainHandItem().isEmpty());
        if (!owner.isPassenger()) use(drake, Items.AIR);
        Vec3 start = drake.position();
        // A forward input of 1 for 10 ticks must move the ridden drake more than a block.
        owner.zza = 1;
        TestGame.GAME.tick(10);
        owner.zza = 0;
        assertTrue(drake.position().distanceTo(start) > 1, "the owner steers");
        drake.onPlayerJump(90);
        TestGame.GAME.tick(2);
        // Two ticks after the jump call the drake is above 0.5.
        assertTrue(drake.getY() > 0.5, "it jumps");

        owner.stopRiding();
        drake.discard();
        owner.teleportTo(0, 0, 0); // back where the other tests expect the player, at rest
        owner.setDeltaMovement(Vec3.ZERO);
        owner.fallDistance = 0;
    }

    @Test
    void killsOfStrongVictimsRaiseTheLevelWhichIsSavedAndLoaded() {
        NightstalkerDrakeEntity drake = tamed(8000, 0);
        TestGame.player().setShiftKeyDown(true);
        // Guard mode lets it attack the zombies without any order from the player.
        use(drake, Items.AIR); // guard mode: attacks the hostile mobs that come near
        TestGame.player().setShiftKeyDown(false);
        for (int kill = 0; kill < 5; kill++) {
            Mob zombie = EntityTypes.ZOMBIE.spawn(LEVEL, new BlockPos(8002, 0, 0), EntitySpawnReason.COMMAND);
            // The first zombie has only 10 maximum health, so killing it does not count toward a
            // level.
            if (kill == 0) zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(10); // too weak to count
            for (int t = 0; t < 400 && zombie.isAlive(); t++) TestGame.GAME.tick(1);
            assertFalse(zombie.isAlive());
        }
        // The weak kill and four strong kills still leave level 0.
        assertEquals(0, drake.getLevel());
        Mob last = EntityTypes.ZOMBIE.spawn(LEVEL, new BlockPos(8002, 0, 0), EntitySpawnReason.COMMAND);
        for (int t = 0; t < 400 && last.isAlive(); t++) TestGame.GAME.tick(1);
        // The fifth strong kill raises the drake to level 1.
        assertEquals(1, drake.getLevel());
        assertEquals("Your Nightstalker Drake reached level 1!", lastHud());
        float maxHealth = drake.getMaxHealth();
        var owner = TestGame.player();
        owner.setHealth(1);
        drake.doHurtTarget(LEVEL, owner); // a hostile mob that kills a player levels up
        assertTrue(owner.isDeadOrDying());
        assertEquals(maxHealth, drake.getMaxHealth()); // not scaled as a hostile mob

        NightstalkerDrakeEntity loaded = ModEntityTypes.NIGHTSTALKER_DRAKE.create(LEVEL, EntitySpawnReason.LOAD);
        // A fresh drake created with the load reason reads the saved tag and must come back at
        // level 1.
        loaded.load(TagValueInput.create(ProblemReporter.DISCARDING, LEVEL.registryAccess(), save(drake)));
        assertEquals(1, loaded.getLevel());
        drake.discard();
        loaded.snapTo(8010, 0, 0); // led away from where it was told to guard
        LEVEL.addFreshEntity(loaded);
        TestGame.GAME.tick(100);
        // After 100 ticks it has gone back within 4 blocks of its post at 8000.
        assertTrue(loaded.getX() < 8004, "back at its post: " + loaded.getX());
        loaded.discard();
    }
}
