/*
 * Tests drive the mod's blocks through one shared server player: each test right-clicks blocks
 * with a chosen stack through the server's game mode and then checks world state, inventory counts
 * or the last HUD text payload sent to that player. `click` is the single input path, `hud` reads
 * the newest `ModHudTextPayload` from the player's connection, and `well` builds a Mana Well on
 * the ground before filling it. `ready` runs before every test because the player, its inventory
 * and its effects persist between tests. Each test works at its own coordinates, so blocks one
 * test leaves behind do not sit where another builds.
 */
package com.example.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.example.ModBlocks;
import com.example.ModItems;
import com.example.ModMobEffects;
import com.example.PlayerDataManager;
import com.example.RiftSwordItem;
import com.example.TestGame;
import com.example.network.ModHudTextPayload;
import com.example.network.SoupCauldronActiveSyncPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class BlocksTest {
    /**
     * Every test uses this one player from `TestGame`, so anything changed on it stays for the
     * next test unless `ready` resets it.
     */
    private static ServerPlayer p() { return TestGame.player(); }

    /** The player right-clicks the top of the block at pos with stack (put in the main hand), sneaking or not. */
    static void click(BlockPos pos, ItemStack stack, boolean sneak) {
        // The hit is on the top face at the block's centre, so a placed item lands at
        // `pos.above()`. Callers keep a reference to `stack` and check its count afterwards to see
        // how much the click used up.
        ServerPlayer p = p();
        p.setShiftKeyDown(sneak);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        p.gameMode.useItemOn(p, p.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // Sneaking is turned off again so it does not carry into later clicks or ticks.
        p.setShiftKeyDown(false);
    }

    static String hud() {
        // This keeps only HUD payloads and returns the text of the newest one. If none was ever
        // sent, `get(-1)` throws, and the test fails there.
        var sent = p().connection.payloads().stream().filter(x -> x instanceof ModHudTextPayload).toList();
        return ((ModHudTextPayload) sent.get(sent.size() - 1)).text();
    }

    static int count(Item item) { return p().getInventory().countItem(item); }

    /** A Mana Well placed by the player on the ground at (x, z), filled with the given chunks. */
    private static BlockPos well(int x, int z, int chunks) {
        // The ground block sits at y = -1, so the placed well is at y = 0, matching the y of
        // `ready`'s teleport.
        BlockPos ground = new BlockPos(x, -1, z);
        click(ground, new ItemStack(ModItems.MANA_WELL), false);
        BlockPos well = ground.above();
        assertTrue(p().level().getBlockState(well).is(ModBlocks.MANA_WELL));
        // Each chunk is a separate right-click with a fresh one-item stack.
        for (int i = 0; i < chunks; i++) click(well, new ItemStack(ModItems.MAGIC_CRYSTAL_CHUNK), false);
        return well;
    }

    /** The player alive, healed, empty-handed and standing in this package's corner of the world, looking south. */
    static ServerPlayer ready() {
        ServerPlayer p = p();
        // `respawn` returns a new player object, so `p` is reassigned and the rest of the reset
        // applies to the live player.
        if (p.isDeadOrDying()) p = TestGame.SERVER.getPlayerList().respawn(p, false);
        p.setHealth(p.getMaxHealth());
        p.removeAllEffects();
        p.teleportTo(-40, 0, 40);
        // A yaw of 0 faces south. Later placement tests rely on that facing when they omit their
        // own rotation.
        p.setYRot(0); p.setXRot(0); p.setShiftKeyDown(false);
        p.getInventory().clearContent();
        // The off hand is emptied separately, because the Rift Sword test puts an item there.
        p.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        return p;
    }

    @BeforeEach
    void setUp() {
        ready();
    }

    @Test
    void crystalsFillTheManaWellAndASneakingPlayerAbsorbsIt() {
        // A well with one chunk, plus one crystal, reads 60/100. The player is then set 20 below
        // max mana, and sneaking with an empty hand takes exactly those 20, leaving the rest in
        // the well.
        BlockPos well = well(-60, 60, 1);
        click(well, new ItemStack(ModItems.MAGIC_CRYSTAL), false);
        assertEquals("§bMana Well: §f60§b/§f100", hud());
        var data = PlayerDataManager.get(p());
        data.mana = data.maxMana - 20;
        click(well, ItemStack.EMPTY, true);
        assertEquals(data.maxMana, data.mana);
        assertEquals("§bAbsorbed §f20 §bmana.", hud());
    }

    @Test
    void riftCrystalsChargeTheRiftSwordInTheOtherHand() {
        BlockPos well = well(-62, 60, 0);
        // With nothing in the off hand, the well only answers with a hint. The charge is checked
        // on the same `sword` object that was put in the off hand.
        click(well, new ItemStack(ModItems.RIFT_CRYSTAL), false);
        assertEquals("§7Hold a Rift Sword in your other hand to charge it.", hud());
        ItemStack sword = new ItemStack(ModItems.RIFT_SWORD);
        p().setItemInHand(InteractionHand.OFF_HAND, sword);
        click(well, new ItemStack(ModItems.RIFT_CRYSTAL), false);
        assertEquals(1, RiftSwordItem.getCharge(sword));
    }

    @Test
    void aFullWellWithClawAndHornTurnsNetheriteIntoCrystarite() {
        // Two chunks make the well full for this recipe. The first attempt, without claw and horn,
        // only gives the hint.
        BlockPos well = well(-64, 60, 2);
        var sharpness = p().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SHARPNESS);
        ItemStack netherite = new ItemStack(Items.NETHERITE_SWORD);
        netherite.enchant(sharpness, 3);
        click(well, netherite, false);
        assertEquals("§7Add a Drake Claw and a Minotaur Horn first.", hud());
        click(well, new ItemStack(ModItems.DRAKE_CLAW), false);
        click(well, new ItemStack(ModItems.MINOTAUR_HORN), false);
        click(well, netherite, false);
        ItemStack upgraded = p().getMainHandItem();
        assertTrue(upgraded.is(ModItems.CRYSTARITE_SWORD));
        // The Sharpness 3 enchantment set on the netherite sword must survive the upgrade into the
        // Crystarite sword.
        assertEquals(3, EnchantmentHelper.getItemEnchantmentLevel(sharpness, upgraded));
        // After the upgrade, a sneaking empty-handed click reports the well as empty, which shows
        // the upgrade used up its mana.
        click(well, ItemStack.EMPTY, true);
        assertEquals("§7The Mana Well is empty.", hud());
    }

    @Test
    void tenGoldBlocksThenAnAppleMakeAnEnchantedGoldenApple() {
        BlockPos well = well(-66, 60, 2);
        ItemStack gold = new ItemStack(Items.GOLD_BLOCK, 12);
        // Eleven clicks with one 12-block stack leave 2 behind. So the well takes only 10 gold
        // blocks, and the eleventh click takes nothing and just repeats the prompt for an Apple.
        for (int i = 0; i < 11; i++) click(well, gold, false);
        assertEquals(2, gold.getCount());
        assertEquals("§7Now add an Apple.", hud());
        click(well, new ItemStack(Items.APPLE), false);
        assertEquals(1, count(Items.ENCHANTED_GOLDEN_APPLE));
    }

    @Test
    void quartzMakesAnXpStoreThatTakesAndGivesExperience() {
        BlockPos well = well(-68, 60, 1);
        // With one chunk the well is short of the 100 mana it needs, so quartz is refused. A
        // second chunk makes the conversion go through.
        click(well, new ItemStack(Items.QUARTZ), false);
        assertEquals("§cThe Mana Well needs §e100 mana §cto become an XP store.", hud());
        click(well, new ItemStack(ModItems.MAGIC_CRYSTAL_CHUNK), false);
        click(well, new ItemStack(Items.QUARTZ), false);
        ServerPlayer p = p();
        // This sets the player to exactly level 3, whatever level they held before.
        p.giveExperienceLevels(3 - p.experienceLevel);
        click(well, ItemStack.EMPTY, true); // deposit a level: 7 + 2*2 = 11 points
        assertEquals(2, p.experienceLevel);
        assertEquals("§aStored XP: §f11", hud());
        // One bottle takes 7 of the 11 stored points, leaving the 4 that the next click withdraws.
        click(well, new ItemStack(Items.GLASS_BOTTLE), false);
        assertEquals(1, count(Items.EXPERIENCE_BOTTLE));
        click(well, ItemStack.EMPTY, false); // withdraw the 4 left
        assertEquals("§aStored XP: §f0", hud());
    }

    @Test
    void aVolatileCrystalBlowsTheWellUp() {
        BlockPos well = well(-90, 90, 0);
        click(well, new ItemStack(ModItems.VOLATILE_CRYSTAL), false);
        // The explosion removes both the well and the ground block it was placed on.
        assertTrue(p().level().getBlockState(well).isAir());
        assertTrue(p().level().getBlockState(well.below()).isAir());
    }

    @Test
    void magicBlazeTorchStandsOrHangsAndSmitesUndeadAndHealsAnimals() {
        ServerPlayer p = p();
        // The pitch decides the placement: 90 means looking straight down, which gives a standing
        // torch on top of the ground block.
        p.setXRot(90); // looking down: a standing torch
        BlockPos ground = new BlockPos(-70, -1, 70);
        click(ground, new ItemStack(ModItems.MAGIC_BLAZE_TORCH), false);
        assertTrue(p.level().getBlockState(ground.above()).is(ModBlocks.MAGIC_BLAZE_TORCH));
        p.setXRot(0); p.setYRot(0); // looking south at a wall: a wall torch facing it
        BlockPos wall = new BlockPos(-70, 0, 75);
        // A stone wall is set 5 blocks south of the standing torch, and its north face is clicked,
        // so the torch hangs one block north of it at z = 74 and faces south, away from the wall.
        p.level().setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MAGIC_BLAZE_TORCH));
        p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(wall), Direction.NORTH, wall, false));
        var hung = p.level().getBlockState(wall.offset(0, 0, -1));
        assertTrue(hung.is(ModBlocks.MAGIC_BLAZE_TORCH_WALL));
        assertEquals(Direction.SOUTH, hung.getValue(com.example.MagicBlazeTorchWallBlock.FACING));
        // This block is air, so the click has no solid top to place a torch on, and nothing
        // appears above it.
        BlockPos air = new BlockPos(-70, 8, 80); // nothing to stand on or hang against
        click(air, new ItemStack(ModItems.MAGIC_BLAZE_TORCH), false);
        assertTrue(p.level().getBlockState(air.above()).isAir());
        // The zombie and the pig are set two blocks east and west of the standing torch. With no
        // AI they stay there, within its reach, for the 21 ticks.
        var zombie = EntityTypes.ZOMBIE.spawn(TestGame.SERVER.overworld(), ground.offset(2, 1, 0), EntitySpawnReason.COMMAND);
        var pig = EntityTypes.PIG.spawn(TestGame.SERVER.overworld(), ground.offset(-2, 1, 0), EntitySpawnReason.COMMAND);
        zombie.setNoAi(true); pig.setNoAi(true);
        // The pig starts at 5 health, so any healing shows up as health above 5.
        pig.setHealth(5);
        TestGame.GAME.tick(21);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth() && zombie.isOnFire());
        assertTrue(pig.getHealth() > 5);
        zombie.discard(); pig.discard();
        // Removing each supporting block must also remove the torch it holds: the standing torch
        // above the ground and the wall torch beside the stone.
        p.level().removeBlock(ground, false); // the torches go with what holds them
        p.level().removeBlock(wall, false);
        assertTrue(p.level().getBlockState(ground.above()).isAir() && p.level().getBlockState(wall.offset(0, 0, -1)).isAir());
    }

    @Test
    void grindstoneGrindsAChunkIntoFiveCrystals() {
        BlockPos grindstone = new BlockPos(-72, 0, 60);
        p().level().setBlockAndUpdate(grindstone, Blocks.GRINDSTONE.defaultBlockState());
        ItemStack chunks = new ItemStack(ModItems.MAGIC_CRYSTAL_CHUNK, 2);
        // From a stack of 2 chunks, one click grinds only one chunk and gives 5 Magic Crystals to
        // the inventory.
        click(grindstone, chunks, false);
        assertEquals(1, chunks.getCount());
        assertEquals(5, count(ModItems.MAGIC_CRYSTAL));
    }

    @Test
    void crystallizedBoneMealGrowsTheCropsAround() {
        BlockPos centre = new BlockPos(-74, 0, 60);
        // Five fresh wheat blocks lie in a row at dx = -2 to 2 around the centre. Each starts at
        // age 0.
        for (int dx = -2; dx <= 2; dx++) p().level().setBlockAndUpdate(centre.offset(dx, 0, 0), Blocks.WHEAT.defaultBlockState());
        ItemStack meal = new ItemStack(ModItems.CRYSTALLIZED_BONE_MEAL, 2);
        p().setItemInHand(InteractionHand.MAIN_HAND, meal);
        p().gameMode.useItemOn(p(), p().level(), meal, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(centre), Direction.UP, centre, false));
        assertEquals(1, meal.getCount());
        // The crops at dx = -1, 0 and 1 grow, but the one at dx = 2 stays at age 0, so the meal
        // reaches one block to each side.
        for (int dx = -1; dx <= 1; dx++) assertTrue(age(centre.offset(dx, 0, 0)) > 0);
        assertEquals(0, age(centre.offset(2, 0, 0)));
    }

    private static int age(BlockPos pos) {
        // This reads the crop age property. It throws if the block at `pos` has no such property.
        return p().level().getBlockState(pos).getValue(net.minecraft.world.level.block.CropBlock.AGE);
    }

    @Test
    void soupCauldronHeatsTakesIngredientsMixesServesAndTheSoupIsEaten() {
        var level = TestGame.SERVER.overworld();
        BlockPos pot = new BlockPos(-76, 1, 60);
        // The cauldron stands on magma with level 3 water. Until the 401 ticks have passed, the
        // water counts as cold and refuses ingredients.
        level.setBlockAndUpdate(pot.below(), Blocks.MAGMA_BLOCK.defaultBlockState());
        level.setBlockAndUpdate(pot, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3));
        click(pot, new ItemStack(Items.CARROT), false);
        assertEquals(1, p().getMainHandItem().getCount()); // cold water takes nothing
        TestGame.GAME.tick(401);
        click(pot, new ItemStack(Items.CARROT), false);
        click(pot, new ItemStack(ModItems.CRYSTALLIZED_SPIDER_EYE), false);
        click(pot, new ItemStack(Items.BREAD), false);
        // An empty-handed, non-sneaking click returns the bread that was just added, so 1 bread is
        // back in the inventory.
        click(pot, ItemStack.EMPTY, false); // take the bread back
        assertEquals(1, count(Items.BREAD));
        ServerPlayer guest = TestGame.SERVER.connect("SoupGuest", UUID.randomUUID());
        // A player who connects after the cauldron became active must be sent its active state for
        // this position on joining.
        assertTrue(guest.connection.payloads().stream().anyMatch(x -> x instanceof SoupCauldronActiveSyncPacket s && s.pos().equals(pot)));
        TestGame.SERVER.disconnect(guest);
        ItemStack shovel = new ItemStack(Items.WOODEN_SHOVEL);
        // Four clicks with a shovel mix the soup. Then a bowl takes one serving, dropping the
        // water level from 3 to 2.
        for (int i = 0; i < 4; i++) click(pot, shovel, false);
        click(pot, new ItemStack(Items.BOWL), false);
        assertEquals(1, count(ModItems.HOMEMADE_SOUP));
        assertEquals(2, (int) level.getBlockState(pot).getValue(LayeredCauldronBlock.LEVEL));
        TestGame.SERVER.saveAll();
        // This starts a second server from the same directory to show the cauldron state, with 2
        // bowls left, survives a save and reload.
        var restarted = new net.minecraft.server.MinecraftServer(TestGame.DIR);
        var saved = com.example.SoupCauldronSavedData.get(restarted.overworld()).get(pot).orElseThrow();
        assertEquals(2, saved.getBowlsRemaining());
        String stored = com.example.SoupCauldronState.CODEC.encodeStart(net.minecraft.nbt.NbtOps.INSTANCE, saved).getOrThrow().toString();
        // The encoded state must name the effect by its registry id, not a numeric id.
        assertTrue(stored.contains("minecraft:wither"), stored); // by name, not by a shifting number
        ItemStack soup = p().getInventory().getNonEquipmentItems().stream().filter(s -> s.is(ModItems.HOMEMADE_SOUP)).findFirst().orElseThrow();
        // Eating the soup hands back a bowl and applies both Wither and Defence Knowledge.
        assertTrue(FoodTest.eat(soup).is(Items.BOWL));
        assertTrue(p().hasEffect(MobEffects.WITHER) && p().hasEffect(ModMobEffects.DEFENCE_KNOWLEDGE));
    }

    @Test
    void anEmptiedOrBrokenCauldronSpillsWhatWasInIt() {
        var level = TestGame.SERVER.overworld();
        BlockPos pot = new BlockPos(-78, 1, 60);
        level.setBlockAndUpdate(pot.below(), Blocks.MAGMA_BLOCK.defaultBlockState());
        // The same sequence runs twice: once replacing the cauldron with an empty one, once
        // breaking it through the player's game mode.
        for (boolean broken : new boolean[] {false, true}) {
            // Each pass starts from a fresh level-3 water cauldron that heats for 401 ticks before
            // the carrot goes in.
            level.setBlockAndUpdate(pot, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3));
            click(pot, new ItemStack(Items.WATER_BUCKET), false);
            TestGame.GAME.tick(401);
            click(pot, new ItemStack(Items.CARROT), false);
            if (broken) TestGame.player().gameMode.destroyBlock(pot);
            else level.setBlockAndUpdate(pot, Blocks.CAULDRON.defaultBlockState());
            // One tick passes, then exactly one carrot item must lie within 2 blocks of the pot.
            // It is discarded so the second pass counts only its own carrot.
            TestGame.GAME.tick(1);
            var spilled = level.getEntitiesOfClass(ItemEntity.class, new AABB(pot).inflate(2), e -> e.getItem().is(Items.CARROT));
            assertEquals(1, spilled.size(), broken ? "broken" : "emptied");
            spilled.forEach(ItemEntity::discard);
        }
    }
}
