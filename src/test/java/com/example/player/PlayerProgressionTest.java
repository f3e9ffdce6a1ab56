package com.example.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.example.TestGame;
import com.example.WeaponMasteryType;
import com.example.config.AdventurerModConfig;
import com.example.network.ExtraSlotsClickPacket;
import com.example.network.ExtraSlotsSyncPacket;
import com.example.network.FirstSpellPacket;
import com.example.network.HasIncreasedCapacityPacket;
import com.example.network.MasterySyncPacket;
import com.example.network.SyncPlayerDataPacket;
import com.example.network.XpGainPacket;
import com.example.network.XpLossPacket;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;

/** Player progression from the mod's start: config, saves, join, sync, death, XP, passives, mastery, version check. */
class PlayerProgressionTest {
    private static final MinecraftServer SERVER = TestGame.SERVER;
    private static ServerPlayer p() { return TestGame.player(); }
    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("adventurermod", path); }

    @SuppressWarnings("unchecked")
    private static <T> T last(ServerPlayer player, Class<T> type) {
        List<CustomPacketPayload> got = player.connection.payloads();
        for (int i = got.size() - 1; i >= 0; i--) if (type.isInstance(got.get(i))) return (T) got.get(i);
        return null;
    }

    private static boolean done(ServerPlayer player, String advancement) {
        return player.getAdvancements().getOrStartProgress(SERVER.getAdvancements().get(id(advancement))).isDone();
    }

    /** A fresh passive creature with plenty of health, next to the player. */
    private static LivingEntity dummy() {
        LivingEntity e = EntityTypes.IRON_GOLEM.spawn(p().level(), p().blockPosition().offset(0, 0, 2), EntitySpawnReason.COMMAND);
        // Cleared so the first hit on the new entity is not ignored.
        e.invulnerableTime = 0;
        return e;
    }

    @AfterEach
    void reset() {
        TestGame.GAME.tick(20); // the per-second sync brings back this client's own data after other players' leaked to it
        p().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        TestGame.type("adventurer mastery reset Adventurer");
        TestGame.type("adventurer reset Adventurer");
        TestGame.type("adventurer xprate 1x");
    }

    @Test
    void configOfAnOlderVersionIsArchivedAndAMalformedOneKept() throws Exception {
        Path file = TestGame.DIR.resolve("config/adventurermod/adventurermod.json");
        String defaults = Files.readString(file);
        // Version 0 is older than the current one. Loading keeps the old text in a .bak file
        // suffixed with that version and writes the defaults.
        Files.writeString(file, "{\"configVersion\": 0}");
        AdventurerModConfig.load();
        assertEquals("{\"configVersion\": 0}", Files.readString(file.resolveSibling("adventurermod.json.bak-0")));
        assertEquals(defaults, Files.readString(file));
        // Truncated JSON is left as written: load does not overwrite a file it cannot parse.
        Files.writeString(file, "{\"configVersion\": ");
        AdventurerModConfig.load();
        assertEquals("{\"configVersion\": ", Files.readString(file));
        // The defaults are restored for the other tests.
        Files.writeString(file, defaults);
    }

    @Test
    void playerDataIsSavedOnDisconnectAndLoadedOnJoinAndALegacyFileMigrated() throws Exception {
        UUID uuid = UUID.randomUUID();
        ServerPlayer saver = SERVER.connect("Saver", uuid);
        TestGame.type("adventurer set level Saver 3");
        saver.containerMenu.setCarried(new ItemStack(Items.EMERALD, 2));
        ServerPlayNetworking.receive(saver, new ExtraSlotsClickPacket(0, 0)); // from Saver's client: into an extra slot
        TestGame.GAME.tick(1);
        SERVER.disconnect(saver);
        assertTrue(Files.exists(SERVER.getWorldPath(LevelResource.ROOT).resolve("adventurermod/" + uuid + ".nbt")));
        // Reconnecting with the same UUID loads the saved level 3 and the 2 emeralds in slot 0.
        saver = SERVER.connect("Saver", uuid);
        assertEquals(3, last(saver, SyncPlayerDataPacket.class).data().getIntOr("level", -1));
        assertEquals(2, last(saver, ExtraSlotsSyncPacket.class).items().get(0).getCount());
        SERVER.disconnect(saver);

        UUID old = UUID.randomUUID();
        CompoundTag legacy = new CompoundTag();
        legacy.putInt("level", 7);
        // A legacy file sits under the server directory, not the world. Joining reads it, renames
        // it to .nbt.migrated and writes a copy under the world.
        Path legacyFile = SERVER.getServerDirectory().resolve("adventurermod/" + old + ".nbt");
        Files.createDirectories(legacyFile.getParent());
        NbtIo.write(legacy, legacyFile);
        ServerPlayer veteran = SERVER.connect("Veteran", old);
        assertEquals(7, last(veteran, SyncPlayerDataPacket.class).data().getIntOr("level", -1));
        assertTrue(Files.exists(legacyFile.resolveSibling(old + ".nbt.migrated")));
        assertTrue(Files.exists(SERVER.getWorldPath(LevelResource.ROOT).resolve("adventurermod/" + old + ".nbt")));
        SERVER.disconnect(veteran);
    }

    @Test
    void joinAppliesBonusesBackfillsAdvancementsAndSendsTheClientItsState() throws Exception {
        UUID uuid = UUID.randomUUID();
        CompoundTag saved = new CompoundTag();
        saved.putInt("level", 4);
        saved.putInt("strengthXp", 1001);
        saved.putString("skillTier1", "1:ROUGH_SKIN");
        Path file = SERVER.getWorldPath(LevelResource.ROOT).resolve("adventurermod/" + uuid + ".nbt");
        Files.createDirectories(file.getParent());
        NbtIo.write(saved, file);
        // Joining applies the saved Strength and level bonuses, 2 armor from ROUGH_SKIN, and the
        // advancements for every level and tier already reached.
        ServerPlayer joiner = SERVER.connect("Joiner", uuid);
        var attack = joiner.getAttribute(Attributes.ATTACK_DAMAGE);
        assertTrue(attack.hasModifier(id("strength_damage_flat")) && attack.hasModifier(id("level_attack_damage")), attack.getModifiers().toString());
        assertEquals(2.0, joiner.getAttributeValue(Attributes.ARMOR));
        assertTrue(done(joiner, "level4_advancement") && done(joiner, "level1_advancement") && done(joiner, "strengthh_advancement"));
        assertEquals(4, last(joiner, SyncPlayerDataPacket.class).data().getIntOr("level", -1));
        assertEquals(new HasIncreasedCapacityPacket(false), last(joiner, HasIncreasedCapacityPacket.class));
        // All 18 extra slots are sent even without INCREASED_CAPACITY.
        assertEquals(18, last(joiner, ExtraSlotsSyncPacket.class).items().size());
        assertNotNull(last(joiner, MasterySyncPacket.class));
        SERVER.disconnect(joiner);
    }

    @Test
    void playerDataIsSyncedToTheClientEverySecond() {
        TestGame.type("adventurer set stat Adventurer magic 700");
        int before = p().connection.payloads().size();
        TestGame.GAME.tick(40);
        var sent = p().connection.payloads().subList(before, p().connection.payloads().size());
        // 40 ticks are two seconds at 20 ticks a second, hence exactly two syncs.
        assertEquals(2, sent.stream().filter(x -> x instanceof SyncPlayerDataPacket).count());
        assertEquals(700, last(p(), SyncPlayerDataPacket.class).data().getIntOr("magicXp", -1));
    }

    @Test
    void deathDropsTheExtraSlotsAndCostsOnePercentXpAndRespawnReappliesBonuses() {
        ServerPlayer dead = SERVER.connect("Mortal", UUID.randomUUID());
        TestGame.type("adventurer skill set Mortal tier1 INCREASED_CAPACITY");
        TestGame.type("adventurer set level Mortal 15");
        TestGame.type("adventurer set xp Mortal 1000");
        TestGame.type("adventurer set stat Mortal strength 600");
        dead.containerMenu.setCarried(new ItemStack(Items.EMERALD, 3));
        ServerPlayNetworking.receive(dead, new ExtraSlotsClickPacket(4, 0)); // from Mortal's client
        TestGame.GAME.tick(1);
        dead.hurtServer(dead.level(), dead.level().damageSources().generic(), 1000f);
        assertTrue(dead.isDeadOrDying());
        var drops = dead.level().getEntitiesOfClass(ItemEntity.class, dead.getBoundingBox().inflate(2), e -> e.getItem().is(Items.EMERALD));
        // The 3 emeralds in extra slot 4 drop as one stack.
        assertEquals(3, drops.get(0).getItem().getCount());
        // Respawn returns a new ServerPlayer, so later checks use fresh, not dead.
        ServerPlayer fresh = SERVER.getPlayerList().respawn(dead, false);
        assertEquals(new XpLossPacket(10), last(fresh, XpLossPacket.class));
        // Death costs 1% of level XP: 1% of 1000 is 10, leaving 990.
        assertEquals(990, last(fresh, SyncPlayerDataPacket.class).data().getIntOr("levelXp", -1));
        var attack = fresh.getAttribute(Attributes.ATTACK_DAMAGE);
        assertTrue(attack.hasModifier(id("level_attack_damage")) && attack.hasModifier(id("strength_damage_flat")), attack.getModifiers().toString());
        drops.forEach(ItemEntity::discard);
        SERVER.disconnect(fresh);
    }

    @Test
    void fightingGivesLevelAndStrengthXpWithLevelUpsTierUpsAndTheToast() {
        // One hit adds 1 to each: level XP 499 to 500 gives Level 1, and Strength 500 to 501 gives
        // tier I.
        TestGame.type("adventurer set xp Adventurer 499");
        TestGame.type("adventurer set stat Adventurer strength 500");
        TestGame.GAME.tick(10); // past the Strength XP interval of earlier hits
        LivingEntity target = dummy();
        int payloads = p().connection.payloads().size(), chat = p().connection.chat().size();
        p().attack(target);
        assertTrue(p().connection.payloads().subList(payloads, p().connection.payloads().size()).contains(new XpGainPacket("Strength", 1)));
        var said = p().connection.chat().subList(chat, p().connection.chat().size()).stream().map(c -> c.getString()).toList();
        assertTrue(said.contains("§c⚔ Strength§f reached tier §lI§r§f!"), said.toString());
        assertTrue(said.stream().anyMatch(c -> c.startsWith("§6§lLevel Up! §r§6You are now Adventurer Level §l1")), said.toString());
        assertTrue(done(p(), "level1_advancement") && done(p(), "strengthi_advancement"));
        assertTrue(p().getAttribute(Attributes.ATTACK_DAMAGE).hasModifier(id("strength_damage_flat")));
        assertTrue(p().getAttributeValue(Attributes.MINING_EFFICIENCY) > 0); // though no enchantment adds to it
        target.discard();
    }

    @Test
    void sprintingForwardWithTheClientsKeysGivesAgilityXpAndStandingStillNone() {
        var data = com.example.PlayerDataManager.get(p());
        int xp = data.agilityXp;
        // Standing still for three seconds gives no Agility XP.
        TestGame.GAME.tick(60);
        assertEquals(xp, data.agilityXp);
        // Keys are pressed on the client's own options, so the movement reaches the server as from
        // a real player.
        var options = net.minecraft.client.Minecraft.getInstance().options;
        options.keySprint.setDown(true);
        options.keyUp.setDown(true);
        TestGame.GAME.tick(60);
        options.keySprint.setDown(false);
        options.keyUp.setDown(false);
        assertTrue(data.agilityXp >= xp + 2, "three seconds of sprinting: " + data.agilityXp);
    }

    @Test
    void levelAndDefenceReduceTheDamageTakenWhichGivesDefenceXp() {
        TestGame.type("adventurer set level Adventurer 15");
        TestGame.type("adventurer set stat Adventurer defence 1001"); // tier 2
        p().setHealth(p().getMaxHealth());
        TestGame.GAME.tick(10); // past the Defence XP interval of earlier hurts
        float health = p().getHealth();
        // Cleared so this hurt is not swallowed by the invulnerability of an earlier one.
        p().invulnerableTime = 0;
        int sent = p().connection.payloads().size();
        p().hurtServer(p().level(), p().level().damageSources().generic(), 10f);
        var t = AdventurerModConfig.INSTANCE;
        // The damage kept is the product of three factors, one for each of the 15 levels and the 2
        // Defence tiers, so 10 damage loses 10 × (1 - kept) in total.
        double kept = (1 - 15 * t.levelBonuses.damageReductionPerLevel)
                * (1 - 2 * t.statTuning.defenceDamageReductionPerTier) * (1 - 2 * t.statTuning.defenceMitigationPerTier);
        assertEquals(10 * kept, health - p().getHealth(), 1e-3);
        assertTrue(p().connection.payloads().subList(sent, p().connection.payloads().size()).stream()
                .anyMatch(x -> x instanceof XpGainPacket g && g.label().equals("Defence") && Math.abs(g.amount() - 10 * kept) < 1.5)); // fractions are banked
    }

    @Test
    void manaRegeneratesAndTheSpellCooldownCountsDownFromItsMax() {
        TestGame.type("adventurer skill set Adventurer tier2 AREA_HEALING");
        TestGame.type("adventurer mana replenish Adventurer");
        ClientPlayNetworking.send(new FirstSpellPacket());
        TestGame.GAME.tick(1);
        var data = com.example.PlayerDataManager.get(p()); // what the HUD is synced from
        int mana = data.mana, ticks = 0;
        // The wait is capped at 106 ticks, so a mana point that never comes fails the test instead
        // of looping forever.
        while (data.mana == mana && ticks < 106) { TestGame.GAME.tick(1); ticks++; }
        assertEquals(mana + 1, data.mana);
        assertEquals(400, data.spellCooldownMaxTicks);
        // The cooldown starts at 400 and loses one per tick. One tick passed in the cast, so after
        // a 20-tick wait for mana the cooldown is 399 - 20 = 379.
        assertEquals(399 - ticks, data.spellCooldownTicks);
    }

    @Test
    void passiveSkillsFissureAndTheBlessingsApplyTheirEffects() {
        double armor = p().getAttributeValue(Attributes.ARMOR);
        TestGame.type("adventurer skill set Adventurer tier1 ROUGH_SKIN");
        // ROUGH_SKIN adds exactly 2 armor.
        assertEquals(armor + 2, p().getAttributeValue(Attributes.ARMOR));
        TestGame.type("adventurer skill set Adventurer tier3 FISSURE");
        TestGame.GAME.tick(10);
        assertTrue(p().hasEffect(MobEffects.HASTE));
        TestGame.type("adventurer skill set Adventurer tier5 ENHANCED_CONSTITUTION");
        assertEquals(28.0, p().getMaxHealth());
        p().level().setDayTime(18000); // midnight
        TestGame.type("adventurer skill set Adventurer tier5 NIGHT_BLESSING");
        TestGame.GAME.tick(20);
        assertEquals(0.20, p().getAttribute(Attributes.ATTACK_DAMAGE).getModifier(id("night_blessing_dmg")).amount(), 1e-6);
        TestGame.type("adventurer skill set Adventurer tier5 SUN_BLESSING");
        TestGame.GAME.tick(20);
        // Switching to SUN_BLESSING removes the night modifier and adds one of its own.
        assertFalse(p().getAttribute(Attributes.ATTACK_DAMAGE).hasModifier(id("night_blessing_dmg")));
        assertTrue(p().getAttribute(Attributes.ATTACK_DAMAGE).getModifiers().stream().anyMatch(m -> m.id().getPath().startsWith("sun_blessing")));
        // The time is set back to day so other tests do not run at night.
        p().level().setDayTime(1000);
    }

    @Test
    void weaponMasteryGrowsWithHitsLevelsUpAndAddsDamage() {
        p().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        // One sword hit brings mastery from 49 to 50, which is level 1.
        TestGame.type("adventurer mastery add Adventurer SWORD 49");
        LivingEntity target = dummy();
        int chat = p().connection.chat().size();
        p().attack(target);
        assertEquals(50, last(p(), MasterySyncPacket.class).masteryXp().get(WeaponMasteryType.SWORD));
        assertTrue(p().connection.chat().subList(chat, p().connection.chat().size()).stream().anyMatch(c -> c.getString().equals("Sword Mastery Level 1!")));
        LivingEntity second = dummy();
        float health = second.getHealth();
        p().attack(second);
        TestGame.GAME.tick(1); // the bonus lands after the hit
        // Mastery level 1 adds 2.5%: the hit deals attack damage × 1.025.
        double expected = p().getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.025;
        assertEquals(expected, health - second.getHealth(), 0.01);
        target.discard();
        second.discard();
        TestGame.type("adventurer mastery set Adventurer BOW 1");
        LivingEntity mark = dummy();
        float before = mark.getHealth();
        var arrow = EntityTypes.ARROW.create(p().level(), EntitySpawnReason.COMMAND); // as a bow looses it
        arrow.setOwner(p());
        arrow.setPos(p().getX(), p().getY() + 1, p().getZ());
        arrow.setDeltaMovement(new net.minecraft.world.phys.Vec3(0, 0, 1.5)); // 3 damage
        p().level().addFreshEntity(arrow);
        TestGame.GAME.tick(5); // the hit, then its bonus
        // At this speed the arrow deals 3, so BOW level 1 makes it 3 × 1.025 = 3.075. The hit also
        // adds one mastery XP.
        assertEquals(3 * 1.025, before - mark.getHealth(), 0.01);
        assertEquals(WeaponMasteryType.xpForLevel(1) + 1, last(p(), MasterySyncPacket.class).masteryXp().get(WeaponMasteryType.BOW));
        mark.discard();
        p().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY); // fists
        TestGame.type("adventurer mastery set Adventurer FIST 5");
        LivingEntity bag = dummy();
        // Ten fist hits at FIST level 5 trigger the combo; invulnerableTime is cleared so each hit
        // lands.
        for (int i = 0; i < 10; i++) { bag.invulnerableTime = 0; p().attack(bag); }
        assertEquals("§b§lCombo! §f+1 Armor Piercing for 10s", p().connection.actionBar().get(p().connection.actionBar().size() - 1).getString());
        bag.discard();
        p().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHIELD));
        p().gameMode.useItem(p(), p().level(), p().getMainHandItem(), InteractionHand.MAIN_HAND); // raised
        // The shield needs a few ticks after use before it is raised.
        TestGame.GAME.tick(5);
        LivingEntity hitter = dummy(); // in front
        float hp = p().getHealth();
        p().invulnerableTime = 0;
        p().hurtServer(p().level(), p().level().damageSources().mobAttack(hitter), 4f);
        // Unchanged health shows the raised shield blocked the hit.
        assertEquals(hp, p().getHealth());
        assertEquals(3, last(p(), MasterySyncPacket.class).masteryXp().get(WeaponMasteryType.SHIELD));
        hitter.discard();
    }
}
