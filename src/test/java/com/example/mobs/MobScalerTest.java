/*
 * Checks how hostile mobs are levelled from nearby players' adventurer levels, and the gear,
 * powers and drops that follow. near creates a mob with the NATURAL reason and sets its position
 * and main-hand item before addFreshEntity, so the scaling applied on joining the level sees the
 * final position and gear. Results are read back as named attribute modifiers in the adventurermod
 * namespace via has, as AI goal classes via reflection in goals, and from equipment, enchantments,
 * sync payloads and loot rolls. Player levels are set by chat command and put back to 0, some of
 * them in finally blocks. Random outcomes are sampled by spawning many mobs until a result appears
 * or a cap is reached.
 */
package com.example.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.example.ModItems;
import com.example.TestGame;
import com.example.entity.ModEntityTypes;
import com.example.entity.NightstalkerDrakeEntity;
import com.example.network.MobLevelSyncPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.core.Holder;

class MobScalerTest {
    private static final ServerLevel LEVEL = TestGame.SERVER.overworld();

    /** A mob of the type put in the level next to the player, the way a natural spawn loads it. */
    private static <T extends Mob> T near(EntityType<T> type, double dx, ItemStack mainHand) {
        T mob = type.create(LEVEL, EntitySpawnReason.NATURAL);
        // Y is set to 0 and x is offset from the player, so dx alone fixes the distance.
        mob.setPos(TestGame.player().getX() + dx, 0, TestGame.player().getZ());
        if (!mainHand.isEmpty()) mob.setItemSlot(EquipmentSlot.MAINHAND, mainHand);
        LEVEL.addFreshEntity(mob);
        return mob;
    }

    private static boolean has(Mob mob, Holder<Attribute> attribute, String modifier) {
        var instance = mob.getAttribute(attribute);
        // A mob lacking the attribute altogether counts as not having the modifier, instead of
        // failing.
        return instance != null && instance.getModifier(Identifier.fromNamespaceAndPath("adventurermod", modifier)) != null;
    }

    private static Set<Class<?>> goals(Mob mob) throws ReflectiveOperationException {
        // Mob's goalSelector field is read by reflection and the class of each registered goal is
        // collected; a missing field throws NoSuchFieldException.
        var field = Mob.class.getDeclaredField("goalSelector");
        field.setAccessible(true);
        Set<Class<?>> out = new HashSet<>();
        ((GoalSelector) field.get(mob)).getAvailableGoals().forEach(w -> out.add(w.getGoal().getClass()));
        return out;
    }

    private static void setLevel(String player, int level) {
        TestGame.type("adventurer set level " + player + " " + level);
    }

    @Test
    void hostileMobsScaleToTheStrongestPlayerNearWildDrakesToTheNearestTameDrakesAndBossesNot() throws Exception {
        ServerPlayer strong = TestGame.SERVER.connect("Strong", UUID.randomUUID());
        // The second player is 100 blocks away at level 7 while the local player is level 5, which
        // separates strongest from nearest.
        strong.teleportTo(TestGame.player().getX() + 100, 0, TestGame.player().getZ());
        setLevel("Adventurer", 5);
        setLevel("Strong", 7);
        try {
            Mob zombie = near(EntityTypes.ZOMBIE, 5, ItemStack.EMPTY);
            var health = zombie.getAttribute(Attributes.MAX_HEALTH).getModifier(Identifier.fromNamespaceAndPath("adventurermod", "mob_health"));
            // The health modifier is 0.15 per level of the strongest player: 7 * 0.15 = 1.05,
            // although that player is 100 blocks away.
            assertEquals(7 * 0.15, health.amount(), 1e-9, "the strongest player's level, not the nearest's");
            // After the modifier is applied, current health is raised to the new maximum.
            assertEquals(zombie.getMaxHealth(), zombie.getHealth(), 1e-4);
            assertFalse(zombie.getItemBySlot(EquipmentSlot.HEAD).isEmpty(), "a helmet against the sun");
            assertTrue(goals(zombie).containsAll(List.of(TeleportToPlayerGoal.class, AmbientParticleGoal.class)));
            assertTrue(has(zombie, Attributes.FALL_DAMAGE_MULTIPLIER, "mob_fall_damage_reduction"));

            NightstalkerDrakeEntity wild = near(ModEntityTypes.NIGHTSTALKER_DRAKE, 5, ItemStack.EMPTY);
            // Wild drakes use the nearest player's level instead: 350 * (1 + 5 * 0.15) = 612.5.
            assertEquals(350 * (1 + 5 * 0.15), wild.getMaxHealth(), 1e-3, "the nearest player's level");
            NightstalkerDrakeEntity tame = ModEntityTypes.NIGHTSTALKER_DRAKE.create(LEVEL, EntitySpawnReason.NATURAL);
            // Taming before addFreshEntity keeps the drake at its base 350.
            tame.tame(TestGame.player());
            tame.setPos(TestGame.player().getX() + 5, 0, TestGame.player().getZ());
            LEVEL.addFreshEntity(tame);
            assertEquals(350f, tame.getMaxHealth());
            Mob wither = near(EntityTypes.WITHER, 5, ItemStack.EMPTY);
            assertEquals(300f, wither.getMaxHealth());
            List.of(zombie, wild, tame, wither).forEach(Mob::discard);

            setLevel("Strong", 0);
            setLevel("Adventurer", 1);
            Mob plain = near(EntityTypes.ZOMBIE, 5, ItemStack.EMPTY);
            assertTrue(plain.getItemBySlot(EquipmentSlot.HEAD).is(Items.LEATHER_HELMET));
            assertEquals(0f, plain.getDropChance(EquipmentSlot.HEAD));
            // At level 1 a zombie gets only a leather helmet with a drop chance of 0, no
            // chestplate or weapon, and no teleport goal.
            assertTrue(plain.getItemBySlot(EquipmentSlot.CHEST).isEmpty() && plain.getMainHandItem().isEmpty(), "no gear below level 2");
            assertFalse(goals(plain).contains(TeleportToPlayerGoal.class));
            plain.discard();

            setLevel("Adventurer", 8);
            var power = LEVEL.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.POWER);
            int powerLevel = 0;
            // Up to 400 bow skeletons are spawned at level 8 until one bow carries Power, and that
            // first level found must be 5.
            for (int i = 0; i < 400 && powerLevel == 0; i++) {
                Mob skeleton = near(EntityTypes.SKELETON, 5, new ItemStack(Items.BOW));
                powerLevel = EnchantmentHelper.getItemEnchantmentLevel(power, skeleton.getMainHandItem());
                skeleton.discard();
            }
            assertEquals(5, powerLevel, "Power V on a level-8 skeleton's bow");
        } finally {
            setLevel("Adventurer", 0);
            TestGame.SERVER.disconnect(strong);
        }
    }

    @Test
    void levelledHostilesRollPowersAndMutantsAndBurnersAndFrozenOnesMarkWhatTheyHit() {
        List<String> seen = new ArrayList<>();
        setLevel("Adventurer", 8);
        // 400 zombies at dx 30 are checked for five power modifiers; ids ending in health sit on
        // max health and the rest on scale, and all five must appear at least once.
        for (int i = 0; i < 400; i++) {
            Mob zombie = near(EntityTypes.ZOMBIE, 30, ItemStack.EMPTY);
            for (String id : List.of("burner_health", "tank_scale", "runner_scale", "frozen_health", "mutant_scale")) {
                var attribute = id.endsWith("health") ? Attributes.MAX_HEALTH : Attributes.SCALE;
                if (has(zombie, attribute, id) && !seen.contains(id)) seen.add(id);
            }
            zombie.discard();
        }
        assertEquals(5, seen.size(), "seen: " + seen);

        setLevel("Adventurer", 2); // weak hits: the player survives them
        ServerPlayer player = TestGame.player();
        for (String power : List.of("burner_health", "frozen_health")) {
            Mob attacker = null;
            // Up to 1500 zombies are spawned next to the player until one carries the wanted
            // power, and the others are discarded; if none appears, attacker stays null and
            // discard throws.
            for (int i = 0; i < 1500 && attacker == null; i++) {
                Mob zombie = near(EntityTypes.ZOMBIE, 1, ItemStack.EMPTY);
                if (has(zombie, Attributes.MAX_HEALTH, power)) attacker = zombie; else zombie.discard();
            }
            // Ticks run, for at most 200, until the attacker's first hit lowers the player's
            // health.
            for (int t = 0; t < 200 && player.getHealth() == player.getMaxHealth(); t++) TestGame.GAME.tick(1);
            attacker.discard();
            if (power.startsWith("burner")) assertTrue(player.getRemainingFireTicks() > 0, "set on fire");
            else assertTrue(player.hasEffect(MobEffects.SLOWNESS), "slowed");
            // Health, fire and effects are cleared so the next power's check starts clean.
            player.setHealth(player.getMaxHealth());
            player.setRemainingFireTicks(0);
            player.removeAllEffects();
        }
        setLevel("Adventurer", 0);
    }

    @Test
    void levelledMobsLevelUpFromKillsOnceACooldownAndTheirArrowsAreScaled() {
        setLevel("Adventurer", 3);
        Mob zombie = near(EntityTypes.ZOMBIE, 1, ItemStack.EMPTY);
        Mob skeleton = near(EntityTypes.SKELETON, 40, ItemStack.EMPTY);
        // Both mobs keep level 3 from their spawn, and dropping the player to 0 afterwards does
        // not change them.
        setLevel("Adventurer", 0);
        TestGame.GAME.tick(1);
        // The zombie's level 3 must be synced once the player starts tracking it, within one tick.
        assertTrue(TestGame.player().connection.payloads().contains(new MobLevelSyncPacket(zombie.getId(), 3)), "sent on start of tracking");

        Arrow arrow = EntityTypes.ARROW.create(LEVEL, EntitySpawnReason.TRIGGERED);
        arrow.setOwner(skeleton);
        arrow.setPos(skeleton.getX(), 1, skeleton.getZ());
        LEVEL.addFreshEntity(arrow);
        // An arrow owned by the level-3 skeleton gets base damage 2.0 * (2 + 3) / 2 = 5.0.
        assertEquals(2.0 * (2 + 3) / 2, arrow.getBaseDamage(), 1e-9);
        List.of(arrow, skeleton).forEach(e -> e.discard());

        try {
            for (int death = 0; death < 2; death++) {
                ServerPlayer player = TestGame.player();
                // The player is left on 1 health next to the zombie, so its next hit kills.
                player.setHealth(1);
                zombie.teleportTo(player.getX() + 1, player.getY(), player.getZ());
                for (int t = 0; t < 60 && player.isAlive(); t++) TestGame.GAME.tick(1);
                assertFalse(player.isAlive());
                // Respawning keeps the shared player alive for the next round and for later tests.
                TestGame.SERVER.getPlayerList().respawn(player, false);
                var health = zombie.getAttribute(Attributes.MAX_HEALTH).getModifier(Identifier.fromNamespaceAndPath("adventurermod", "mob_health"));
                // After both kills the modifier is 4 * 0.15 = 0.6: the first kill raises the
                // zombie from 3 to 4, and the second falls within the cooldown.
                assertEquals(4 * 0.15, health.amount(), 1e-9, "one level up, then the cooldown");
            }
            assertTrue(TestGame.player().connection.payloads().contains(new MobLevelSyncPacket(zombie.getId(), 4)), "sent after the level up");
        } finally {
            zombie.discard();
        }
    }

    @Test
    void witherSkeletonsSometimesCarryAScythe() {
        boolean scythe = false;
        for (int i = 0; i < 400 && !scythe; i++) {
            // Spawned far from the player at x -9000; up to 400 tries until one holds a scythe.
            Mob skeleton = EntityTypes.WITHER_SKELETON.spawn(LEVEL, new BlockPos(-9000, 0, 0), EntitySpawnReason.NATURAL);
            scythe = skeleton.getMainHandItem().is(ModItems.SCYTHE);
            skeleton.discard();
        }
        assertTrue(scythe);
    }

    @Test
    void vanillaLootTablesGetTheExtraDropsButBossesDoNot() {
        // 600 rolls of the zombie table must include all three mod drops at least once.
        assertTrue(rolls("zombie", 600).containsAll(List.of(ModItems.CRYSTALLIZED_ROTTEN_FLESH, ModItems.OLD_BUNDLE, ModItems.MAGIC_CRYSTAL_PIECE)));
        assertTrue(rolls("creeper", 100).contains(ModItems.VOLATILE_CRYSTAL));
        // No item from 100 wither rolls may come from the mod's namespace.
        assertTrue(rolls("wither", 100).stream().noneMatch(item -> BuiltInRegistriesKey.isMod(item)));
    }

    private static Set<Item> rolls(String mob, int times) {
        var table = TestGame.SERVER.reloadableRegistries().getLootTable(
                ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("entities/" + mob)));
        Set<Item> items = new HashSet<>();
        // The loot params carry only the level, and the items from all rolls are collected into
        // one set.
        for (int i = 0; i < times; i++) table.getRandomItems(new LootParams.Builder(LEVEL).create()).forEach(s -> items.add(s.getItem()));
        return items;
    }

    private static final class BuiltInRegistriesKey {
        /**
         * An item counts as from the mod when its registry key's namespace is adventurermod.
         */
        static boolean isMod(Item item) {
            return net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("adventurermod");
        }
    }
}
