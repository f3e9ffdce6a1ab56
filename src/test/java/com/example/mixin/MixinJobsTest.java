/*
 * Exercises quest givers, structure checks, villager spawning and anvil durability through the
 * shared overworld, the single TestGame player and chat commands. storyQuest resets the quest
 * state by command, clears the inventory and right-clicks a fresh story giver, so the quest book
 * lands in slot 0, the selected main-hand slot. generate attaches a structure start with a single
 * bounding box to the chunk containing the box's centre, so position checks see that structure
 * without any world generation. clearThePlace runs after every test, and most tests also reset the
 * quest or adventurer data themselves, because that data persists on the shared player.
 */
package com.example.mixin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.example.ModItems;
import com.example.TestGame;
import com.example.quest.QuestGivers;
import com.example.network.ModHudTextPayload;
import com.example.quest.QuestBookFactory;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class MixinJobsTest {
    /**
     * All tests share the server's overworld, the same level the player is in.
     */
    private static final ServerLevel LEVEL = TestGame.SERVER.overworld();

    @org.junit.jupiter.api.AfterEach
    void clearThePlace() {
        QuestGivers.clearThePlace();
    }

    /** A fresh player state with the story quest of the given stage from a new story giver, its book in the main hand. */
    private static Villager storyQuest(int stage) {
        TestGame.type("adventurer quest reset Adventurer");
        // The stage is set one below the target so that, as the helper's contract states, the
        // giver's right click hands out the quest for the given stage.
        TestGame.type("adventurer quest story setstage Adventurer " + (stage - 1));
        TestGame.player().getInventory().clearContent();
        // The cleared inventory fills from slot 0, and selecting that slot puts the handed-out
        // book in the main hand.
        TestGame.player().getInventory().setSelectedSlot(0);
        Villager giver = QuestGivers.spawn("storygiver");
        QuestGivers.rightClick(giver);
        return giver;
    }

    private static int count(java.util.function.Predicate<ItemStack> which) {
        var inventory = TestGame.player().getInventory();
        int n = 0;
        // Sums the stack counts over every slot that getContainerSize covers.
        for (int i = 0; i < inventory.getContainerSize(); i++) if (which.test(inventory.getItem(i))) n += inventory.getItem(i).getCount();
        return n;
    }

    private static Structure structure(String id) {
        // Structures are looked up by id in the vanilla namespace, for example "monument".
        return LEVEL.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(Identifier.withDefaultNamespace(id));
    }

    /** A generated structure covering the box (world setup). */
    private static void generate(String id, BoundingBox box) {
        Structure structure = structure(id);
        ChunkPos chunk = ChunkPos.containing(box.getCenter());
        // The start has the box as its only piece and is attached to the chunk containing the
        // box's centre.
        LEVEL.getChunk(chunk.x(), chunk.z()).setStartForStructure(structure, new StructureStart(structure, chunk, List.of(box)));
    }

    @Test
    void aStoryGiverHandsOutItsQuestRefusesATurnInWithoutTheItemsAndThenRewards() {
        Villager giver = storyQuest(1);
        ServerPlayer player = TestGame.player();
        ItemStack book = player.getMainHandItem();
        assertTrue(QuestBookFactory.isQuestBookFor(book, giver.getUUID()));

        player.getInventory().setItem(1, new ItemStack(Items.WHEAT, 12));
        TestGame.GAME.tick(20);
        // Holding 12 wheat for 20 ticks and then dropping to 11 shows that the turn-in checks the
        // inventory at the moment of the click, not earlier progress.
        player.getInventory().setItem(1, new ItemStack(Items.WHEAT, 11));
        assertTrue(QuestGivers.rightClick(giver).contains("You don't have the items for Low on Food. Bring: 12x wheat."));

        player.getInventory().setItem(1, new ItemStack(Items.WHEAT, 12));
        String turnIn = QuestGivers.rightClick(giver);
        assertTrue(turnIn.contains("Quest complete: Low on Food!"), turnIn);
        assertTrue(turnIn.contains("New quest: A Grudge Against Golems"), turnIn);
        // A successful turn-in takes all 12 wheat and swaps the book for the next stage's book,
        // bound to the same giver; the reward adds 2 bread.
        assertEquals(0, count(s -> s.is(Items.WHEAT)));
        assertEquals(1, count(s -> QuestBookFactory.isQuestBookFor(s, giver.getUUID()))); // the next stage's
        assertEquals(2, count(s -> s.is(Items.BREAD)));
        TestGame.type("adventurer quest reset Adventurer");
    }

    @Test
    void aRandomGiverGivesAPurpleQuestAtTheTwentiethAndReissuesALostBook() {
        TestGame.type("adventurer quest reset Adventurer");
        // A count of 20 sets up the twentieth-quest case; the assertion matches only the start of
        // the new-quest message.
        TestGame.type("adventurer quest random setcount Adventurer 20");
        TestGame.player().getInventory().clearContent();
        Villager giver = QuestGivers.spawn("randomgiver");
        QuestGivers.rightClick(giver);
        List<Component> chat = TestGame.player().connection.chat();
        assertTrue(chat.get(chat.size() - 1).getString().startsWith("§6New quest: §d"));
        // Clearing the inventory loses the book, and the next right click on the same giver must
        // reissue it into slot 0.
        TestGame.player().getInventory().clearContent();
        QuestGivers.rightClick(giver);
        assertTrue(QuestBookFactory.isQuestBookFor(TestGame.player().getInventory().getItem(0), giver.getUUID()));
        TestGame.type("adventurer quest reset Adventurer");
        // The random count is put back to 0 so later tests start from the default.
        TestGame.type("adventurer quest random setcount Adventurer 0");
    }

    @Test
    void pickedUpItemsCountTowardsARetrieveObjective() {
        storyQuest(1);
        ServerPlayer player = TestGame.player();
        while (TestGame.SERVER.getTickCount() % 20 != 5) TestGame.GAME.tick(1);
        LEVEL.addFreshEntity(new ItemEntity(LEVEL, player.getX(), player.getY(), player.getZ(), new ItemStack(Items.WHEAT, 5)));
        // The payload count is recorded so that only payloads sent during the next tick are
        // searched.
        int before = player.connection.payloads().size();
        TestGame.GAME.tick(1);
        // Picking up 5 of the 12 wheat must be reported on the HUD as 5/12 within that one tick.
        assertTrue(player.connection.payloads().subList(before, player.connection.payloads().size()).stream()
                .anyMatch(p -> p instanceof ModHudTextPayload hud && hud.text().contains("wheat: 5/12 retrieved.")));
        TestGame.type("adventurer quest reset Adventurer");
    }

    @Test
    void openingAQuestBookInsideTheMonumentCompletesStage53AndRewritesTheBook() {
        storyQuest(53);
        ServerPlayer player = TestGame.player();
        BlockPos at = player.blockPosition();
        // A 17-block cube centred on the player is registered as a monument, so the player stands
        // inside it.
        generate("monument", new BoundingBox(at.getX() - 8, at.getY() - 8, at.getZ() - 8, at.getX() + 8, at.getY() + 8, at.getZ() + 8));
        // chatDuring returns the chat produced while the book is opened.
        String opened = QuestGivers.chatDuring(() -> player.gameMode.useItem(player, LEVEL, player.getMainHandItem(), InteractionHand.MAIN_HAND));
        assertTrue(opened.contains("Objective complete! Return to the quest giver."), opened);
        // The book in hand is rewritten to record the completed objective.
        assertTrue(player.getMainHandItem().get(DataComponents.WRITTEN_BOOK_CONTENT).toString().contains("Objective complete!"));
        TestGame.type("adventurer quest reset Adventurer");
    }

    @Test
    void aVillagerSpawnedByAVillageStructureAddsTheVillagesNitwits() {
        // An 81 by 41 by 81 village box far from the other tests' area, so no earlier villagers
        // are counted.
        generate("village_plains", new BoundingBox(-2400, -10, -2400, -2320, 30, -2320));
        EntityTypes.VILLAGER.spawn(LEVEL, new BlockPos(-2360, 0, -2360), EntitySpawnReason.STRUCTURE);
        // Nitwits are counted in a box reaching 40 blocks past the village on each horizontal
        // side; exactly three must be there after the one STRUCTURE spawn.
        assertEquals(3, LEVEL.getEntitiesOfClass(Villager.class, new AABB(-2440, -20, -2440, -2280, 40, -2280),
                v -> v.getVillagerData().profession().is(VillagerProfession.NITWIT)).size());
    }

    @Test
    void aQuestGiverLooksAtANearbyPlayerWhoNeedsAQuest() {
        TestGame.type("adventurer quest reset Adventurer");
        ServerPlayer player = TestGame.player();
        Villager giver = QuestGivers.spawn("storygiver");
        // The giver is placed 3 blocks toward -x at the player's z, with yaw and pitch 0, and gets
        // 2 ticks to turn.
        giver.snapTo(player.getX() - 3, player.getY(), player.getZ(), 0, 0);
        TestGame.GAME.tick(2);
        // With the giver at -3 on x and 0 on z relative to the player, atan2(-3, 0) gives -90
        // degrees, the head yaw that faces the player.
        double toPlayer = Math.toDegrees(Math.atan2(giver.getX() - player.getX(), player.getZ() - giver.getZ()));
        assertEquals(toPlayer, giver.getYHeadRot(), 15); // -90 unless the crowd has pushed it since
    }

    @Test
    void aGiverStruckByLightningHandsItsRoleToANearbyNitwit() {
        Villager giver = storyQuest(1);
        Villager heir = QuestGivers.spawn("nitwit");
        ServerPlayer player = TestGame.player();
        // Giver at +6 and heir at +10 on x, so the bolt struck at the giver is 4 blocks from the
        // heir and 6 from the player.
        giver.snapTo(player.getX() + 6, player.getY(), player.getZ()); // the player and the heir out of the bolt's reach
        heir.snapTo(player.getX() + 10, player.getY(), player.getZ());
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(LEVEL, EntitySpawnReason.EVENT);
        bolt.snapTo(giver.getX(), giver.getY(), giver.getZ());
        LEVEL.addFreshEntity(bolt);
        // One tick processes the strike, and the chat during it must announce the handover.
        assertTrue(QuestGivers.chatDuring(() -> TestGame.GAME.tick(1)).contains("another villager has taken over"));
        ItemStack book = TestGame.player().getMainHandItem(); // re-pointed to the nearest free nitwit (the heir, or one left by other tests)
        // The book must still be a quest book but no longer bound to the struck giver.
        assertTrue(QuestBookFactory.isQuestBook(book) && !QuestBookFactory.isQuestBookFor(book, giver.getUUID()));
        TestGame.type("adventurer quest reset Adventurer");
    }

    @Test
    void aMagicCrystalUpgradeOnTheAnvilRaisesMaxDurability() {
        ServerPlayer player = TestGame.player();
        TestGame.type("adventurer skill set Adventurer tier3 BLACKSMITH");
        player.giveExperienceLevels(20);
        BlockPos anvil = player.blockPosition().offset(-3, 0, -3);
        LEVEL.setBlockAndUpdate(anvil, Blocks.ANVIL.defaultBlockState());
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // The unmodified max durability is read before the upgrade to serve as the base of the
        // expected value.
        int plain = sword.getMaxDamage();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MAGIC_CRYSTAL));
        player.setItemInHand(InteractionHand.OFF_HAND, sword);
        player.gameMode.useItemOn(player, LEVEL, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(anvil), Direction.UP, anvil, false));
        // The cleanup runs before the assertion so the off hand, anvil and skill are restored even
        // if the check fails.
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        LEVEL.removeBlock(anvil, false);
        TestGame.type("adventurer reset Adventurer");
        // The crystal raises max durability to 1.25 times, rounded; a max of 250 becomes
        // round(312.5) = 313.
        assertEquals(Math.round(plain * 1.25f), sword.getMaxDamage());
    }
}
