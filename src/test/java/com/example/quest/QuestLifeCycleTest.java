/*
 * Drives the quest system end to end on a test server. Each test issues the mod's chat commands,
 * spawns givers through QuestGivers and acts as the player: right-clicking, attacking, dropping,
 * dying and ticking the game. It then asserts on chat text, packets sent to the player, the
 * inventory and the random-giver tracker. Most tests reset the Adventurer's quest data by command
 * at both ends, and an after-each hook clears villagers, displays, drops and witches near the
 * player, so tests share one world and player without seeing each other's leftovers. Two private
 * helpers build shared situations: a random quest taken with its book in hand, and a giver killed
 * while the player is out of the player list.
 */
package com.example.quest;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.example.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;

class QuestLifeCycleTest {
    /**
     * Every test acts in the overworld, the same level QuestGivers spawns into and clears.
     */
    private static final ServerLevel LEVEL = TestGame.SERVER.overworld();

    /**
     * Runs after every test, passing or failing, so a failed assertion still leaves no givers,
     * markers or drops behind for the next test.
     */
    @org.junit.jupiter.api.AfterEach
    void clearThePlace() {
        QuestGivers.clearThePlace();
    }

    /**
     * Scans every slot of the whole inventory container, not only the hotbar; an empty inventory
     * gives false.
     */
    private static boolean holdsQuestBook(ServerPlayer player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (QuestBookFactory.isQuestBook(player.getInventory().getItem(i))) return true;
        }
        return false;
    }

    /**
     * Deals 10,000 generic damage on the server side, far above the health of any mob spawned
     * here, so the entity dies through the normal damage path and death handling runs.
     */
    private static void kill(LivingEntity entity) {
        entity.hurtServer(LEVEL, LEVEL.damageSources().generic(), 10_000);
    }

    @Test
    void aVillageGetsThreeNitwitsAndOneStoryGiverWhoseMarkerIsHiddenFromPlayersWithoutNeed() {
        // With the story stage at 56 before the village is built, the test expects the story
        // giver's marker to be removed from this player's view, as checked by the remove-entities
        // packet below.
        TestGame.type("adventurer quest story setstage Adventurer 56");
        Structure village = LEVEL.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(Identifier.withDefaultNamespace("village_plains"));
        // Registers a plains village start in chunk (100, 100), whose box spans 1600 to 1680 on X
        // and Z (chunk 100 times 16 is 1600), so the villager spawned at (1640, 0, 1640) stands
        // inside it.
        LEVEL.getChunk(100, 100).setStartForStructure(village,
                new StructureStart(village, new ChunkPos(100, 100), List.of(new BoundingBox(1600, -10, 1600, 1680, 30, 1680))));
        EntityTypes.VILLAGER.spawn(LEVEL, new BlockPos(1640, 0, 1640), EntitySpawnReason.COMMAND);
        // 400 ticks give the village handling time to turn villagers into nitwits and attach their
        // markers before anything is counted.
        TestGame.GAME.tick(400);

        // The search box reaches 40 blocks beyond the village bounds on each horizontal side, so
        // nitwits that wandered out are still counted.
        List<Villager> nitwits = LEVEL.getEntitiesOfClass(Villager.class, new AABB(1560, -20, 1560, 1720, 40, 1720),
                v -> v.getVillagerData().profession().is(VillagerProfession.NITWIT));
        assertEquals(3, nitwits.size());
        // Markers ride their nitwit as passengers; a story marker is an item display showing a
        // green dyed bundle, and exactly one of the three nitwits must carry one.
        List<Display.ItemDisplay> storyMarkers = nitwits.stream().flatMap(v -> v.getPassengers().stream())
                .filter(p -> p instanceof Display.ItemDisplay d && d.getItemStack().is(Items.DYED_BUNDLE.pick(net.minecraft.world.item.DyeColor.GREEN)))
                .map(p -> (Display.ItemDisplay) p).toList();
        assertEquals(1, storyMarkers.size());
        int markerId = storyMarkers.get(0).getId();
        // Hiding works by telling this player's client to remove the marker entity, so any packet
        // ever sent to the player that names the marker's id counts.
        assertTrue(TestGame.player().connection.packets().stream()
                .anyMatch(p -> p instanceof ClientboundRemoveEntitiesPacket r && r.entityIds().contains(markerId)));
        TestGame.type("adventurer quest reset Adventurer");
    }

    @Test
    void hitsAndKillsCountTowardsTheStoryObjectives() {
        TestGame.type("adventurer quest reset Adventurer");
        TestGame.type("adventurer quest story setstage Adventurer 1");
        Villager giver = QuestGivers.spawn("storygiver");
        // At story stage 1 the giver offers the golem quest, and a single attack on the golem
        // completes its objective, so a hit without a kill is enough.
        assertTrue(QuestGivers.rightClick(giver).contains("A Grudge Against Golems"));
        LivingEntity golem = EntityTypes.IRON_GOLEM.spawn(LEVEL, giver.blockPosition(), EntitySpawnReason.COMMAND);
        assertTrue(QuestGivers.chatDuring(() -> TestGame.player().attack(golem)).contains("Objective complete!"));
        // The golem is killed because the after-each clearing removes villagers, displays, items
        // and witches but not golems.
        kill(golem);

        TestGame.type("adventurer quest story setstage Adventurer 5");
        TestGame.player().getInventory().clearContent();
        assertTrue(QuestGivers.rightClick(giver).contains("Face Your Fear"));
        LivingEntity zombie = EntityTypes.ZOMBIE.spawn(LEVEL, giver.blockPosition(), EntitySpawnReason.COMMAND);
        // At 1 health the single attack kills the zombie, so this step checks that a kill
        // completes the stage 5 objective.
        zombie.setHealth(1);
        assertTrue(QuestGivers.chatDuring(() -> TestGame.player().attack(zombie)).contains("Objective complete!"));
        TestGame.type("adventurer quest reset Adventurer");
    }

    @Test
    void aHeldBookDrawsATrailToItsGiver() {
        TestGame.type("adventurer quest reset Adventurer");
        ServerPlayer player = TestGame.player();
        // The next line assumes the book from the right-click lands in slot 0, which the cleared
        // inventory makes the first free slot.
        player.getInventory().clearContent();
        QuestGivers.rightClick(QuestGivers.spawn("storygiver"));
        player.setItemInHand(InteractionHand.MAIN_HAND, player.getInventory().getItem(0).copy());
        // Only packets sent after this point count, so particles sent before the book was held
        // cannot pass the check.
        int before = player.connection.packets().size();
        TestGame.GAME.tick(40);
        assertTrue(player.connection.packets().subList(before, player.connection.packets().size()).stream()
                .anyMatch(p -> p instanceof ClientboundLevelParticlesPacket));
        TestGame.type("adventurer quest reset Adventurer");
    }

    @Test
    void onDeathRandomQuestsAreLostAndTheStoryQuestIsKeptWithoutItsBook() {
        TestGame.type("adventurer quest reset Adventurer");
        Villager story = QuestGivers.spawn("storygiver");
        QuestGivers.rightClick(story);
        QuestGivers.rightClick(QuestGivers.spawn("randomgiver"));
        TestGame.player().setHealth(1);
        // Both givers hand out a quest first; at 1 health the 2 damage kills the player, and the
        // death message must report exactly one random quest lost.
        assertTrue(QuestGivers.chatDuring(() -> TestGame.player().hurtServer(LEVEL, LEVEL.damageSources().generic(), 2)).contains("You died and lost 1 random quest"));
        TestGame.SERVER.getPlayerList().respawn(TestGame.player(), false);
        TestGame.GAME.tick(1);
        // After respawn the player is fetched anew through TestGame.player(); neither the
        // inventory nor the ground within 32 blocks may hold a quest book.
        assertFalse(holdsQuestBook(TestGame.player()));
        assertTrue(LEVEL.getEntitiesOfClass(ItemEntity.class, TestGame.player().getBoundingBox().inflate(32),
                e -> QuestBookFactory.isQuestBook(e.getItem())).isEmpty());
        // The story quest outlived the death, so right-clicking its giver again issues a fresh
        // book bound to that giver's UUID, expected in slot 0.
        QuestGivers.rightClick(story);
        assertTrue(QuestBookFactory.isQuestBookFor(TestGame.player().getInventory().getItem(0), story.getUUID()));
        TestGame.type("adventurer quest reset Adventurer");
    }

    @Test
    void throwingARandomQuestBookAwayAbandonsTheQuest() {
        TestGame.type("adventurer quest reset Adventurer");
        ServerPlayer player = TestGame.player();
        player.getInventory().clearContent();
        // The empty inventory with slot 0 selected puts the book in the held slot, and drop(true)
        // throws the whole held stack.
        player.getInventory().setSelectedSlot(0);
        Villager giver = QuestGivers.spawn("randomgiver");
        QuestGivers.rightClick(giver);
        assertTrue(QuestGivers.chatDuring(() -> player.drop(true)).contains("You abandoned the quest"));
        // Once the quest is abandoned the same giver says nothing: chatDuring returns the empty
        // string when no chat line arrives.
        assertEquals("", QuestGivers.rightClick(giver));
        assertFalse(holdsQuestBook(player));
        // The thrown book item is removed at once, found by the quest-book check within 8 blocks.
        LEVEL.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(8), e -> QuestBookFactory.isQuestBook(e.getItem())).forEach(ItemEntity::discard);
    }

    @Test
    void aDeadGiversRoleGoesToANearbyNitwitAndThePlayerIsRepointed() {
        TestGame.type("adventurer quest reset Adventurer");
        TestGame.player().getInventory().clearContent();
        Villager giver = QuestGivers.spawn("storygiver");
        QuestGivers.rightClick(giver);
        // The nitwit is spawned after the quest is taken, so it is a plain nitwit standing near
        // the giver when the giver dies.
        Villager heir = QuestGivers.spawn("nitwit");
        assertTrue(QuestGivers.chatDuring(() -> kill(giver)).contains("another villager has taken over"));
        // The handover happens inside the death itself: the message arrives during kill, and the
        // held book is already bound to the heir's UUID.
        assertTrue(QuestBookFactory.isQuestBookFor(TestGame.player().getMainHandItem(), heir.getUUID()));
        TestGame.type("adventurer quest reset Adventurer");
    }

    @Test
    void aVanishedStoryGiverIsFoundBySweepAndTheBookTurnsToAnotherGiverWhenOpened() {
        TestGame.type("adventurer quest reset Adventurer");
        ServerPlayer player = TestGame.player();
        player.getInventory().clearContent();
        player.getInventory().setSelectedSlot(0);
        QuestGivers.spawn("storygiver"); // the giver that remains
        // The start position is kept so the finally block moves the player back even when an
        // assertion fails.
        double x = player.getX(), y = player.getY(), z = player.getZ();
        // The second giver is spawned 4000 blocks along X from the first, so the remaining giver
        // is far from it when it vanishes.
        player.snapTo(x + 4000, y, z);
        try {
            Villager giver = QuestGivers.spawn("storygiver");
            QuestGivers.rightClick(giver);
            player.getInventory().setSelectedSlot(1); // the book stays in the bag: a held book is looked up by its trail
            // discard removes the giver without a death, so no death handling runs and only a
            // later sweep can notice that it is gone.
            giver.discard();
            // 18,000 ticks give the sweep time to find the missing giver and tell the player.
            assertTrue(QuestGivers.chatDuring(() -> TestGame.GAME.tick(18_000)).contains("has died. Seek out another story quest giver"));
            player.getInventory().setSelectedSlot(0);
            // Using the held book, not right-clicking a villager, is what triggers the handover to
            // another giver here.
            String opened = QuestGivers.chatDuring(() -> player.gameMode.useItem(player, LEVEL, player.getMainHandItem(), InteractionHand.MAIN_HAND));
            assertTrue(opened.contains("another villager has taken over"), opened);
            // The book must no longer point at the vanished giver.
            assertFalse(QuestBookFactory.isQuestBookFor(player.getMainHandItem(), giver.getUUID()));
        } finally {
            player.snapTo(x, y, z);
            TestGame.type("adventurer quest reset Adventurer");
        }
    }

    @Test
    void anIdleRandomGiverRetiresAndCoolsDown() {
        Villager giver = QuestGivers.spawn("randomgiver");
        // A random giver spawned by command is registered with the tracker at once.
        assertTrue(RandomQuestGiverTracker.isRegistered(giver.getUUID()));
        TestGame.GAME.tick((int) RandomQuestGiverTracker.IDLE_TIMEOUT_TICKS + 200); // the scheduler checks every 200 ticks
        assertFalse(RandomQuestGiverTracker.isRegistered(giver.getUUID()));
        // After the idle timeout the giver is unregistered and counts as on cooldown at the
        // current game time.
        assertTrue(RandomQuestGiverTracker.isOnCooldown(giver.getUUID(), giver.level().getGameTime()));
    }

    @Test
    void pastTheCapOfSixRandomGiversANitwitIsTaggedOnlyOnceItHasWaitedADay() {
        // Six random givers fill the cap near the player, so the nitwit spawned next is one past
        // it.
        TestGame.type("adventurer quest spawn randomgiver 6");
        Villager nitwit = QuestGivers.spawn("nitwit");
        TestGame.GAME.tick(4400); // no chance-based tagging within the cap's radius
        assertFalse(RandomQuestGiverTracker.isRegistered(nitwit.getUUID()));
        TestGame.GAME.tick(400); // the guaranteed tag after a day of eligibility
        assertTrue(RandomQuestGiverTracker.isRegistered(nitwit.getUUID()));
    }

    /** The player takes a random quest from a new giver, its book in the main hand; returns the giver. */
    private static Villager aRandomQuestTaken() {
        TestGame.type("adventurer quest reset Adventurer");
        TestGame.type("adventurer quest random setcount Adventurer 0");
        TestGame.player().getInventory().clearContent();
        // The emptied inventory with slot 0 selected puts the giver's book straight into the main
        // hand.
        TestGame.player().getInventory().setSelectedSlot(0);
        Villager giver = QuestGivers.spawn("randomgiver");
        QuestGivers.rightClick(giver);
        return giver;
    }

    /** The giver dies while the player is offline; back online, the player opens the held book: the chat that brings. */
    private static String killedOfflineThenTheBookOpened(Villager giver) {
        ServerPlayer player = TestGame.player();
        // Taking the player out of the server's player list makes the kill happen as if the player
        // were offline; the player goes back in before the book is used.
        TestGame.SERVER.getPlayerList().getPlayers().remove(player);
        kill(giver);
        TestGame.SERVER.getPlayerList().getPlayers().add(player);
        // Using the held book is the point where the offline death is caught up.
        return QuestGivers.chatDuring(() -> player.gameMode.useItem(player, LEVEL, player.getMainHandItem(), InteractionHand.MAIN_HAND));
    }

    @Test
    void aRandomQuestWhoseGiverIsLostForGoodIsRemovedWithItsBookOnOpening() {
        String opened = killedOfflineThenTheBookOpened(aRandomQuestTaken()); // no nitwit near to take over
        assertTrue(opened.contains("The quest has been removed."), opened);
        // Both the quest entry in the player's data and the held book must be gone.
        assertTrue(com.example.PlayerDataManager.get(TestGame.player()).questProgress.randomQuests.isEmpty());
        assertTrue(TestGame.player().getMainHandItem().isEmpty());
    }

    @Test
    void aRandomQuestWhoseGiverDiedOfflineIsCaughtUpOnOpeningAndTurnedInAtTheHeirWhoThenRetires() {
        Villager giver = aRandomQuestTaken();
        // The nitwit is spawned before the offline kill so it stands near enough to become the
        // heir.
        Villager heir = QuestGivers.spawn("nitwit");
        String opened = killedOfflineThenTheBookOpened(giver);
        assertTrue(opened.contains("another villager has taken over"), opened);
        ServerPlayer player = TestGame.player();
        QuestProgress progress = com.example.PlayerDataManager.get(player).questProgress;
        // The quest is found under the heir's UUID, which shows it was moved over from the dead
        // giver.
        ActiveQuest quest = progress.getRandomQuest(heir.getUUID());
        // Setting progress to the required amount and the completion flag skips playing the
        // objective out.
        quest.progress = quest.amountRequired;
        quest.objectiveComplete = true;
        // A retrieve objective also needs the items in the inventory at turn-in, so amountRequired
        // of the item named by targetId are added.
        if (quest.objectiveType == QuestObjectiveType.RETRIEVE_ITEM) {
            player.getInventory().add(new net.minecraft.world.item.ItemStack(
                    net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(Identifier.parse(quest.targetId)), quest.amountRequired));
        }
        assertTrue(QuestGivers.rightClick(heir).contains("Quest complete"));
        assertTrue(progress.randomQuests.isEmpty());
        // Turning the quest in at the heir also unregisters the heir as a random giver.
        assertFalse(RandomQuestGiverTracker.isRegistered(heir.getUUID()));
    }
}
