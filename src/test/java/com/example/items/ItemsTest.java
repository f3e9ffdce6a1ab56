/*
 * Exercises the mod's items through the single shared TestGame player. Each test puts a stack in
 * that player's main hand and drives a use, or a block click through BlocksTest. It then checks
 * the hand, the inventory, the latest chat line, the HUD or the payloads sent to the player. The
 * helpers p, use and lastChat all act on that one player, so its state carries from test to test.
 * The grimoire test therefore resets the adventurer data before and after itself, and setUp calls
 * BlocksTest.ready before every test.
 */
package com.example.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.example.ModBlocks;
import com.example.ModCreativeTab;
import com.example.ModItems;
import com.example.ModMobEffects;
import com.example.PlayerDataManager;
import com.example.TestGame;
import com.example.network.OldBundleRewardPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class ItemsTest {
    /**
     * Every helper goes through this, so all of them read and change the same player that the
     * other test classes also use.
     */
    private static ServerPlayer p() { return TestGame.player(); }

    private static void use(ItemStack stack) {
        ServerPlayer p = p();
        // The stack goes into the hand before useItem so that consumption or replacement by the
        // item shows up afterwards through getMainHandItem, which the tests check.
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        p.gameMode.useItem(p, p.level(), stack, InteractionHand.MAIN_HAND);
    }

    private static String lastChat() {
        var chat = p().connection.chat();
        // Reads the newest recorded chat line; with no chat recorded the index is -1 and get
        // throws.
        return chat.get(chat.size() - 1).getString();
    }

    @BeforeEach
    void setUp() {
        BlocksTest.ready();
    }

    @Test
    void everyItemIsRegisteredAndInTheCreativeTab() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(ModCreativeTab.ADVENTURER_TAB_KEY.identifier());
        // The display items are only filled by buildContents, so the tab is built first; the true
        // flag is the operator-items setting of the display parameters.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true, p().registryAccess()));
        Set<Item> shown = new HashSet<>();
        tab.getDisplayItems().forEach(s -> shown.add(s.getItem()));
        int mod = 0;
        for (Item item : BuiltInRegistries.ITEM) {
            // Only items registered under the adventurermod namespace are counted and checked;
            // vanilla items are skipped.
            if (!BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("adventurermod")) continue;
            mod++;
            // The soup and the sandwich are counted but exempt from the tab check, since they are
            // produced by cooking and building rather than picked from the tab.
            if (item != ModItems.HOMEMADE_SOUP && item != ModItems.HOMEMADE_SANDWICH) assertTrue(shown.contains(item), item.toString());
        }
        // A pinned total of mod items, so registering or removing any item means updating this
        // number.
        assertEquals(59, mod);
        assertEquals(ModBlocks.MAGIC_BLAZE_TORCH.getLootTable(), ModBlocks.MAGIC_BLAZE_TORCH_WALL.getLootTable()); // drops the torch
    }

    @Test
    void aGrimoireTeachesASkillOfItsTierOnceTheLevelAllows() {
        TestGame.type("adventurer reset Adventurer");
        var data = PlayerDataManager.get(p());
        use(new ItemStack(ModItems.THIRD_GRIMOIRE));
        // The refusal at too low a level must leave the grimoire in hand, so the count stays 1.
        assertEquals("§cYou need Level 4 to learn a Tier 3 Skill.", lastChat());
        assertEquals(1, p().getMainHandItem().getCount());
        TestGame.type("adventurer set level Adventurer 4");
        // The use counter and the tier 3 skills are snapshotted before the successful use, so the
        // set difference isolates exactly one newly learned skill.
        int used = data.grimoiresUsed;
        Set<com.example.Skill> before = new HashSet<>(data.getUnlockedForTier(3));
        use(p().getMainHandItem());
        assertTrue(p().getMainHandItem().isEmpty());
        assertEquals(used + 1, data.grimoiresUsed);
        Set<com.example.Skill> learned = new HashSet<>(data.getUnlockedForTier(3));
        learned.removeAll(before);
        assertEquals(1, learned.size());
        // The outcome is staged over time: after 3 ticks the HUD shows the roll, and only after 3
        // + 27 = 30 ticks has the learned message reached chat.
        TestGame.GAME.tick(3);
        assertTrue(BlocksTest.hud().startsWith("§7Tier 3 Grimoire: "), BlocksTest.hud()); // the roll shown first
        TestGame.GAME.tick(27);
        assertTrue(lastChat().startsWith("§6You learned the Tier 3 Skill: "), lastChat());
        assertTrue(lastChat().contains(learned.iterator().next().displayName));
        // A second reset stops later tests inheriting level 4 and the new skill.
        TestGame.type("adventurer reset Adventurer");
    }

    @Test
    void anOldBundleOpensIntoFourRewardsShownOnTheHud() {
        use(new ItemStack(ModItems.OLD_BUNDLE));
        assertTrue(p().getMainHandItem().isEmpty());
        // Every payload ever sent to this connection is filtered to bundle packets and the last
        // one is taken, so packets from earlier tests don't interfere.
        var sent = p().connection.payloads().stream().filter(x -> x instanceof OldBundleRewardPacket).toList();
        OldBundleRewardPacket shown = (OldBundleRewardPacket) sent.get(sent.size() - 1);
        assertEquals(4, shown.lines().size());
        int items = 0;
        // The total covers every slot, so the equality below holds only if the rewards are the
        // only items in the inventory at this point.
        for (int i = 0; i < p().getInventory().getContainerSize(); i++) items += p().getInventory().getItem(i).getCount();
        // Each reward line starts with its count before the first 'x', so a line such as "3x ..."
        // parses to 3; the four counts are summed.
        int listed = shown.lines().stream().mapToInt(l -> Integer.parseInt(l.substring(0, l.indexOf('x')))).sum();
        assertEquals(listed, items);
    }

    @Test
    void aSandwichIsBuiltPickedUpEatenAndKeptOutOfItemFrames() {
        BlockPos table = new BlockPos(-80, -1, 60);
        BlockPos top = table.above();
        // The first bread placed on the table starts a sandwich block one above it.
        BlocksTest.click(table, new ItemStack(Items.BREAD), true);
        assertTrue(p().level().getBlockState(top).is(ModBlocks.SANDWICH));
        // Bread straight after the first slice would close an empty sandwich, so it is refused
        // with a message.
        BlocksTest.click(top, new ItemStack(Items.BREAD), false);
        assertEquals("§7Add an ingredient before closing the sandwich.", lastChat());
        BlocksTest.click(top, new ItemStack(Items.APPLE), false);
        BlocksTest.click(top, new ItemStack(ModItems.CRYSTALLIZED_SPIDER_EYE), false);
        BlocksTest.click(top, ItemStack.EMPTY, false); // the eye comes back
        // After the empty-hand click exactly one eye must be back in the inventory, so it is not
        // kept as an ingredient.
        assertEquals(1, BlocksTest.count(ModItems.CRYSTALLIZED_SPIDER_EYE));
        BlocksTest.click(top, new ItemStack(Items.BREAD), false);
        // Bread closes the sandwich, and the empty-hand click then picks it up, leaving air where
        // the block stood.
        BlocksTest.click(top, ItemStack.EMPTY, false);
        assertTrue(p().level().getBlockState(top).isAir());
        ItemStack sandwich = p().getInventory().getNonEquipmentItems().stream()
                .filter(s -> s.is(ModItems.HOMEMADE_SANDWICH)).findFirst().orElseThrow();
        assertEquals(5 + 5 + 2, sandwich.get(net.minecraft.core.component.DataComponents.FOOD).nutrition()); // 2 bread + half an apple

        ItemFrame frame = EntityTypes.ITEM_FRAME.create(p().level(), net.minecraft.world.entity.EntitySpawnReason.COMMAND);
        p().level().addFreshEntity(frame);
        p().setItemInHand(InteractionHand.MAIN_HAND, sandwich);
        // Putting the sandwich into a frame is refused: the frame stays empty and a chat line
        // explains why; the frame is discarded afterwards so it does not stay in the shared level.
        p().interactOn(frame, InteractionHand.MAIN_HAND);
        assertTrue(frame.getItem().isEmpty());
        assertEquals("§7This doesn't display well in an item frame.", lastChat());
        frame.discard();

        // Eating comes last because it uses up the stack that the frame check needed.
        FoodTest.eat(sandwich);
        assertTrue(p().hasEffect(ModMobEffects.STRENGTH_KNOWLEDGE));
    }
}
