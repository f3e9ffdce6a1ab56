/*
 * Tests the spell path from key press to effect. cast sends the client's spell payload, runs one
 * server tick and returns the last chat line. The tests check messages, mana, XP, cooldown, sync
 * payloads, attribute modifiers and the staff. Each test calls ready first, which resets the
 * Adventurer, gives a large mana pool, sets the skill and places the player at (1000.5, 0, 1000.5)
 * looking along +Z with nothing in hand, discarding every other entity in AREA. The static helpers
 * are package-visible for that reason.
 */
package com.example.spells;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.example.ModItems;
import com.example.PlayerData;
import com.example.PlayerDataManager;
import com.example.Skill;
import com.example.TestGame;
import com.example.network.FirstSpellPacket;
import com.example.network.SecondSpellPacket;
import com.example.network.SyncPlayerDataPacket;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

/** Key → payload → caster: the refusals, a paid cast, toggles and the staff. Also holds the spells' shared setup. */
class SpellCastingTest {
    /**
     * Captured when the class loads, before any test moves the player, so cleanUp can return the
     * player there.
     */
    private static final Vec3 START = TestGame.player().position();
    /**
     * A 200-block square box around the casting spot at X and Z 1000, spanning the full build
     * height; entities in it other than the player are discarded by ready and cleanUp.
     */
    private static final AABB AREA = new AABB(900, -64, 900, 1100, 320, 1100);

    /** Leaves the player as the other tests expect: data reset, back at the start, the spells' mobs gone. */
    static void cleanUp() {
        TestGame.type("adventurer reset Adventurer");
        ServerPlayer p = TestGame.player();
        p.level().getEntitiesOfClass(Entity.class, AREA, e -> e != p).forEach(Entity::discard);
        p.snapTo(START.x, START.y, START.z, 0f, 0f);
    }

    @AfterAll
    static void afterAll() { cleanUp(); }

    /** A fresh player with a big mana pool (magic gifts), full mana, the given skill and no cooldown. */
    static ServerPlayer ready(String slot, String skill) {
        TestGame.type("adventurer reset Adventurer");
        TestGame.type("adventurer set gift Adventurer magic 10");
        // a toggle may be turned on only 100 ticks after the last one of its tier
        if (skill != null && SpellRegistry.get(Skill.valueOf(skill)).isToggle()) TestGame.GAME.tick(100);
        TestGame.type("adventurer mana replenish Adventurer");
        // The slot is the key the skill is bound to, tier2 or tier4; with a null skill the player
        // keeps no spell, which the refusal test relies on.
        if (skill != null) TestGame.type("adventurer skill set Adventurer " + slot + " " + skill);
        ServerPlayer p = TestGame.player();
        p.level().getEntitiesOfClass(Entity.class, AREA, e -> e != p).forEach(Entity::discard);
        // Position, motion, health, effects and held item are all reset so nothing a previous test
        // left can change costs, damage or aim.
        p.snapTo(1000.5, 0, 1000.5, 0f, 0f);
        p.setDeltaMovement(Vec3.ZERO);
        p.setHealth(p.getMaxHealth());
        p.removeAllEffects();
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return p;
    }

    /** A fresh mob {@code dz} blocks in front of the player (who looks along +Z). */
    static <T extends Mob> T mob(EntityType<T> type, double dz) {
        ServerPlayer p = TestGame.player();
        T mob = type.spawn(p.level(), BlockPos.containing(p.getX(), 0, p.getZ() + dz), EntitySpawnReason.COMMAND);
        // spawn places the mob only on a block position; snapTo then puts it exactly on the
        // player's X line at the given Z offset, facing yaw 0.
        mob.snapTo(p.getX(), 0, p.getZ() + dz, 0f, 0f);
        return mob;
    }

    static String lastChat() {
        List<Component> chat = TestGame.player().connection.chat();
        // Returns the empty string when no chat line has arrived yet.
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1).getString();
    }

    /** Presses the tier-2 (first) or tier-4 (second) spell key; returns the last chat line. */
    static String cast(boolean first) {
        ClientPlayNetworking.send(first ? new FirstSpellPacket() : new SecondSpellPacket());
        // One server tick lets the server handle the payload before the reply is read.
        TestGame.GAME.tick(1);
        return lastChat();
    }

    /** Turns the player's look down or up onto the middle of {@code e}, which stands ahead along +Z. */
    static void aimAt(Entity e) {
        ServerPlayer p = TestGame.player();
        // dy runs from the eyes to the middle of the entity's box, and atan2 over the Z distance
        // gives the pitch, negated because a positive X rotation looks down. For example, with the
        // eyes 1.62 above the feet and a zombie 2 blocks ahead whose middle is 0.975 up, dy is
        // -0.645, atan2 gives about -17.9 degrees, and the X rotation becomes 17.9, looking down.
        double dy = e.getY() + e.getBbHeight() / 2 - p.getEyeY();
        p.setXRot((float) -Math.toDegrees(Math.atan2(dy, e.getZ() - p.getZ())));
    }

    static boolean hasMod(LivingEntity e, Holder<Attribute> attribute, String path) {
        // Modifiers are found by their id in the mod's namespace, for example path ariel_speed.
        return e.getAttribute(attribute).hasModifier(Identifier.fromNamespaceAndPath("adventurermod", path));
    }

    static PlayerData data() { return PlayerDataManager.get(TestGame.player()); }

    @Test
    void refusalsGiveTheCodesMessages() {
        ready(null, null);
        // The refusals are compared with the exact text, formatting codes included.
        assertEquals("§cYou don't have a Tier 2 spell. Use a Tier 2 Grimoire first.", cast(true));
        assertEquals("§cYou don't have a Tier 4 spell. Use a Tier 4 Grimoire first.", cast(false));
        ServerPlayer p = ready("tier2", "AREA_HEALING");
        // Mana 10 is below Area Healing's cost of 40, so the cast is refused, and the failed
        // attempt also costs health and brings nausea.
        data().mana = 10;
        float health = p.getHealth();
        assertEquals("§9Not enough mana for §lArea Healing§r§9. Need 40, have 10.", cast(true));
        assertTrue(p.getHealth() < health);
        assertTrue(p.hasEffect(MobEffects.NAUSEA));
    }

    @Test
    void aPaidCastTakesManaStartsTheCooldownAwardsXpAndSyncs() {
        ready("tier2", "AREA_HEALING");
        PlayerData d = data();
        d.manaRegenInterval = Integer.MAX_VALUE; // no regen point in the casts' ticks
        int mana = d.mana, xp = d.magicXp, payloads = TestGame.player().connection.payloads().size();
        cast(true);
        // The cast costs 40 mana and gives 12 magic XP; the cooldown was at least 400 when set,
        // and one tick has passed since, hence 399.
        assertEquals(mana - 40, d.mana);
        assertEquals(xp + 12, d.magicXp);
        assertTrue(d.spellCooldownTicks >= 399);
        assertTrue(TestGame.player().connection.payloads().subList(payloads, TestGame.player().connection.payloads().size())
                .stream().anyMatch(x -> x instanceof SyncPlayerDataPacket));
        // A second cast during the cooldown is refused and takes no mana.
        assertTrue(cast(true).startsWith("§cArea Healing is on cooldown — "));
        assertEquals(mana - 40, d.mana);
    }

    @Test
    void aToggleTurnsOnChargesItsUpkeepEachIntervalAndTurnsOff() {
        ServerPlayer p = ready("tier2", "ARIEL");
        PlayerData d = data();
        cast(true);
        assertTrue(hasMod(p, Attributes.MOVEMENT_SPEED, "ariel_speed"));
        TestGame.GAME.tick(100);
        // After 100 ticks one upkeep of 16 has been charged; the accepted range of 15 to 16 below
        // max leaves room for one point of regeneration.
        assertTrue(d.mana >= d.maxMana - 16 && d.mana <= d.maxMana - 15, "upkeep 16: " + d.mana + "/" + d.maxMana);
        // Casting the toggle again turns it off and removes the speed modifier.
        cast(true);
        assertFalse(hasMod(p, Attributes.MOVEMENT_SPEED, "ariel_speed"));
    }

    @Test
    void theMagicStaffCutsTheCostBoostsTheEffectAndWears() {
        ServerPlayer p = ready("tier2", "AREA_HEALING");
        ItemStack staff = new ItemStack(ModItems.MAGIC_STAFF);
        p.setItemInHand(InteractionHand.MAIN_HAND, staff);
        Mob zombie = mob(EntityTypes.ZOMBIE, 2);
        int mana = data().mana;
        cast(true);
        // With the staff the cost falls from 40 to 32 and the zombie, 2 blocks ahead at its full
        // 20 health, loses 9.6; the single cast wears the staff by exactly one point.
        assertEquals(mana - 32, data().mana);
        assertEquals(20f - 9.6f, zombie.getHealth(), 0.01f);
        assertEquals(1, p.getMainHandItem().getDamageValue());
    }
}
