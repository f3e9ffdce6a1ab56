/*
 * Checks the mod's weapons, armour and repair materials. Minotaur mobs are placed at fixed offsets
 * from a player who looks along +z, so a positive dz is in front of the player and a negative dz
 * is behind. Each test then calls attack, useItem or useItemOn and compares mob health, effects,
 * enchantments, durability, item counts or mana stats. mob records every mob it makes in spawned.
 * cleanUp discards those mobs, releases shift on both the server player and the client key
 * binding, and empties the off hand, because all of these would otherwise carry into the next test
 * on the shared player. holding resets the facing and the sneak state before each weapon is put in
 * hand.
 */
package com.example.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.example.CrystalUpgradeHandler;
import com.example.ModItems;
import com.example.PlayerDataManager;
import com.example.RiftSwordItem;
import com.example.TestGame;
import com.example.entity.ModEntityTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class WeaponsTest {
    /**
     * JUnit creates a new instance for each test method by default, so this list holds only the
     * current test's mobs.
     */
    private final List<LivingEntity> spawned = new ArrayList<>();

    /** A fresh mob at (dx, dz) from the player, who looks along +z with the item in hand. */
    private LivingEntity mob(double dx, double dz) {
        ServerPlayer p = TestGame.player();
        // The mob spawns at the player's block position and is then teleported to the exact
        // fractional offset, because spawn only takes whole block positions.
        var m = ModEntityTypes.MINOTAUR.spawn(TestGame.SERVER.overworld(), p.blockPosition(), EntitySpawnReason.COMMAND);
        m.teleportTo(p.getX() + dx, p.getY(), p.getZ() + dz);
        // With AI off the mobs neither move nor fight back, so any health change comes only from
        // the player's hit and the positions stay as set.
        m.setNoAi(true);
        spawned.add(m);
        return m;
    }

    private static ServerPlayer holding(ItemStack stack) {
        ServerPlayer p = TestGame.player();
        // Yaw 0 with pitch 0 faces +z on a level line; the rift sword test relies on this when it
        // later turns to yaw 180, which faces -z.
        p.setYRot(0); p.setXRot(0); p.setShiftKeyDown(false);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The slime ball, magic string and anvil items act on the off-hand item, so a leftover
        // off-hand stack would change what they target.
        p.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        return p;
    }

    @BeforeEach
    void setUp() {
        BlocksTest.ready();
    }

    @AfterEach
    void cleanUp() {
        spawned.forEach(LivingEntity::discard);
        // The rift sword test holds shift through ticks via the client key binding, so both that
        // binding and the server-side flag are cleared.
        Minecraft.getInstance().options.keyShift.setDown(false);
        TestGame.player().setShiftKeyDown(false);
        TestGame.player().setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
    }

    @Test
    void slimeBallRemovesOnlyCurses() {
        // A stack of 2 lets the test see that only the successful use consumes exactly one ball.
        ServerPlayer p = holding(new ItemStack(ModItems.CRYSTALLIZED_SLIME_BALL, 2));
        var enchantments = p.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        p.setItemInHand(InteractionHand.OFF_HAND, sword);
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        // An uncursed sword is refused with a chat message; the final count of 1 also shows this
        // refusal consumed nothing.
        assertEquals("§cThat item isn't cursed.", last(p));
        sword.enchant(enchantments.getOrThrow(Enchantments.BINDING_CURSE), 1);
        sword.enchant(enchantments.getOrThrow(Enchantments.SHARPNESS), 2);
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        // Only the curse is stripped: binding is gone while Sharpness keeps its level 2.
        assertEquals(0, EnchantmentHelper.getItemEnchantmentLevel(enchantments.getOrThrow(Enchantments.BINDING_CURSE), sword));
        assertEquals(2, EnchantmentHelper.getItemEnchantmentLevel(enchantments.getOrThrow(Enchantments.SHARPNESS), sword));
        assertEquals(1, p.getMainHandItem().getCount());
    }

    @Test
    void magicStringRepairsADamagedOffhandItem() {
        ServerPlayer p = holding(new ItemStack(ModItems.MAGIC_STRING, 2));
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        p.setItemInHand(InteractionHand.OFF_HAND, sword);
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertEquals(2, p.getMainHandItem().getCount()); // undamaged: nothing to repair
        sword.setDamageValue(100);
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        // The repair is a flat 10 plus 5% of max durability, rounded; for a max of 250 that is 10
        // + round(12.5) = 23, leaving 77 damage.
        assertEquals(100 - 10 - Math.round(sword.getMaxDamage() * 0.05f), sword.getDamageValue());
        assertEquals(1, p.getMainHandItem().getCount());
    }

    @Test
    void battleAxeCleavesAndKnifePoisonsAndSweeps() {
        ServerPlayer p = holding(new ItemStack(ModItems.BATTLE_AXE));
        // The front mob is 2 ahead, the side mob is 1 to the side and 2.5 ahead, and the behind
        // mob is 2 back.
        LivingEntity front = mob(0, 2), side = mob(1, 2.5), behind = mob(0, -2);
        p.attack(front);
        // Hitting only the front mob must also hurt the side mob through the cleave, while the one
        // behind stays at full health.
        assertTrue(side.getHealth() < side.getMaxHealth());
        assertEquals(behind.getMaxHealth(), behind.getHealth());
        // holding returns the same player, so p remains valid and now carries the knife.
        holding(new ItemStack(ModItems.CRYSTAL_KNIFE));
        // The target and near mobs are about 0.71 apart (offsets of 0.5 on each axis), close
        // enough for the knife's sweep.
        LivingEntity target = mob(-1.5, 1), near = mob(-2, 1.5);
        p.attack(target);
        // Amplifier 1 means the knife's poison is level II.
        assertEquals(1, target.getEffect(MobEffects.POISON).getAmplifier());
        assertTrue(near.getHealth() < near.getMaxHealth());
    }

    @Test
    void scytheSweepsAnArcAndParriesWhileRaised() {
        ServerPlayer p = holding(new ItemStack(ModItems.SCYTHE));
        // The wide mob is 3 to the side and only 2 ahead, so it is reached only by a broad arc;
        // the behind mob sits 3 back.
        LivingEntity front = mob(0, 2), wide = mob(3, 2), behind = mob(0, -3);
        p.attack(front);
        assertTrue(wide.getHealth() < wide.getMaxHealth());
        assertEquals(behind.getMaxHealth(), behind.getHealth());
        p.setHealth(p.getMaxHealth());
        // Using the scythe raises it, and the 4-damage mob attack that follows is fully absorbed,
        // so health stays at max and the item goes on cooldown.
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        p.hurtServer(TestGame.SERVER.overworld(), p.damageSources().mobAttack(front), 4);
        assertEquals(p.getMaxHealth(), p.getHealth());
        assertTrue(p.getCooldowns().isOnCooldown(p.getMainHandItem()));
        // With the scythe lowered after the parry, a second identical hit lands.
        p.hurtServer(TestGame.SERVER.overworld(), p.damageSources().mobAttack(front), 4);
        assertTrue(p.getHealth() < p.getMaxHealth()); // lowered after the parry
        // Health is restored because the player is shared with the other tests.
        p.setHealth(p.getMaxHealth());
    }

    @Test
    void riftSwordSpendsChargesOnItsMoves() {
        ItemStack sword = new ItemStack(ModItems.RIFT_SWORD);
        ServerPlayer p = holding(sword);
        // The near mob is 0.8 across and 0.5 beyond the target; the far mob is 6 to the side at
        // the player's z, out of reach of a plain sweep.
        LivingEntity target = mob(0, 2), near = mob(0.8, 2.5), far = mob(6, 0);
        p.attack(target); // plain hit: free sweep
        assertTrue(near.getHealth() < near.getMaxHealth());
        assertEquals(far.getMaxHealth(), far.getHealth());
        p.setShiftKeyDown(true);
        Minecraft.getInstance().options.keyShift.setDown(true); // held on through the ticks
        // With the sword's starting charge, a sneaking use only posts the recharge message; the
        // charge is then set to 3 directly.
        p.gameMode.useItem(p, p.level(), sword, InteractionHand.MAIN_HAND);
        assertTrue(last(p).contains("recharge it at a Mana Well"));
        RiftSwordItem.setCharge(sword, 3);
        p.attack(mob(-1, 1)); // sneak hit: multi-strike
        // The sneaking hit reaches the far mob 6 blocks to the side and costs one charge, taking 3
        // to 2.
        assertTrue(far.getHealth() < far.getMaxHealth());
        assertEquals(2, RiftSwordItem.getCharge(sword));
        // The distant mob is 40 behind the player, which is reachable only after turning around.
        LivingEntity distant = mob(0, -40);
        TestGame.GAME.tick(8); // the hit's swing ends
        // Yaw 180 faces -z, toward the distant mob.
        p.setYRot(180);
        p.swing(InteractionHand.MAIN_HAND); // sneak swing at nothing: long slash
        TestGame.GAME.tick(3);
        assertTrue(distant.getHealth() < distant.getMaxHealth());
        // The long slash costs the next charge, taking 2 to 1.
        assertEquals(1, RiftSwordItem.getCharge(sword));
        double z = p.getZ(), y = p.getY();
        p.gameMode.useItem(p, p.level(), sword, InteractionHand.MAIN_HAND); // teleport
        // Facing -z, the teleport must carry the player more than 5 blocks toward lower z; the
        // message shows both positions if it fails.
        assertTrue(p.getZ() < z - 5, z + " -> " + p.getZ());
        assertEquals(y, p.getY(), 1e-6); // a level look lands the feet, not the eyes, at that height
        // The teleport uses the last charge, taking 1 to 0.
        assertEquals(0, RiftSwordItem.getCharge(sword));
    }

    @Test
    void blacksmithsUpgradeAndRepairOnTheAnvilAndWitheringHits() {
        ServerPlayer p = holding(new ItemStack(ModItems.WITHERING_CRYSTAL));
        // The anvil jobs here need the blacksmith tier 3 skill and experience levels, so both are
        // granted before using the anvil.
        TestGame.type("adventurer skill set Adventurer tier3 BLACKSMITH");
        p.giveExperienceLevels(20);
        BlockPos anvil = p.blockPosition().offset(-3, 0, -3);
        p.level().setBlockAndUpdate(anvil, Blocks.ANVIL.defaultBlockState());
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        sword.setDamageValue(200);
        p.setItemInHand(InteractionHand.OFF_HAND, sword);
        // The hit aims at the top face at the centre of the anvil block, as a player
        // right-clicking it would.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(anvil), Direction.UP, anvil, false);
        p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
        assertEquals(1, CrystalUpgradeHandler.getTag(sword, CrystalUpgradeHandler.TAG_WITHER_WEAPON));
        // The tag is set to 1 on the off-hand sword and the crystal in the main hand is used up.
        assertTrue(p.getMainHandItem().isEmpty());
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT));
        p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
        // An iron ingot repairs a quarter of max durability with integer division; for a max of
        // 250 that is 62, taking 200 to 138.
        assertEquals(200 - sword.getMaxDamage() / 4, sword.getDamageValue());
        p.setItemInHand(InteractionHand.MAIN_HAND, sword);
        LivingEntity target = mob(0, 2);
        p.attack(target);
        // With the upgraded sword in the main hand, a hit inflicts wither.
        assertTrue(target.hasEffect(MobEffects.WITHER));
        // The reset removes the blacksmith skill so later tests don't inherit it.
        TestGame.type("adventurer reset Adventurer");
    }

    @Test
    void crystariteArmourRaisesMaxManaAndRegenThroughAMagicReapply() {
        TestGame.type("adventurer reset Adventurer");
        ServerPlayer p = TestGame.player();
        var data = PlayerDataManager.get(p);
        // Any bonus already applied is subtracted from the max and added back to the interval, so
        // base and interval are the unbonused values whatever an earlier test left behind.
        int base = data.maxMana - data.appliedCrystariteManaBonusAmount;
        int interval = data.manaRegenInterval + data.appliedCrystariteManaRegenBonus;
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.CRYSTARITE_HELMET));
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.CRYSTARITE_CHESTPLATE));
        TestGame.GAME.tick(10);
        // With helmet and chestplate worn, max mana rises by round(base * 0.04); a base of 100
        // gives 104.
        assertEquals(base + Math.round(base * 0.04f), data.maxMana);
        // Re-applying the magic stats must leave exactly one crystarite bonus in place, neither
        // dropping it nor adding it twice.
        TestGame.type("adventurer set gift Adventurer magic 0"); // the magic stats are re-applied
        TestGame.GAME.tick(10);
        assertEquals(base + Math.round(base * 0.04f), data.maxMana);
        // The regen interval shrinks by round(interval * 0.02); an interval of 100 becomes 98.
        assertEquals(interval - Math.round(interval * 0.02f), data.manaRegenInterval);
        p.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        p.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        TestGame.GAME.tick(10);
        // Taking both pieces off restores both values exactly, so the bonus is fully removed
        // rather than left behind.
        assertEquals(base, data.maxMana);
        assertEquals(interval, data.manaRegenInterval);
    }

    /**
     * Returns the newest chat line; like lastChat in ItemsTest, it throws if no chat has been
     * recorded.
     */
    private static String last(ServerPlayer p) {
        var chat = p.connection.chat();
        return chat.get(chat.size() - 1).getString();
    }
}
