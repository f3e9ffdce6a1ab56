/*
 * Checks the mod's foods and potions by having the shared player eat them. eat() clears effects,
 * makes the player hungry, starts using the stack and ticks until it is finished; the tests then
 * read effects and PlayerDataManager fields. BlocksTest.ready resets the player before each test,
 * and BlocksTest also uses eat for its soup.
 */
package com.example.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.example.ModItems;
import com.example.ModMobEffects;
import com.example.PlayerDataManager;
import com.example.TestGame;
import com.example.entity.ModEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class FoodTest {
    @BeforeEach
    void ready() {
        BlocksTest.ready();
    }

    /** The player, hungry, eats the stack to the end; returns what is left in the hand. */
    static ItemStack eat(ItemStack stack) {
        ServerPlayer p = TestGame.player();
        // Effects are cleared first, so each check sees only what this stack gave.
        p.removeAllEffects();
        // Food level 10 is below full, so the item can be eaten.
        p.getFoodData().setFoodLevel(10);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        p.gameMode.useItem(p, p.level(), stack, InteractionHand.MAIN_HAND);
        // 45 ticks let the use finish; what is left in the hand, such as a bottle, is returned.
        TestGame.GAME.tick(45);
        return p.getMainHandItem();
    }

    @Test
    void foodsGiveTheirEffects() {
        ServerPlayer p = TestGame.player();
        eat(new ItemStack(ModItems.ENCHANTED_ARCANE_BEETROOT));
        assertEquals(1, p.getEffect(ModMobEffects.KNOWLEDGE).getAmplifier());
        eat(new ItemStack(ModItems.GLOW_BERRY_DESSERT));
        assertTrue(p.hasEffect(ModMobEffects.AGILITY_KNOWLEDGE) && p.hasEffect(MobEffects.GLOWING));
        PlayerDataManager.get(p).mana = 0;
        eat(new ItemStack(ModItems.CRYSTALLIZED_ROTTEN_FLESH));
        assertTrue(p.hasEffect(MobEffects.HUNGER));
        // Mana started at 0, so the flesh must bring it to 5, give or take 1.
        assertEquals(5, PlayerDataManager.get(p).mana, 1);
    }

    @Test
    void knowledgeEffectsRaiseLevelAndStatXpFromHits() {
        ServerPlayer p = TestGame.player();
        // The adventurer data is reset by command here and at the end, so the XP gains start from
        // the same state and no changed values are left for other tests.
        TestGame.type("adventurer reset Adventurer");
        int[] plain = xpFromOneHit(p);
        eat(new ItemStack(ModItems.ARCANE_BEETROOT));
        int[] knowing = xpFromOneHit(p);
        // The knowledge effect from Arcane Beetroot must raise the level XP from the same hit.
        assertTrue(knowing[0] > plain[0], plain[0] + " vs " + knowing[0]);
        // Strength Knowledge at amplifier 2 for 1200 ticks must raise strength XP.
        p.addEffect(new MobEffectInstance(ModMobEffects.STRENGTH_KNOWLEDGE, 1200, 2));
        int[] strong = xpFromOneHit(p);
        assertTrue(strong[1] > plain[1], plain[1] + " vs " + strong[1]);
        TestGame.type("adventurer reset Adventurer");
    }

    /** Level and strength XP from one diamond-sword hit on a fresh mob. */
    private static int[] xpFromOneHit(ServerPlayer p) {
        // A Minotaur two blocks east with AI off stays still for the hit.
        var mob = ModEntityTypes.MINOTAUR.spawn(TestGame.SERVER.overworld(), p.blockPosition().offset(2, 0, 0), EntitySpawnReason.COMMAND);
        mob.setNoAi(true);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_SWORD));
        // The baseline is read after these ticks, so any XP gained while waiting is left out of
        // the result.
        TestGame.GAME.tick(11);
        var data = PlayerDataManager.get(p);
        int level = data.levelXp, strength = data.strengthXp;
        p.attack(mob);
        mob.discard();
        // Returns {level XP gained, strength XP gained} from the single attack.
        return new int[] {data.levelXp - level, data.strengthXp - strength};
    }

    @Test
    void cakeEatenWhileHungryAddsAgility() {
        ServerPlayer p = TestGame.player();
        BlockPos pos = p.blockPosition().offset(3, 0, 3);
        p.level().setBlockAndUpdate(pos, Blocks.CAKE.defaultBlockState());
        p.getFoodData().setFoodLevel(10);
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // An empty-hand click on the cake takes a bite. No tick passes before the check, so the
        // Agility Knowledge duration is still the full 200.
        p.gameMode.useItemOn(p, p.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        assertEquals(200, p.getEffect(ModMobEffects.AGILITY_KNOWLEDGE).getDuration());
    }

    @Test
    void manaPotionsBrewAndRestoreMana() {
        var brewing = TestGame.SERVER.potionBrewing();
        // Brewed in three steps through the server's potion brewing: the flesh on a potion, then
        // an amethyst shard, then a blazing crystal.
        ItemStack basic = brewing.mix(new ItemStack(ModItems.CRYSTALLIZED_ROTTEN_FLESH), new ItemStack(Items.POTION));
        ItemStack refined = brewing.mix(new ItemStack(Items.AMETHYST_SHARD), basic);
        ItemStack advanced = brewing.mix(new ItemStack(ModItems.BLAZING_CRYSTAL), refined);
        assertTrue(advanced.is(ModItems.ADVANCED_MANA_POTION), advanced.toString());
        ServerPlayer p = TestGame.player();
        PlayerDataManager.get(p).mana = 0;
        ItemStack left = eat(advanced);
        assertTrue(left.is(Items.GLASS_BOTTLE));
        // Mana must come back from 0 to within 1 of 100, or of maxMana if that is lower.
        assertTrue(PlayerDataManager.get(p).mana >= Math.min(100, PlayerDataManager.get(p).maxMana) - 1);
        assertTrue(p.hasEffect(ModMobEffects.MAGIC_KNOWLEDGE));
    }
}
