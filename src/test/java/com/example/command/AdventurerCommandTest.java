/*
 * Exercises the /adventurer command and its /adv alias end to end: each test types command lines
 * as the shared test player through TestGame, then checks the chat lines those lines produced, the
 * player's PlayerData, earned advancements, items in the inventory or on the ground, and the last
 * packets sent to the client. The player and their data are shared by all tests, so the
 * @BeforeEach step revives and resets the player first. Several tests also discard the villagers
 * and dropped items they create or restore the inventory before returning. The helpers fetch the
 * player and data anew on each call, so every assertion reads the state left by the last command.
 */
package com.example.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.example.ModItems;
import com.example.PlayerData;
import com.example.PlayerDataManager;
import com.example.TestGame;
import com.example.network.ExtraSlotsClickPacket;
import com.example.network.FirstSpellPacket;
import com.example.network.HasIncreasedCapacityPacket;
import com.example.network.MasterySyncPacket;
import com.example.quest.QuestBookFactory;

import com.mojang.brigadier.suggestion.Suggestion;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Issue 5: each group of the /adventurer (/adv) command, typed by the player through the server's command dispatcher. */
class AdventurerCommandTest {
    private static ServerPlayer player() { return TestGame.player(); }
    /**
     * Resolves the PlayerData through PlayerDataManager on every call, so assertions read the
     * values as they stand after the last command rather than a stale copy.
     */
    private static PlayerData data() { return PlayerDataManager.get(player()); }

    /** Types a line as the player and returns every chat line it brought, joined. */
    private static String type(String line) {
        // The chat length is noted before typing so that only lines added by this command are
        // returned; lines from earlier commands in the same test are skipped.
        int from = player().connection.chat().size();
        TestGame.GAME.type(line, 1);
        List<Component> chat = player().connection.chat();
        return chat.subList(from, chat.size()).stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    private static boolean earned(String advancement) {
        // Advancements are looked up under the adventurermod namespace, so
        // earned("level5_advancement") reads adventurermod:level5_advancement; getOrStartProgress
        // gives fresh progress for one never started, which reads as not done.
        var holder = TestGame.SERVER.getAdvancements().get(Identifier.fromNamespaceAndPath("adventurermod", advancement));
        return player().getAdvancements().getOrStartProgress(holder).isDone();
    }

    private static Object lastPayload(Class<?> type) {
        var payloads = player().connection.payloads();
        // Walks the recorded payloads from newest to oldest, so the result is the most recent
        // payload of that class, or null if none of that class was sent.
        for (int i = payloads.size() - 1; i >= 0; i--) if (type.isInstance(payloads.get(i))) return payloads.get(i);
        return null;
    }

    @BeforeEach
    void resetThePlayer() {
        if (player().isDeadOrDying()) TestGame.SERVER.getPlayerList().respawn(player(), false); // left dead by another test
        // The reply is asserted here so that a broken reset fails every test at once instead of
        // letting one test's state leak into the next.
        assertTrue(type("adventurer reset Adventurer").contains("Reset all Adventurer data for Adventurer"));
    }

    @Test
    void infoShowsTheTargetsPanelThroughTheAliasAndASelector() {
        // 1500 Strength XP is expected to show as tier 2 on the panel, and the tier 3 skill is set
        // through the skill group before the panel is read.
        type("adv set stat Adventurer strength 1500");
        type("adv skill set Adventurer tier3 SWORD_MASTERY");
        // The @s selector resolves to the typing player, and the short alias must reach the same
        // info output as /adventurer.
        String panel = type("adv info @s");
        assertTrue(panel.startsWith("§6§l== Adventurer Stats: Adventurer =="), panel);
        // After the reset the level is 0 of a maximum of 15, with no Tier 1 skill and full mana of
        // 50.
        assertTrue(panel.contains("§eLevel: §f0 §7/ 15"), panel);
        assertTrue(panel.contains("§c⚔ Strength XP: §f1500 §7(tier 2)"), panel);
        assertTrue(panel.contains("§d✦ Tier 1 Skill:      §7None"), panel);
        assertTrue(panel.contains("§d✦ Tier 3 Skill:      §fSword Mastery §7(Rare)"), panel);
        assertTrue(panel.contains("§3Mana: §f50 §7/ 50"), panel);
    }

    @Test
    void giveGrimoirePutsTheTiersGrimoireInTheInventoryOrAtTheFeetOfAFullOne() {
        // The count is taken first, so the check holds whatever number of Tier 3 grimoires the
        // player already carried.
        int before = player().getInventory().countItem(ModItems.THIRD_GRIMOIRE);
        assertTrue(type("adventurer give grimoire Adventurer 3").contains("You received a §eTier 3 Grimoire"));
        assertEquals(before + 1, player().getInventory().countItem(ModItems.THIRD_GRIMOIRE));
        // The received grimoire is removed again so that it does not count as a slot item when the
        // inventory is refilled below.
        player().getInventory().removeItem(player().getInventory().findSlotMatchingItem(new ItemStack(ModItems.THIRD_GRIMOIRE)), 1);
        // Copies are saved because the loop below overwrites every slot, and the restore at the
        // end needs the stacks as they were.
        List<ItemStack> saved = player().getInventory().getNonEquipmentItems().stream().map(ItemStack::copy).toList();
        // Filling each slot with a full stack of redstone leaves no room for the grimoire, which
        // forces the command to drop it at the player's feet.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) player().getInventory().setItem(i, new ItemStack(Items.REDSTONE, 64));
        type("adventurer give grimoire Adventurer 3");
        List<ItemEntity> dropped = player().level().getEntitiesOfClass(ItemEntity.class, player().getBoundingBox().inflate(2),
                e -> e.getItem().is(ModItems.THIRD_GRIMOIRE));
        // Exactly one dropped grimoire within 2 blocks shows that the full inventory took nothing
        // and that the drop happened once.
        assertEquals(1, dropped.size());
        // The dropped entity is discarded so that later searches of this area do not find it.
        dropped.forEach(ItemEntity::discard);
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) player().getInventory().setItem(i, saved.get(i));
    }

    @Test
    void manaReplenishFillsTheTargetsMana() {
        type("adventurer skill set Adventurer tier2 AREA_HEALING");
        // The spell is cast the way a client would cast it, by a packet, and one tick lets the
        // server handle it before the mana is checked.
        ClientPlayNetworking.send(new FirstSpellPacket());
        TestGame.GAME.tick(1);
        assertTrue(data().mana < data().maxMana, "the spell cost mana");
        assertTrue(type("adventurer mana replenish Adventurer").contains("Your mana has been fully replenished by an admin. (50/50)"));
        assertEquals(data().maxMana, data().mana);
    }

    @Test
    void skillSetDropsExtraSlotItemsWhenLeavingIncreasedCapacityAndRollAllClearWork() throws Exception {
        type("adventurer skill set Adventurer tier1 INCREASED_CAPACITY");
        player().containerMenu.setCarried(new ItemStack(Items.DIAMOND, 2));
        // A click packet places the carried diamonds into the extra slots, and one tick lets the
        // server process it; slot 0 must then hold diamonds.
        ClientPlayNetworking.send(new ExtraSlotsClickPacket(0, 0));
        TestGame.GAME.tick(1);
        assertEquals(Items.DIAMOND, data().extraSlots.getItem(0).getItem());

        // Changing the Tier 1 skill away from Increased Capacity is expected to empty the extra
        // slots, drop their items near the player and tell the client that the capacity is gone,
        // as the next three assertions check.
        assertTrue(type("adventurer skill set Adventurer tier1 SWIFT_FEET").contains("An admin set your Tier 1 skill to: §7§lSwift Feet"));
        assertTrue(data().extraSlots.getItem(0).isEmpty());
        assertFalse(player().level().getEntitiesOfClass(ItemEntity.class, player().getBoundingBox().inflate(2),
                e -> e.getItem().is(Items.DIAMOND)).isEmpty());
        assertEquals(new HasIncreasedCapacityPacket(false), lastPayload(HasIncreasedCapacityPacket.class));

        // Rolling picks a random skill, so the test checks only that its grimTier matches the tier
        // asked for.
        assertTrue(type("adventurer skill roll Adventurer tier5").contains("Rolled Tier 5 skill for Adventurer"));
        assertEquals(5, data().getSkillTier5().grimTier);
        // Asks the dispatcher for completions of a partial line, as tab completion would; only the
        // Tier 5 skill ids starting with S may be offered, in this order.
        var suggested = TestGame.SERVER.getCommands().getDispatcher()
                .getCompletionSuggestions("adv skill set @s tier5 S", player().createCommandSourceStack()).join().getList();
        assertEquals(List.of("SPRINTMASTER", "SUN_BLESSING"), suggested.stream().map(Suggestion::getText).toList());
        // The all listing shows each skill of the tier with its display name, its rarity and its
        // id.
        assertTrue(type("adventurer skill all Adventurer tier5").contains("§6Sun Blessing §7(Legendary) — SUN_BLESSING"));
        type("adventurer skill clear Adventurer tier1");
        assertNull(data().getSkillTier1());
    }

    @Test
    void masterySetAddResetAndInfo() {
        type("adventurer mastery set Adventurer SWORD 3");
        // The level is read from the MasterySyncPacket's XP map and converted with levelForXp, so
        // the check covers what the client was told and not only the server data.
        assertEquals(3, com.example.WeaponMasteryType.levelForXp(((MasterySyncPacket) lastPayload(MasterySyncPacket.class)).masteryXp().get(com.example.WeaponMasteryType.SWORD)));
        // The weapon name is given in lower case here, and the amount is XP: info then shows level
        // 0 with 1 XP.
        type("adventurer mastery add Adventurer axe 1");
        String info = type("adventurer mastery info Adventurer");
        assertTrue(info.contains("Sword Mastery: §fLevel 3"), info);
        assertTrue(info.contains("Axe Mastery: §fLevel 0 §7(1 §7/"), info);
        type("adventurer mastery reset Adventurer SWORD");
        assertTrue(type("adventurer mastery info Adventurer").contains("Sword Mastery: §fLevel 0 §7(0 §7/"));
    }

    @Test
    void setAndAddLevelXpStatAndGiftBringLevelUpsGiftsAndBonuses() {
        double attack = player().getAttributeValue(Attributes.ATTACK_DAMAGE);
        type("adventurer set level Adventurer 5");
        // Setting the level to 5 grants 5 gift points and the level 5 advancement.
        assertEquals(5, data().giftPoints);
        assertTrue(earned("level5_advancement"));
        // Adding exactly the XP listed at index 6 of LEVEL_XP_REQUIREMENTS must lift the player
        // from level 5 to 6.
        type("adventurer add xp Adventurer " + PlayerData.LEVEL_XP_REQUIREMENTS[6]);
        assertEquals(6, data().level);
        // Adding 20 levels to level 6 stops at the maximum of 15, as the reply shows.
        assertTrue(type("adventurer add level Adventurer 20").contains("You are now level §l15"));
        assertTrue(earned("level15_advancement"));
        type("adventurer set stat Adventurer strength 15000");
        assertTrue(earned("strengthsss_advancement"));
        // High strength must also raise the attack damage attribute above the value read before
        // any command.
        assertTrue(player().getAttributeValue(Attributes.ATTACK_DAMAGE) > attack);
        type("adventurer add stat Adventurer magic 600");
        assertEquals(600, data().magicXp);
        type("adventurer set gift Adventurer defence 2");
        type("adventurer add gift Adventurer 3");
        assertEquals(2, data().defenceGifts);
        // The 15 points from the levels plus the 3 added make 18; setting the defence gifts did
        // not take any points away.
        assertEquals(15 + 3, data().giftPoints);
    }

    @Test
    void xpRateScalesTheXpTheCommandsAdd() {
        assertTrue(type("adventurer xprate 2x").contains("§e[Adventurer] XP rate changed to §l2x"));
        type("adventurer add stat Adventurer agility 100");
        type("adventurer xprate 0.5x");
        type("adventurer add stat Adventurer agility 100");
        type("adventurer xprate 1x");
        // At 2x the first 100 adds 200, and at 0.5x the second adds 50, so 250 in all; the rate is
        // put back to 1x before the check so that it does not scale later tests' XP.
        assertEquals(250, data().agilityXp);
    }

    @Test
    void refundGiftReturnsAppliedGiftsAndResetClearsAll() {
        int maxMana = data().maxMana;
        type("adventurer skill set Adventurer tier1 MANA_CONTROL");
        type("adventurer set level Adventurer 4");
        type("adventurer set gift Adventurer strength 3");
        type("adventurer set gift Adventurer magic 1");
        // Level 4 gives 4 unspent points, and refunding 2 of the 3 strength gifts makes 4 + 2 = 6.
        assertTrue(type("adventurer refund gift Adventurer strength 2").contains("Refunded 2 strength gift(s) from Adventurer (now 6 unspent)"));
        // Without a stat, every applied gift is refunded: the 1 strength gift left and the 1 magic
        // gift make 2, which brings the points to 8.
        assertTrue(type("adventurer refund gift Adventurer").contains("Refunded 2 gift(s) from Adventurer (now 8 unspent)"));
        assertTrue(type("adventurer refund gift Adventurer").contains("has no applied gifts to refund"));
        type("adventurer reset Adventurer");
        assertEquals(0, data().level);
        assertEquals(0, data().giftPoints);
        assertEquals(maxMana, data().maxMana); // no Mana Control bonus left
        // Without a target, info shows the typing player.
        assertTrue(type("adventurer info").contains("§eLevel: §f0 §7/ 15"));
    }

    /**
     * Spawns a villager through a command and returns the one whose UUID was not within 8 blocks
     * before, so villagers left nearby by other tests are not mistaken for it.
     */
    private static Villager spawned(String line) {
        Set<UUID> before = villagers().stream().map(Villager::getUUID).collect(Collectors.toSet());
        assertTrue(type(line).startsWith("Spawned 1 "));
        // orElseThrow fails the test if the command reported a spawn but no new villager can be
        // found.
        return villagers().stream().filter(v -> !before.contains(v.getUUID())).findFirst().orElseThrow();
    }

    private static List<Villager> villagers() {
        return player().level().getEntitiesOfClass(Villager.class, player().getBoundingBox().inflate(8), v -> true);
    }

    /** Takes the quest book of this giver out of the player's inventory. */
    private static ItemStack takeBookOf(Villager giver) {
        var items = player().getInventory().getNonEquipmentItems();
        for (int i = 0; i < items.size(); i++) {
            // Only the first matching stack is taken out, and the stack is returned so the caller
            // can hand it to the player or throw it away.
            if (QuestBookFactory.isQuestBookFor(items.get(i), giver.getUUID())) return player().getInventory().removeItemNoUpdate(i);
        }
        // Failing here makes a missing quest book show up as a test failure rather than as a later
        // null stack.
        throw new AssertionError("no quest book of that giver");
    }

    @Test
    void storyCompleteOnAnEnterNetherStageLetsTheQuestBeTurnedIn() {
        // Clears quest state that an earlier test may have left, so the stage set below is the
        // only story progress.
        type("adventurer quest reset Adventurer");
        Villager giver = spawned("adventurer quest spawn storygiver");
        type("adventurer quest story setstage Adventurer 38");
        player().interactOn(giver, InteractionHand.MAIN_HAND);
        // Talking to the giver at stage 38 moves the story to stage 39.
        assertEquals(39, data().questProgress.storyQuest.stage);
        assertTrue(type("adventurer quest story complete Adventurer").contains("Force-completed Adventurer's story objective"));
        assertTrue(type("adventurer quest info Adventurer").contains("Objective complete — awaiting turn-in."));
        // The turn-in needs the giver's own quest book in the main hand when the player talks to
        // the giver.
        player().setItemInHand(InteractionHand.MAIN_HAND, takeBookOf(giver));
        player().interactOn(giver, InteractionHand.MAIN_HAND);
        assertEquals(39, data().questProgress.storyStageCompleted);
        type("adventurer quest reset Adventurer");
        giver.discard();
    }

    @Test
    void questPurpleRandomAndBookCommands() {
        type("adventurer quest reset Adventurer");
        String templates = type("adventurer quest purple templates");
        // Skips the header line, takes the first word of the first template line and drops its
        // first two characters; for a line "§ftemplate_one rest", the id is template_one.
        String id = templates.lines().skip(1).findFirst().orElseThrow().split(" ")[0].substring(2);
        assertTrue(type("adventurer quest purple complete Adventurer " + id).contains("Marked \"" + id + "\" as permanently completed"));
        assertTrue(type("adventurer quest info Adventurer").contains("Purple templates permanently completed (1): §f" + id));
        assertTrue(type("adventurer quest purple uncomplete Adventurer " + id).contains("Un-marked"));
        // With the count set to 19 the reply reports one turn-in left before a special quest.
        assertTrue(type("adventurer quest random setcount Adventurer 19").contains("1 more random quest turn-in(s) until a special quest."));

        Villager giver = spawned("adventurer quest spawn randomgiver");
        player().interactOn(giver, InteractionHand.MAIN_HAND);
        // Talking to a random quest giver starts exactly one random quest.
        assertEquals(1, data().questProgress.randomQuests.size());
        // The book is taken away, so the give book command has exactly one book to reissue.
        takeBookOf(giver);
        assertTrue(type("adventurer quest give book Adventurer").contains("Reissued 1 quest book(s) to Adventurer"));
        // Clearing by the giver's UUID removes that giver's quest, and the next clear without a
        // UUID finds none left.
        assertTrue(type("adventurer quest random clear Adventurer " + giver.getUUID()).contains("Cleared Adventurer's "));
        assertTrue(data().questProgress.randomQuests.isEmpty());
        assertTrue(type("adventurer quest random clear Adventurer").contains("has no active random quests"));
        // Each remaining giver kind is spawned only to check the spawn reply, then discarded at
        // once.
        spawned("adventurer quest spawn nitwit").discard();
        spawned("adventurer quest spawn purplegiver").discard();
        giver.discard();
    }

    @Test
    void harmlessMistakesAreRefused() {
        // The guest gets a UUID derived from its name; without the needed permission it sees the
        // dispatcher's generic unknown command reply, and the finally block disconnects it even
        // when the assertion fails.
        ServerPlayer guest = TestGame.SERVER.connect("Guest", UUID.nameUUIDFromBytes("OfflinePlayer:Guest".getBytes(StandardCharsets.UTF_8)));
        try {
            TestGame.SERVER.getCommands().performPrefixedCommand(guest.createCommandSourceStack(), "adventurer info");
            assertEquals("§cUnknown or incomplete command", guest.connection.chat().get(guest.connection.chat().size() - 1).getString());
        } finally {
            TestGame.SERVER.disconnect(guest);
        }
        assertTrue(type("adventurer set stat Adventurer luck 5").contains("§cUnknown stat: luck. Use: strength, agility, defence, magic"));
        assertTrue(type("adventurer skill set Adventurer tier1 FLYING").contains("§cUnknown skill: FLYING"));
        assertTrue(type("adventurer skill set Adventurer tier1 FIREBOLT").contains("§cFirebolt is a Tier 2 skill, not Tier 1."));
        // The grimoire tier argument is bounded at 5, so 6 is refused by the argument parser
        // before the command runs.
        assertEquals("§cInteger must not be more than 5, found 6", type("adventurer give grimoire Adventurer 6"));
        // Level 16 is above the maximum of 15, so the command refuses it and the level stays at 0.
        assertTrue(type("adventurer set level Adventurer 16").startsWith("§c"));
        assertEquals(0, data().level);
    }
}
