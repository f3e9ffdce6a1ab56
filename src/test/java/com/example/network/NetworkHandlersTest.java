package com.example.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.example.PlayerDataManager;
import com.example.Skill;
import com.example.TestGame;
import com.example.spells.ActiveToggleTracker;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The serverbound payloads sent by the client, their handlers' results, and what the handlers send back to the client. */
class NetworkHandlersTest {
    private static final ServerPlayer PLAYER_AT_START = TestGame.player(); // boots the game before the client sends
    private static ServerPlayer p() { return TestGame.player(); }

    /** Sends a payload from the client, lets a tick pass, returns the last chat line. */
    private static String send(CustomPacketPayload payload) {
        ClientPlayNetworking.send(payload);
        TestGame.GAME.tick(1);
        var chat = p().connection.chat();
        // An empty chat yields "", so assertEquals reports a mismatch instead of throwing.
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1).getString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T last(Class<T> type) {
        List<CustomPacketPayload> got = p().connection.payloads();
        // The newest payload of the type wins; null when none was sent, so callers' asserts fail
        // rather than throw.
        for (int i = got.size() - 1; i >= 0; i--) if (type.isInstance(got.get(i))) return (T) got.get(i);
        return null;
    }

    /** Moves the player to an empty place, facing +z, and spawns an armor stand d blocks in front. */
    private static LivingEntity standInFront(int x, double d) {
        // The player stands at the block centre with yaw 0 and pitch 0, looking along +z, so a
        // stand spawned at z = d lies on the look ray. Each test uses its own x, far from the
        // entities of other tests.
        p().teleportTo(x + 0.5, 0, 0.5);
        p().setYRot(0);
        p().setXRot(0);
        return EntityTypes.ARMOR_STAND.spawn(p().level(), BlockPos.containing(x + 0.5, 0, d), EntitySpawnReason.COMMAND);
    }

    @AfterEach
    void reset() {
        // Levels, stats and skills set by a test are undone, and the player is moved back to the
        // origin.
        TestGame.type("adventurer reset Adventurer");
        p().teleportTo(0, 0, 0);
    }

    @Test
    void dashNeedsAgilityTierOneThenPushesShieldsAndGivesXp() {
        // A second player (its own client), so the dash's wall-clock cooldown binds no other test.
        ServerPlayer dasher = TestGame.SERVER.connect("Dasher", java.util.UUID.randomUUID());
        // The packet goes straight to the server for dasher, because ClientPlayNetworking.send
        // speaks only for the test's own client player.
        java.util.function.Consumer<Byte> dash = dir -> {
            ServerPlayNetworking.receive(dasher, new DashPacket(dir, 0f, 0f));
            TestGame.GAME.tick(1);
        };
        dash.accept((byte) 0);
        assertEquals("§cYou need Agility Tier I to dash!", dasher.connection.chat().get(dasher.connection.chat().size() - 1).getString());
        TestGame.type("adventurer set stat Dasher agility 501");
        dash.accept((byte) 1); // backwards, facing +z
        assertTrue(dasher.getDeltaMovement().z < -0.1, dasher.getDeltaMovement().toString());
        float health = dasher.getHealth();
        // A 4-damage hit taken right after the dash leaves health unchanged.
        dasher.hurtServer(dasher.level(), dasher.level().damageSources().generic(), 4f);
        assertEquals(health, dasher.getHealth());
        assertTrue(dasher.connection.payloads().contains(new XpGainPacket("Agility", 1)));
        // Motion is zeroed first so that only a new push from the refused dash could move dasher.
        dasher.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        dash.accept((byte) 0); // still cooling down
        assertEquals(0.0, dasher.getDeltaMovement().z, 0.01);
        TestGame.SERVER.disconnect(dasher);
    }

    @Test
    void lockOnNeedsLevelFiveTogglesAndIsLostWhenTheTargetDiesOrIsFar() {
        assertEquals("§cYou need to be Level 5 or higher to lock on!", send(new LockOnPacket()));
        TestGame.type("adventurer set level Adventurer 5");
        LivingEntity stand = standInFront(4000, 10);
        assertTrue(send(new LockOnPacket()).startsWith("§aLocked onto "));
        // The sync payload carries the target's entity id; -1 means no target.
        assertEquals(new LockOnSyncPacket(stand.getId()), last(LockOnSyncPacket.class));
        assertEquals("§7Lock-on disabled.", send(new LockOnPacket()));
        assertEquals(new LockOnSyncPacket(-1), last(LockOnSyncPacket.class));
        send(new LockOnPacket());
        stand.kill(p().level());
        TestGame.GAME.tick(1);
        assertEquals("§7Lock-on target lost.", p().connection.chat().get(p().connection.chat().size() - 1).getString());
        LivingEntity far = standInFront(4000, 10);
        send(new LockOnPacket());
        // About 60 blocks from the player is out of lock-on range, and one tick later the client
        // is told -1 with no target.
        far.teleportTo(4000, 0, 60);
        TestGame.GAME.tick(1);
        assertEquals(new LockOnSyncPacket(-1), last(LockOnSyncPacket.class));
        far.discard();
    }

    @Test
    void psychicControlPullsWhenSneakingAndPushesOtherwise() {
        TestGame.type("adventurer set level Adventurer 15");
        TestGame.type("adventurer skill set Adventurer tier2 PSYCHIC");
        LivingEntity stand = standInFront(5000, 12);
        // The first spell casts the PSYCHIC skill; 40 ticks let it grab and hold the stand.
        send(new FirstSpellPacket());
        TestGame.GAME.tick(40);
        double held = stand.getZ(); // held on the look ray, +z
        send(new PsychicControlPacket(true));
        TestGame.GAME.tick(40);
        // The 0.6 tolerance covers the 0.3 drift of the hold at both readings; sneaking pulls the
        // stand 2.5 blocks toward the player, so z shrinks.
        assertEquals(held - 2.5, stand.getZ(), 0.6); // the hold stops within 0.3 of its point
        // Two pushes are needed: the first only moves the stand from the pulled point back to the
        // held point, so the net move is -2.5 + 2.5 + 2.5 = +2.5.
        send(new PsychicControlPacket(false));
        send(new PsychicControlPacket(false));
        TestGame.GAME.tick(40);
        assertEquals(held + 2.5, stand.getZ(), 0.6); // the hold stops within 0.3 of its point
        // Casting again ends the hold.
        send(new FirstSpellPacket());
        stand.discard();
    }

    @Test
    void extraSlotsPickPlaceMergeSwapSplitAndMoveToInventory() {
        click(0, 0, new ItemStack(Items.BONE, 10)); // place all
        assertTrue(last(CarriedItemSyncPacket.class).item().isEmpty());
        // 5 more bones on the cursor merge with the 10 in the slot, giving 15.
        assertEquals(15, click(0, 0, new ItemStack(Items.BONE, 5)).get(0).getCount()); // merge
        // Different items swap, so the 15 bones move to the cursor.
        click(0, 0, new ItemStack(Items.APPLE, 3)); // swap
        assertEquals(15, last(CarriedItemSyncPacket.class).item().getCount());
        // Button 1 places one item from the cursor; the cursor still holds 14 bones.
        assertEquals(1, click(1, 1, p().containerMenu.getCarried()).get(1).getCount()); // place one bone
        // Button 1 on an empty cursor takes the larger half: 3 apples leave 1 in the slot and put
        // 2 on the cursor.
        assertEquals(1, click(0, 1, ItemStack.EMPTY).get(0).getCount()); // take half of 3 apples
        assertEquals(2, last(CarriedItemSyncPacket.class).item().getCount());
        int apples = p().getInventory().countItem(Items.APPLE);
        // Button 2 moves the single apple left in the slot into the inventory.
        assertTrue(click(0, 2, ItemStack.EMPTY).get(0).isEmpty()); // move to inventory
        assertEquals(apples + 1, p().getInventory().countItem(Items.APPLE));
        click(1, 0, ItemStack.EMPTY); // pick up the bone, leaving the slots empty
        // The cursor is cleared so the bones it holds do not reach the next test.
        p().containerMenu.setCarried(ItemStack.EMPTY);
    }

    /** Holds the stack on the cursor, clicks an extra slot, returns the slots the client was sent. */
    private static List<ItemStack> click(int slot, int button, ItemStack carried) {
        p().containerMenu.setCarried(carried);
        send(new ExtraSlotsClickPacket(slot, button));
        return last(ExtraSlotsSyncPacket.class).items();
    }

    @Test
    void codexOpensOnlyAfterThePaperAdvancement() {
        // A new player (its own client), who has not crafted the paper whatever other tests did.
        ServerPlayer reader = TestGame.SERVER.connect("Reader", java.util.UUID.randomUUID());
        ServerPlayNetworking.receive(reader, new OpenCodexPacket());
        TestGame.GAME.tick(1);
        assertEquals("§cCraft an Amaranth Paper first to unlock the Adventurer's Codex!",
                reader.connection.chat().get(reader.connection.chat().size() - 1).getString());
        // Awarding the criterion "has_amaranth_paper" completes the advancement the codex waits
        // for.
        var paper = TestGame.SERVER.getAdvancements().get(Identifier.fromNamespaceAndPath("adventurermod", "paper_advancement"));
        reader.getAdvancements().award(paper, "has_amaranth_paper");
        ServerPlayNetworking.receive(reader, new OpenCodexPacket());
        TestGame.GAME.tick(1);
        assertTrue(reader.connection.payloads().contains(new CodexUnlockedPacket()));
        TestGame.SERVER.disconnect(reader);
    }

    @Test
    void equipSkillOnlyEquipsAnUnlockedSkillOfItsTier() {
        TestGame.type("adventurer set level Adventurer 15");
        p().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(com.example.ModItems.FIRST_GRIMOIRE));
        p().gameMode.useItem(p(), p().level(), p().getMainHandItem(), InteractionHand.MAIN_HAND); // unlocks one tier-1 skill
        var rolled = PlayerDataManager.get(p()).unlockedTier1.iterator().next();
        // Any tier-1 skill other than the rolled one is still locked.
        var locked = java.util.Arrays.stream(com.example.Skill.values()).filter(s -> s.grimTier == 1 && s != rolled).findFirst().get();
        int said = p().connection.chat().size();
        send(new EquipSkillPacket(locked.name()));
        send(new EquipSkillPacket("NO_SUCH_SKILL"));
        // Neither a locked skill nor an unknown name adds a chat line.
        assertEquals(said, p().connection.chat().size());
        assertTrue(send(new EquipSkillPacket(rolled.name())).endsWith("§lSwitched to " + rolled.displayName), rolled.name());
        // The capacity flag is sent on every equip and is true only for INCREASED_CAPACITY.
        assertEquals(new HasIncreasedCapacityPacket(rolled == com.example.Skill.INCREASED_CAPACITY), last(HasIncreasedCapacityPacket.class));
    }

    @Test
    void switchingSkillsTurnsTheTierTwoToggleOffAndDropsTheExtraSlots() {
        var data = PlayerDataManager.get(p());
        TestGame.type("adventurer skill set Adventurer tier2 ARIEL");
        TestGame.type("adventurer mana replenish Adventurer");
        send(new FirstSpellPacket());
        assertTrue(ActiveToggleTracker.isActive(p().getUUID(), Skill.ARIEL));
        data.unlockedTier2.add(Skill.FIREBOLT); // as a grimoire roll would
        send(new EquipSkillPacket("FIREBOLT"));
        assertFalse(ActiveToggleTracker.isActive(p().getUUID(), Skill.ARIEL));
        TestGame.type("adventurer skill set Adventurer tier1 INCREASED_CAPACITY");
        data.extraSlots.setItem(0, new ItemStack(Items.DIAMOND));
        data.unlockedTier1.add(Skill.SWIFT_FEET);
        send(new EquipSkillPacket("SWIFT_FEET"));
        // Switching off INCREASED_CAPACITY empties the extra slots and drops their items as one
        // entity near the player.
        assertTrue(data.extraSlots.getItem(0).isEmpty());
        var dropped = p().level().getEntitiesOfClass(ItemEntity.class, p().getBoundingBox().inflate(3), e -> e.getItem().is(Items.DIAMOND));
        assertEquals(1, dropped.size());
        // Dropped items are discarded so later tests cannot find them.
        dropped.forEach(ItemEntity::discard);
    }

    @Test
    void applyGiftSpendsAPointOnTheStatAndIsRefusedWithoutPoints() {
        Identifier strength = Identifier.fromNamespaceAndPath("adventurermod", "strength_damage_flat");
        // With no gift points the request is refused and no modifier is added.
        send(new ApplyGiftPacket("STRENGTH"));
        assertFalse(p().getAttribute(Attributes.ATTACK_DAMAGE).hasModifier(strength));
        TestGame.type("adventurer add gift Adventurer 1");
        send(new ApplyGiftPacket("STRENGTH"));
        assertTrue(p().getAttribute(Attributes.ATTACK_DAMAGE).hasModifier(strength)); // one gift lifts Strength a tier
        var tag = last(SyncPlayerDataPacket.class).data();
        // The synced data shows the point spent and counted on Strength.
        assertEquals(0, tag.getIntOr("giftPoints", -1));
        assertEquals(1, tag.getIntOr("strengthGifts", -1));
    }
}
