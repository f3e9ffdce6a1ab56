/*
 * Drives the client from its first frame against the shared server, asserting on what the client
 * draws and what the server does in reply. Keys, mouse buttons and scrolling go through
 * Minecraft's input methods. TestGame.GAME.tick then lets the client send its payloads and the
 * server handle them. Commands typed through TestGame.type set up levels, skills, stats and
 * mastery. renderFrame captures the drawn text, fills, items and level submissions the assertions
 * read. The player, client and world are shared by every test, so each test starts alone at a far
 * x position with full health, and afterwards the screen, skills and hands are reset.
 */
package com.example.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.example.ModAttachments;
import com.example.ModDataComponents;
import com.example.ModItems;
import com.example.PlayerDataManager;
import com.example.Skill;
import com.example.SoupContents;
import com.example.TestGame;
import com.example.client.entity.MinotaurEntityModel;
import com.example.client.entity.NightstalkerDrakeEntityModel;
import com.example.client.entity.StarvyEntityModel;
import com.example.entity.ModEntityTypes;
import com.example.network.ModHudTextPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.phys.Vec3;

/** The client side from the client's start: keys, HUD, screens, tooltips, receivers and renderers (issue 12). */
class ClientJobsTest {
    /**
     * Declared before MC because static fields initialise in textual order, so
     * Minecraft.getInstance() is only read once the game and client are up.
     */
    private static final ServerPlayer AT_START = TestGame.player(); // boots the game and the client
    private static final Minecraft MC = Minecraft.getInstance();

    /**
     * Looks the player up on every call rather than caching it, since respawning replaces the
     * ServerPlayer object.
     */
    private static ServerPlayer p() { return TestGame.player(); }

    /**
     * Each call draws a new frame, so HUD changes since the last frame show up, and returns every
     * string drawn in it in draw order.
     */
    private static List<String> frame() { return MC.renderFrame().textStrings(); }

    /**
     * Gives the last chat component the server sent to the player as plain text, or an empty
     * string when none has arrived yet.
     */
    private static String lastChat() {
        List<Component> chat = p().connection.chat();
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1).getString();
    }

    /**
     * Returns the chat line the key's handling produced; with a single tick the returned line
     * would still be whatever came before the key.
     */
    private static String press(int key) {
        MC.typeKey(key);
        TestGame.GAME.tick(2); // the client sends, the server runs the handler's task
        return lastChat();
    }

    /** Draws a frame and clicks (left) on the first text drawn that starts with {@code text}. */
    private static void clickText(String text) {
        // Prefix match: clickText("Strength [") hits a label such as Strength [3] whatever number
        // it shows.
        clickText(s -> s.startsWith(text), text);
    }

    private static void clickText(java.util.function.Predicate<String> drawn, String text) {
        // The first match in draw order wins. The click lands one pixel inside the text's top-left
        // corner so it falls within its bounds. When nothing matches, the error lists every string
        // of the searched frame.
        GuiGraphicsExtractor.DrawnText t = MC.renderFrame().texts().stream().filter(d -> drawn.test(d.text()))
            .findFirst().orElseThrow(() -> new AssertionError("not drawn: " + text + " in " + MC.lastFrame().textStrings()));
        MC.clickMouse(t.x() + 1, t.y() + 1, 0);
        // One tick lets a payload sent by the click be handled by the server before the caller
        // asserts.
        TestGame.GAME.tick(1);
    }

    private static List<String> tooltip(ItemStack stack) {
        // Builds the tooltip the way the client's screens do, so the mod's tooltip callbacks run.
        // Each line is flattened to plain text.
        return Screen.getTooltipFromItem(MC, stack).stream().map(Component::getString).toList();
    }

    private static long starviesDrawn() {
        MC.renderFrame();
        // Counts StarvyEntityModel submissions in a fresh frame, one for each Starvy drawn,
        // whether as an entity or carried on a player.
        return MC.lastLevelSubmissions().submissions().stream().filter(s -> s.what() instanceof StarvyEntityModel).count();
    }

    @org.junit.jupiter.api.BeforeEach
    void standAlone() { // away from other tests' mobs, alive, the client looking ahead (+z)
        // A test that killed the player would otherwise leave it dead for the next one; respawn
        // replaces it and p() finds the new one by UUID.
        if (p().isDeadOrDying()) TestGame.SERVER.getPlayerList().respawn(p(), false);
        p().setHealth(p().getMaxHealth());
        // x 6000 and the later tests' own x positions are far from mobs other tests left behind.
        // Yaw 0 faces +z. The client player's yaw and pitch are set directly as well, so both
        // sides look along +z after the tick.
        p().snapTo(6000.5, 0, 0.5, 0f, 0f);
        MC.player.setYRot(0f);
        MC.player.setXRot(0f);
        TestGame.GAME.tick(1);
    }

    @AfterEach
    void reset() {
        // The screen is closed first so the next test's keys reach the game rather than a screen.
        // The reset command then undoes the levels, skills and stats the test typed.
        MC.gui.setScreen(null);
        TestGame.type("adventurer reset Adventurer");
        p().setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        p().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        TestGame.GAME.tick(1);
    }

    @Test
    void spellDashLockOnAndCodexKeysSendTheirPayloads() {
        // Reset here as well so the refusals below hold even if this test runs first.
        TestGame.type("adventurer reset Adventurer");
        // Each refusal is the server's reply coming back as chat: T and Y need tier 2 and tier 4
        // spells, R needs Agility Tier I, Z needs level 5.
        assertEquals("§cYou don't have a Tier 2 spell. Use a Tier 2 Grimoire first.", press(GLFW.GLFW_KEY_T));
        assertEquals("§cYou don't have a Tier 4 spell. Use a Tier 4 Grimoire first.", press(GLFW.GLFW_KEY_Y));
        assertEquals("§cYou need Agility Tier I to dash!", press(GLFW.GLFW_KEY_R));
        assertEquals("§cYou need to be Level 5 or higher to lock on!", press(GLFW.GLFW_KEY_Z));
        // Granting this criterion completes the paper advancement, after which the H key opens the
        // codex.
        var paper = TestGame.SERVER.getAdvancements().get(Identifier.fromNamespaceAndPath("adventurermod", "paper_advancement"));
        p().getAdvancements().award(paper, "has_amaranth_paper");
        press(GLFW.GLFW_KEY_H); // the codex opens once the paper advancement is done
        assertTrue(MC.gui.screen() instanceof AdventurerCodexScreen);
        MC.gui.setScreen(null);
        // With agility 501 the dash is allowed. Holding S while pressing R makes it a backward
        // dash, which at yaw 0 shows as z velocity below -0.1.
        TestGame.type("adventurer set stat Adventurer agility 501");
        MC.pressKey(GLFW.GLFW_KEY_S);
        press(GLFW.GLFW_KEY_R);
        MC.releaseKey(GLFW.GLFW_KEY_S);
        assertTrue(p().getDeltaMovement().z < -0.1, p().getDeltaMovement().toString());
    }

    @Test
    void holdingUseWithPsychicSendsControlPullingWhileSneaking() {
        // Level 15, a magic gift of 10 and full mana let the player cast the tier 2 PSYCHIC skill.
        TestGame.type("adventurer set level Adventurer 15");
        TestGame.type("adventurer set gift Adventurer magic 10");
        TestGame.type("adventurer mana replenish Adventurer");
        TestGame.type("adventurer skill set Adventurer tier2 PSYCHIC");
        TestGame.GAME.tick(20); // the player data reaches the client once a second
        p().snapTo(7000.5, 0, 0.5, 0f, 0f);
        p().setDeltaMovement(Vec3.ZERO);
        // The stand is placed 12 blocks straight ahead of a player at z 0.5 looking along +z, so
        // the T cast can grab it.
        LivingEntity stand = EntityTypes.ARMOR_STAND.spawn(p().level(), BlockPos.containing(7000.5, 0, 12.5), EntitySpawnReason.COMMAND);
        press(GLFW.GLFW_KEY_T); // grab
        TestGame.GAME.tick(40);
        // The stand's z after 40 ticks of holding is the reference the pull is measured from.
        double held = stand.getZ();
        // Sneak plus right-click sends the pull. One tick with the button down is enough, and the
        // following 40 ticks let the stand settle.
        MC.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        MC.pressMouse(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        TestGame.GAME.tick(1);
        MC.releaseMouse(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        MC.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        TestGame.GAME.tick(40);
        // The pull brings the stand about 2.5 blocks toward the player, so its z ends near held -
        // 2.5, within 0.6.
        assertEquals(held - 2.5, stand.getZ(), 0.6);
        press(GLFW.GLFW_KEY_T);
        stand.discard();
    }

    @Test
    void hudElementsDrawFromTheClientState() {
        // AREA_HEALING is a tier 2 skill whose cooldown is drawn as T2 READY. The offhand paper is
        // what makes the level line appear, as the check after removing it shows.
        TestGame.type("adventurer skill set Adventurer tier2 AREA_HEALING");
        p().setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(ModItems.AMARANTH_PAPER));
        TestGame.GAME.tick(20);
        List<String> hud = frame();
        assertTrue(hud.stream().anyMatch(s -> s.startsWith("Adventurer Level: ")), hud.toString());
        assertTrue(hud.stream().anyMatch(s -> s.matches("\\d+ / \\d+")), "mana bar " + hud);
        assertTrue(hud.contains("T2 ") && hud.contains("READY"), "cooldowns " + hud);
        p().setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        TestGame.GAME.tick(1);
        assertFalse(frame().stream().anyMatch(s -> s.startsWith("Adventurer Level: ")));
        press(GLFW.GLFW_KEY_T); // a cast gives magic XP
        // Casting the tier 2 skill awards magic XP, drawn as a toast such as +12 Magic. The
        // failure message includes the last chat line in case the cast was refused.
        assertTrue(frame().stream().anyMatch(s -> s.matches("\\+\\d+ Magic")), "xp toast " + lastChat() + MC.lastFrame().textStrings());
        // 300 XP is added so there is some to lose. The 1000 damage kills the player, and after
        // respawn the HUD draws the loss as a line such as -30 XP Lost.
        TestGame.type("adventurer add xp Adventurer 300");
        p().hurtServer(p().level(), p().level().damageSources().generic(), 1000f);
        TestGame.SERVER.getPlayerList().respawn(p(), false);
        TestGame.GAME.tick(1);
        assertTrue(frame().stream().anyMatch(s -> s.matches("-\\d+ XP Lost")), "xp loss " + PlayerDataManager.get(p()).levelXp + MC.lastFrame().textStrings());
        // Sent straight from the server without any game action. The text is drawn in the next
        // frame and is no longer drawn 45 ticks later.
        ServerPlayNetworking.send(p(), new ModHudTextPayload("Drake: Follow", 40, 10, "", 0f));
        assertTrue(frame().contains("Drake: Follow"));
        TestGame.GAME.tick(45);
        assertFalse(frame().contains("Drake: Follow"));
        p().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.OLD_BUNDLE));
        // useItem runs the server side of a right-click with the bundle. The HUD then lists
        // contents in lines such as 3x Bone.
        p().gameMode.useItem(p(), p().level(), p().getMainHandItem(), InteractionHand.MAIN_HAND);
        TestGame.GAME.tick(1);
        assertTrue(frame().stream().anyMatch(s -> s.matches("\\d+x .+")), "bundle " + MC.lastFrame().textStrings());
    }

    @Test
    void sneakingShowsTheMobLevelTagAndLockOnTurnsTheCamera() {
        // Level 5 is the level the lock-on refusal in the keys test asks for.
        TestGame.type("adventurer set level Adventurer 5");
        p().snapTo(8000.5, 0, 0.5, 0f, 0f);
        TestGame.GAME.tick(1);
        // The zombie stands 6 blocks ahead on the look line. The frame is taken while shift is
        // held, and sneaking makes the HUD draw its name followed by Lv. and a level.
        var zombie = EntityTypes.ZOMBIE.spawn(p().level(), BlockPos.containing(8000.5, 0, 6.5), EntitySpawnReason.COMMAND);
        TestGame.GAME.tick(1);
        MC.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        TestGame.GAME.tick(1);
        List<String> hud = frame();
        MC.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        assertTrue(hud.stream().anyMatch(s -> s.startsWith(zombie.getName().getString() + " Lv. ")), hud.toString());
        zombie.discard();
        LivingEntity stand = EntityTypes.ARMOR_STAND.spawn(p().level(), BlockPos.containing(8000.5, 0, 10.5), EntitySpawnReason.COMMAND);
        // The stand, 10 blocks ahead, is the target the Z key locks onto.
        assertTrue(press(GLFW.GLFW_KEY_Z).startsWith("§aLocked onto "), lastChat());
        MC.player.setYRot(60f); // the player looks away
        // The camera turn happens while a frame is drawn, so no tick is needed before reading the
        // yaw.
        frame();
        assertTrue(MC.player.getYRot() < 45f, "yaw " + MC.player.getYRot()); // turned back toward the target
        press(GLFW.GLFW_KEY_Z);
        stand.discard();
    }

    @Test
    void codexShowsTheHeaderStatsAndSkillsGiftsAndSwitchesSkills() {
        TestGame.type("adventurer set level Adventurer 15");
        // Using the first grimoire rolls a tier 1 skill into unlockedTier1; the 100 ticks give the
        // use time to finish.
        p().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FIRST_GRIMOIRE));
        p().gameMode.useItem(p(), p().level(), p().getMainHandItem(), InteractionHand.MAIN_HAND);
        TestGame.GAME.tick(100);
        Skill rolled = PlayerDataManager.get(p()).unlockedTier1.iterator().next();
        // other is any other tier 1 skill. It is made active so that the rolled skill is what the
        // codex switches back to.
        Skill other = java.util.Arrays.stream(Skill.values()).filter(s -> s.grimTier == 1 && s != rolled).findFirst().get();
        TestGame.type("adventurer skill set Adventurer tier1 " + other.name());
        TestGame.GAME.tick(20);
        // Sending this payload straight to the client opens the codex without the paper
        // advancement that the key needs.
        ServerPlayNetworking.send(p(), new com.example.network.CodexUnlockedPacket()); // the server lets it open
        List<String> codex = frame();
        assertTrue(codex.contains("Adventurer") && codex.contains("Level [15]") && codex.contains("Stats"), codex.toString());
        assertTrue(codex.contains(other.displayName), codex.toString());
        int gifts = PlayerDataManager.get(p()).giftPoints;
        // Clicking a stat label asks for confirmation: Cancel leaves giftPoints unchanged, while
        // Confirm spends one point on strength.
        clickText("Strength [");
        clickText("Cancel");
        assertEquals(gifts, PlayerDataManager.get(p()).giftPoints);
        clickText("Strength [");
        clickText("Confirm");
        assertEquals(gifts - 1, PlayerDataManager.get(p()).giftPoints);
        clickText("Tier 1 Skill - ");
        assertTrue(frame().contains("Tier 1 Skill — switch"), MC.lastFrame().textStrings().toString());
        // Long names may be cut off with a trailing "..". A drawn entry counts as the rolled skill
        // when, with those dots removed, it is longer than 3 characters and begins its display
        // name.
        java.util.function.Predicate<String> shown = t -> t.length() > 3 && rolled.displayName.startsWith(t.replaceAll("\\.\\.$", ""));
        var head = MC.lastFrame().texts().stream().filter(d -> d.text().equals("Tier 1 Skill — switch")).findFirst().get();
        // The mouse sits over the list's heading so scroll events reach the list. Up to 40 scroll
        // steps down are tried until the rolled skill is drawn.
        MC.moveMouse(head.x() + 1, head.y() + 1);
        for (int i = 0; i < 40 && frame().stream().noneMatch(shown); i++) MC.scrollMouse(0, -1);
        clickText(shown, rolled.displayName);
        assertTrue(lastChat().endsWith("Switched to " + rolled.displayName), lastChat());
    }

    @Test
    void theGuideOpensFromTheItemTurnsSpreadsAndFollowsContentsLinks() {
        p().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ADVENTURERS_GUIDE));
        TestGame.GAME.tick(1);
        // A press and release of the client's use button with the guide in hand, then one tick,
        // opens the guide screen.
        MC.pressMouse(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        MC.releaseMouse(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        TestGame.GAME.tick(1);
        assertInstanceOf(AdventurersGuideScreen.class, MC.gui.screen());
        List<String> first = frame();
        assertTrue(first.contains(GuideBookContent.leftPage(1).title()), first.toString());
        // leftPage(n) gives the left page of spread n. So > must show spread 2's title, and < goes
        // back to the first spread before the contents link is tried.
        clickText(">");
        assertTrue(MC.renderFrame().textStrings().contains(GuideBookContent.leftPage(2).title()));
        clickText("<");
        GuideBookContent.TocEntry last = GuideBookContent.TABLE_OF_CONTENTS.get(GuideBookContent.TABLE_OF_CONTENTS.size() - 1);
        // The last contents entry is clicked by the first 6 characters of its title. The link must
        // open the spread that spreadForPage gives for that entry's page.
        clickText(last.title().substring(0, 6));
        int spread = GuideBookContent.spreadForPage(last.page());
        assertTrue(frame().contains(GuideBookContent.leftPage(spread).title()), MC.lastFrame().textStrings().toString());
    }

    @Test
    void theExtraSlotsPanelIsDrawnBesideTheInventoryAndClicksMoveItems() {
        // INCREASED_CAPACITY unlocks the extra slots panel. The 7 bones on the cursor are what the
        // first click places.
        TestGame.type("adventurer skill set Adventurer tier1 INCREASED_CAPACITY");
        p().containerMenu.setCarried(new ItemStack(Items.BONE, 7));
        MC.typeKey(GLFW.GLFW_KEY_E);
        TestGame.GAME.tick(1);
        InventoryScreen screen = assertInstanceOf(InventoryScreen.class, MC.gui.screen());
        // Works out the centre of the panel's first slot from the inventory's 176 by 166 size. For
        // a 480 wide screen: (480 - 176) / 2 = 152, then 152 - 4 - 62 + 4 + 9 = 99. Vertically the
        // 116 high panel is centred beside the inventory, and the first slot is 4 + 9 below its
        // top.
        int slotX = (screen.width - 176) / 2 - 4 - 62 + 4 + 9, slotY = (screen.height - 166) / 2 + (166 - 116) / 2 + 4 + 9;
        assertTrue(MC.renderFrame().fillCount() > 18 * 3);
        MC.clickMouse(slotX, slotY, 0);
        TestGame.GAME.tick(1);
        assertEquals(7, ExtraSlotsClientState.getItems().get(0).getCount());
        assertTrue(MC.renderFrame().items().stream().anyMatch(s -> s.is(Items.BONE)));
        // mouseReleased returns true when the screen consumes the release that follows a panel
        // click.
        assertTrue(screen.mouseReleased(new net.minecraft.client.input.MouseButtonEvent(slotX, slotY, 0, 0))); // swallowed
        // The second click takes the bones back onto the cursor, which is then emptied so later
        // tests start with an empty cursor.
        MC.clickMouse(slotX, slotY, 0); // pick the bones back up
        TestGame.GAME.tick(1);
        p().containerMenu.setCarried(ItemStack.EMPTY);
    }

    @Test
    void tooltipsShowTotalsMasteryArmourKnifeSoupAndSandwich() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        // Vanilla attribute lines are hidden, so the Attack Damage and Attack Speed totals must
        // come from the mod's own lines. The mastery line sits just under the name.
        sword.set(DataComponents.TOOLTIP_DISPLAY, new TooltipDisplay(false, Set.of(DataComponents.ATTRIBUTE_MODIFIERS)));
        List<String> lines = tooltip(sword);
        assertTrue(lines.contains("7 Attack Damage") && lines.contains("1.6 Attack Speed"), lines.toString());
        assertTrue(lines.get(1).matches(".*Mastery 0/10"), lines.toString());
        ItemStack sharp = new ItemStack(Items.DIAMOND_SWORD);
        sharp.enchant(p().registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT)
            .getOrThrow(net.minecraft.world.item.enchantment.Enchantments.SHARPNESS), 2);
        // Sharpness II adds 1.5 (0.5 per level plus 0.5), so 7 becomes 8.5. It is still shown as a
        // single Attack Damage line.
        lines = tooltip(sharp);
        assertEquals(1, lines.stream().filter(l -> l.contains("Attack Damage")).count(), lines.toString());
        assertTrue(lines.contains("8.5 Attack Damage"), lines.toString());
        assertTrue(tooltip(new ItemStack(ModItems.CRYSTARITE_HELMET)).containsAll(List.of("+2% Max Mana", "+1% Mana Regen")));
        assertTrue(tooltip(new ItemStack(ModItems.CRYSTAL_KNIFE)).contains("Poisons on hit"));
        ItemStack soup = new ItemStack(ModItems.HOMEMADE_SOUP);
        // Food 6 and saturation 7.2 come back as the second tooltip line. Regeneration for 1200
        // ticks at amplifier 1 comes back as II (1:00), since 1200 ticks are 60 seconds.
        soup.set(ModDataComponents.SOUP_CONTENTS, new SoupContents(6, 7.2f, 0xFF0000,
            List.of(new SoupContents.Effect(MobEffects.REGENERATION, 1200, 1, false))));
        lines = tooltip(soup);
        assertEquals("Food: 6  Saturation: 7.2", lines.get(1));
        assertEquals(Component.translatable(MobEffects.REGENERATION.value().getDescriptionId()).getString() + " II (1:00)", lines.get(2));
        ItemStack sandwich = new ItemStack(ModItems.HOMEMADE_SANDWICH);
        // A sandwich with no ingredients still gets a Food line under its name.
        sandwich.set(ModDataComponents.SANDWICH_CONTENTS, new com.example.SandwichContents(List.of(), List.of()));
        assertTrue(tooltip(sandwich).get(1).startsWith("Food: "));
    }

    @Test
    void receiversUpdateTheirStateAndJoiningResetsTheSoupColours() {
        // Each check reads client state right after the command's single tick, without the 20-tick
        // wait used elsewhere.
        TestGame.type("adventurer set level Adventurer 7");
        assertEquals(7, ClientPlayerData.get().level);
        TestGame.type("adventurer skill set Adventurer tier1 INCREASED_CAPACITY");
        assertTrue(ExtraSlotsClientState.hasIncreasedCapacity());
        TestGame.type("adventurer mastery set Adventurer SWORD 5");
        assertEquals(5, ClientMasteryState.getLevel(com.example.WeaponMasteryType.SWORD));
        BlockPos pos = new BlockPos(9000, 0, 0);
        ServerPlayNetworking.send(p(), new com.example.network.SoupCauldronActiveSyncPacket(pos, 0x22AA33));
        assertEquals(0x22AA33, SoupCauldronClientState.getColor(pos));
        // The water tint is the stored colour with a full alpha byte in front, so 0x22AA33 becomes
        // 0xFF22AA33.
        assertEquals(0xFF22AA33, MC.getBlockColors().getColor( // as the game tints the cauldron's water
            net.minecraft.world.level.block.Blocks.WATER_CAULDRON.defaultBlockState(), MC.level, pos, 0));
        // Joining again clears the client's per-cauldron soup state, so the position is no longer
        // active.
        MC.setConnectedPlayer(p()); // the client joins again
        assertFalse(SoupCauldronClientState.isActive(pos));
        ServerPlayNetworking.send(p(), new com.example.network.CarriedItemSyncPacket(new ItemStack(Items.BONE, 3)));
        assertEquals(3, MC.player.containerMenu.getCarried().getCount());
        MC.player.containerMenu.setCarried(ItemStack.EMPTY);
        TestGame.type("adventurer mastery set Adventurer SWORD 0");
        CompoundTag carried = new CompoundTag();
        carried.putString("name", "Starvy");
        ServerPlayNetworking.send(p(), new com.example.network.StarvyCarrySyncPacket(carried));
        assertEquals(carried, ClientCarriedStarvyState.get());
        // A null tag clears the carried Starvy state again.
        ServerPlayNetworking.send(p(), new com.example.network.StarvyCarrySyncPacket(null));
    }

    @Test
    void renderersDrawTheModsEntitiesAPlayerCarryingAStarvyAndASandwichBlock() {
        p().snapTo(10000.5, 0, 0.5, 0f, 0f);
        TestGame.GAME.tick(1);
        List<EntityType<?>> types = List.of(ModEntityTypes.MINOTAUR, ModEntityTypes.STARVY, ModEntityTypes.NIGHTSTALKER_DRAKE);
        // All three mobs spawn 8 blocks ahead, inside the view of a player looking along +z.
        var spawned = types.stream().map(t -> t.spawn(p().level(), BlockPos.containing(10000.5, 0, 8.5), EntitySpawnReason.COMMAND)).toList();
        // A second connected player, 2 blocks aside and 4 ahead, is the carrier for the Starvy
        // drawn on a player's back.
        ServerPlayer other = TestGame.SERVER.connect("Carrier", java.util.UUID.randomUUID());
        other.teleportTo(10002.5, 0, 4.5);
        try {
            assertEquals(1, starviesDrawn()); // the Starvy entity only
            CompoundTag starvy = new CompoundTag();
            starvy.putString("id", "adventurermod:starvy");
            other.setAttached(ModAttachments.CARRIED_STARVY, starvy);
            assertEquals(2, starviesDrawn()); // and the one on the carrier's back
            List<SubmitNodeCollector.Submission> subs = MC.lastLevelSubmissions().submissions();
            assertTrue(subs.stream().anyMatch(s -> s.what() instanceof MinotaurEntityModel));
            assertTrue(subs.stream().anyMatch(s -> s.what() instanceof NightstalkerDrakeEntityModel));
        } finally {
            TestGame.SERVER.disconnect(other); // its payloads would reach this client too
        }
        spawned.forEach(e -> e.discard());
        BlockPos at = BlockPos.containing(10000.5, 0, 4.5);
        p().level().setBlockAndUpdate(at, com.example.ModBlocks.SANDWICH.defaultBlockState());
        com.example.SandwichBlockEntity block = (com.example.SandwichBlockEntity) p().level().getBlockEntity(at);
        block.addIngredient(net.minecraft.core.registries.BuiltInRegistries.ITEM.wrapAsHolder(Items.APPLE));
        block.cap();
        MC.renderFrame();
        // A capped sandwich holding one apple is drawn as bread, apple, bread. Only item-model
        // submissions are kept, in submission order.
        assertEquals(List.of("minecraft:item/bread", "minecraft:item/apple", "minecraft:item/bread"), MC.lastLevelSubmissions().submissions()
            .stream().map(s -> String.valueOf(s.what())).filter(w -> w.contains(":item/")).toList());
        p().level().removeBlock(at, false);
        var item = new net.minecraft.client.renderer.item.ItemStackRenderState(); // as the game draws a held item
        ItemStack soup = new ItemStack(ModItems.HOMEMADE_SOUP);
        soup.set(ModDataComponents.SOUP_CONTENTS, new SoupContents(6, 7.2f, 0x22AA33, List.of()));
        // The item is resolved as for a GUI slot. The soup's first layer is tinted with its
        // colour, with a full alpha byte in front.
        MC.getItemModelResolver().updateForTopItem(item, soup, net.minecraft.world.item.ItemDisplayContext.GUI, MC.level, MC.player, 0);
        assertEquals(0xFF22AA33, item.layers().get(0).tints()[0]);
        ItemStack sandwich = new ItemStack(ModItems.HOMEMADE_SANDWICH);
        sandwich.set(ModDataComponents.SANDWICH_CONTENTS, new com.example.SandwichContents(
            List.of(net.minecraft.core.registries.BuiltInRegistries.ITEM.wrapAsHolder(Items.APPLE)), List.of()));
        MC.getItemModelResolver().updateForTopItem(item, sandwich, net.minecraft.world.item.ItemDisplayContext.GUI, MC.level, MC.player, 0);
        // One apple between two bread slices gives three layers.
        assertEquals(3, item.layers().size()); // bread, apple, bread
    }
}
