/*
 * Drives StarvyEntity through the live server overworld and the shared TestGame player, checking
 * taming, the chest, shirts, breeding and carrying through the player's own interactions rather
 * than by setting fields. Each test spawns its mobs in its own x column (9000, 9050, 9100, 9200),
 * so entities and drops from one test stay out of another's area searches. The use helper puts an
 * item in the main hand and interacts with the mob, so each call replaces whatever the player held
 * before.
 */
package com.example.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.example.ModAttachments;
import com.example.TestGame;
import com.example.network.StarvyCarrySyncPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class StarvyTest {
    /**
     * Shared by all tests; drops and babies are searched for in this same level.
     */
    private static final ServerLevel LEVEL = TestGame.SERVER.overworld();
    /**
     * Looked up by id in the item registry; the shirt test compares inventory counts and drops
     * against these exact items.
     */
    private static final Item RED_CARPET = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("red_carpet"));
    private static final Item BLUE_CARPET = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("blue_carpet"));

    private static void use(StarvyEntity starvy, Item item) {
        // Air maps to the empty stack, so use(starvy, Items.AIR) is an empty-handed click.
        // Depending on the mob's state and on sneaking, that opens the chest, toggles sitting or
        // picks the mob up.
        TestGame.player().setItemInHand(InteractionHand.MAIN_HAND, item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item));
        TestGame.player().interactOn(starvy, InteractionHand.MAIN_HAND);
    }

    private static StarvyEntity tamed(int x, int z) {
        StarvyEntity starvy = ModEntityTypes.STARVY.spawn(LEVEL, new BlockPos(x, 0, z), EntitySpawnReason.COMMAND);
        // Rotten flesh is fed until isTame turns true. The 2000 bound only caps the tries: if they
        // run out, the mob is returned untamed, and the tests assert taming themselves where it
        // matters.
        for (int i = 0; i < 2000 && !starvy.isTame(); i++) use(starvy, Items.ROTTEN_FLESH);
        return starvy;
    }

    @Test
    void tamedWithRottenFleshKeepsItsChestWhenSavedAndDropsItOnDeath() {
        StarvyEntity starvy = tamed(9000, 0);
        assertTrue(starvy.isOwnedBy(TestGame.player()) && starvy.isOrderedToSit(), "tamed, it sits");
        use(starvy, Items.AIR); // sitting: its chest opens
        ChestMenu chest = (ChestMenu) TestGame.player().containerMenu;
        // Expects a single-chest inventory of 27 slots.
        assertEquals(27, chest.getContainer().getContainerSize());
        // Three diamonds in slot 5 are the marker looked for among the death drops after the
        // reload.
        chest.getContainer().setItem(5, new ItemStack(Items.DIAMOND, 3));
        TestGame.player().closeContainer();
        assertFalse(starvy.isOrderedToSit(), "closing the chest stands it up");

        // Round trip through the saved tag: the original is discarded before the copy is added, so
        // only the loaded mob can produce the later drops.
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, LEVEL.registryAccess());
        starvy.saveWithoutId(out);
        starvy.discard();
        StarvyEntity loaded = ModEntityTypes.STARVY.create(LEVEL, EntitySpawnReason.LOAD);
        loaded.load(TagValueInput.create(ProblemReporter.DISCARDING, LEVEL.registryAccess(), out.buildResult()));
        LEVEL.addFreshEntity(loaded);
        assertTrue(loaded.isOwnedBy(TestGame.player()));

        // At 1 health, a single attack from the player kills it, so its inventory spills at once.
        loaded.setHealth(1);
        TestGame.player().attack(loaded);
        // Drops within 3 blocks of the dead mob are checked, then discarded so they cannot match
        // in later searches.
        var drops = LEVEL.getEntitiesOfClass(ItemEntity.class, loaded.getBoundingBox().inflate(3));
        assertTrue(drops.stream().anyMatch(i -> i.getItem().is(Items.DIAMOND) && i.getItem().getCount() == 3));
        drops.forEach(ItemEntity::discard);
    }

    @Test
    void carpetGivesAShirtShearsTakeItOffAndItIsSavedAndDropped() {
        StarvyEntity starvy = tamed(9050, 0);
        use(starvy, RED_CARPET);
        // The shirt colour is stored as the dye's numeric id, so red carpet must give
        // DyeColor.RED.getId().
        assertEquals(DyeColor.RED.getId(), starvy.getShirtColor());
        use(starvy, Items.SHEARS);
        assertFalse(starvy.hasShirt());
        // Shearing gives the carpet back to the player's inventory rather than only clearing the
        // shirt.
        assertTrue(TestGame.player().getInventory().countItem(RED_CARPET) > 0, "the shirt comes back as a carpet");
        // A second, different colour goes on before saving, so a blue carpet among the drops shows
        // that the saved shirt survived the reload.
        use(starvy, BLUE_CARPET);
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, LEVEL.registryAccess());
        starvy.saveWithoutId(out);
        starvy.discard();
        StarvyEntity loaded = ModEntityTypes.STARVY.create(LEVEL, EntitySpawnReason.LOAD);
        loaded.load(TagValueInput.create(ProblemReporter.DISCARDING, LEVEL.registryAccess(), out.buildResult()));
        LEVEL.addFreshEntity(loaded);
        loaded.setHealth(1);
        TestGame.player().attack(loaded);
        assertTrue(LEVEL.getEntitiesOfClass(ItemEntity.class, loaded.getBoundingBox().inflate(3)).stream()
                .anyMatch(i -> i.getItem().is(BLUE_CARPET)));
    }

    @Test
    void tamedPairBreedsAndABabyTogglesSitting() {
        StarvyEntity mother = tamed(9100, 0);
        StarvyEntity father = tamed(9101, 0);
        // Tamed mobs start out sitting, as the first test checks, so both are stood up before
        // being fed to breed.
        List.of(mother, father).forEach(s -> s.setOrderedToSit(false));
        use(mother, Items.ROTTEN_FLESH);
        use(father, Items.ROTTEN_FLESH);
        // 80 ticks give the fed pair time to breed so a baby exists for the search below.
        TestGame.GAME.tick(80);
        // Takes the first StarvyEntity in the whole level for which isBaby is true.
        StarvyEntity baby = LEVEL.getEntities(EntityTypeTest.forExactClass(StarvyEntity.class), StarvyEntity::isBaby).get(0);
        for (int i = 0; i < 2000 && !baby.isTame(); i++) use(baby, Items.ROTTEN_FLESH);
        use(baby, Items.AIR); // a baby has no chest to open: it just stands up or sits down
        // Taming leaves the baby sitting, so one empty-hand use stands it up. The player's open
        // menu stays its own inventory menu because no chest opens.
        assertFalse(baby.isOrderedToSit());
        assertTrue(TestGame.player().containerMenu == TestGame.player().inventoryMenu);
        List.of(mother, father, baby).forEach(StarvyEntity::discard);
    }

    @Test
    void sneakUsePicksItUpOneAtATimeAndPutsItBackSittingOnABlock() {
        ServerPlayer player = TestGame.player();
        StarvyEntity carried = tamed(9200, 0);
        StarvyEntity other = tamed(9203, 0);
        // While sneaking, an empty-hand use picks the mob up instead of opening or toggling
        // anything.
        player.setShiftKeyDown(true);
        use(carried, Items.AIR);
        // Once picked up, the mob is removed from the world and held in the player's
        // CARRIED_STARVY attachment. A sync packet with a non-null tag is also sent to the player.
        assertTrue(carried.isRemoved());
        assertNotNull(player.getAttachedOrElse(ModAttachments.CARRIED_STARVY, null));
        assertNotNull(((StarvyCarrySyncPacket) lastPayload(player)).tag());

        // Still sneaking, a second pick-up is refused: the newest chat line holds the refusal and
        // the other mob stays alive.
        use(other, Items.AIR);
        assertEquals("You're already carrying a STARVY!", player.connection.chat().get(player.connection.chat().size() - 1).getString());
        assertTrue(other.isAlive());

        BlockPos floor = new BlockPos(9210, -1, 0);
        // An empty-hand sneak click on the top face of the floor puts the carried mob down. It is
        // then found sitting in the space above, and both the attachment and the newest sync
        // packet's tag are back to null.
        player.gameMode.useItemOn(player, LEVEL, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false));
        player.setShiftKeyDown(false);
        StarvyEntity placed = LEVEL.getEntitiesOfClass(StarvyEntity.class, new net.minecraft.world.phys.AABB(floor.above()).inflate(1)).get(0);
        assertTrue(placed.isOrderedToSit());
        assertNull(player.getAttachedOrElse(ModAttachments.CARRIED_STARVY, null));
        assertNull(((StarvyCarrySyncPacket) lastPayload(player)).tag());
        List.of(placed, other).forEach(StarvyEntity::discard);
    }

    /**
     * Keeps only StarvyCarrySyncPacket payloads sent to the player and returns the newest;
     * List.get throws if none was sent.
     */
    private static Object lastPayload(ServerPlayer player) {
        var payloads = player.connection.payloads().stream().filter(p -> p instanceof StarvyCarrySyncPacket).toList();
        return payloads.get(payloads.size() - 1);
    }
}
