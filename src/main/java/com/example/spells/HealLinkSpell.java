package com.example.spells;

import com.example.LevelEventHandler;
import com.example.PlayerData;
import com.example.Skill;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * HEAL_LINK — Toggle.
 * Cast to lock onto an entity in your crosshair. While active, you heal them
 * continuously but drain mana in return.
 *
 * Activation:
 *   - Raycast up to RAYCAST_RANGE blocks for any LivingEntity.
 *   - If none found, a message is shown and the toggle is forced off.
 *   - On success, links to that entity.
 *
 * Tick behaviour:
 *   - Every HEAL_INTERVAL ticks, heal target by (0.1 + MagicTier * 0.05) HP, staff-boosted.
 *   - Every MANA_INTERVAL ticks, drain MANA_COST_PER mana, staff-adjusted.
 *   - If player runs out of mana → toggle auto-cancels.
 *   - If target is farther than MAX_LINK_DIST → link breaks, no death penalty.
 *   - If target dies → player takes 8 magic damage and link is severed.
 *
 * There is also a hard max duration (LINK_DURATION) after which it expires
 * without penalty.
 */
public class HealLinkSpell implements Spell {

    private static final double RAYCAST_RANGE = 60.0;
    private static final double MAX_LINK_DIST = 100.0;        // break link if target > 100 blocks away
    private static final int    LINK_DURATION  = 400;         // 20 s max link
    private static final float  BASE_HEAL_PER_TICK = 0.1f;
    private static final int    HEAL_INTERVAL  = 4;           // heal every N ticks
    private static final int    MANA_INTERVAL  = 40;          // drain mana every 2 seconds
    private static final int    MANA_COST_PER  = 8;           // mana drained per mana tick
    private static final float  DEATH_PENALTY  = 8.0f;

    // playerUUID → target entity UUID
    private static final Map<UUID, UUID> linkedTarget   = new HashMap<>();
    // playerUUID → player tick count when link was established
    private static final Map<UUID, Integer> linkStartTick = new HashMap<>();
    // playerUUID → heal tick counter (counts up to HEAL_INTERVAL)
    private static final Map<UUID, Integer> healTickCounter = new HashMap<>();
    // playerUUID → mana drain tick counter (counts up to MANA_INTERVAL)
    private static final Map<UUID, Integer> manaTickCounter = new HashMap<>();

    @Override public String id()         { return "heal_link"; }
    @Override public int manaCost()      { return 0; }         // cast uses no up-front mana
    @Override public int cooldownTicks() { return 15 * 20; }  // 15-second cooldown
    @Override public double expReward()  { return 15; }
    @Override public boolean isToggle()  { return true; }
    @Override public int toggleManaCostPerInterval() { return 0; } // mana is drained in onToggleTick
    /**
     * Called every tick; the spell's own counters pace the healing and the mana drain. The
     * per-interval cost is 0, so the toggle framework takes no mana itself.
     */
    @Override public int toggleTickInterval() { return 1; }

    // Toggle spell; all work happens in the toggle callbacks.
    @Override public void cast(net.minecraft.server.level.ServerPlayer player, com.example.PlayerData data) {}

    // ── Toggle on ────────────────────────────────────────────────────────────

    @Override
    public void onToggleOn(ServerPlayer player, PlayerData data) {
        ServerLevel level = player.level();
        LivingEntity target = SpellRaycast.entityRaycast(player, RAYCAST_RANGE);
        if (target == null) {
            player.sendSystemMessage(Component.literal("§cNo entity in range to link to."));
            // Force-off so the player is never stuck when nothing is found.
            ActiveToggleTracker.forceOffIfActive(player, Skill.HEAL_LINK);
            return;
        }

        UUID pid = player.getUUID();
        linkedTarget.put(pid, target.getUUID());
        // Uses the player's own tickCount, the same clock the duration check reads.
        linkStartTick.put(pid, player.tickCount);
        healTickCounter.put(pid, 0);
        manaTickCounter.put(pid, 0);

        // Link-established flash
        level.sendParticles(new DustParticleOptions(0xFF00FF44, 1.2f),
                player.getX(), player.getY() + 1.0, player.getZ(),
                80, 0.5, 0.8, 0.5, 0.3);
        level.playSound(null, player.blockPosition(),
                SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.0f, 1.6f);
        level.sendParticles(new DustParticleOptions(0xFF00FF44, 1.2f),
                target.getX(), target.getY() + target.getBbHeight() / 2, target.getZ(),
                80, 0.5, 0.8, 0.5, 0.3);

        player.sendSystemMessage(Component.literal(
                "§aHeal Link established with §l" + target.getName().getString()
                + "§r§a."));
    }

    // ── Toggle tick (every tick while active) ────────────────────────────────

    @Override
    public boolean onToggleTick(ServerPlayer player, PlayerData data) {
        UUID pid = player.getUUID();
        UUID tid = linkedTarget.get(pid);
        // No recorded link, e.g. onToggleOn found no target, so the toggle ends.
        if (tid == null) return false;

        ServerLevel level = player.level();
        // The lookup only searches the caster's current level. A target in another dimension
        // therefore resolves to null and triggers the backlash.
        LivingEntity target = (LivingEntity) level.getEntity(tid);

        // ── Target dead or unloaded ──────────────────────────────────────────
        if (target == null || !target.isAlive()) {
            player.sendSystemMessage(Component.literal(
                    "§cYour link target died! You suffer the backlash."));
            player.hurtServer(level, level.damageSources().magic(), DEATH_PENALTY);
            level.sendParticles(ParticleTypes.SMOKE,
                    player.getX(), player.getY() + 1.0, player.getZ(),
                    40, 0.4, 0.6, 0.4, 0.1);
            level.playSound(null, player.blockPosition(),
                    SoundEvents.WITHER_HURT, SoundSource.PLAYERS, 1.0f, 0.8f);
            cleanup(pid);
            return false; // deactivate toggle
        }

        // ── Target too far away — link breaks without penalty ────────────────
        double dist = player.distanceTo(target);
        if (dist > MAX_LINK_DIST) {
            player.sendSystemMessage(Component.literal(
                    "§eHeal Link broke — target too far away."));
            cleanup(pid);
            return false;
        }

        // ── Duration expired ─────────────────────────────────────────────────
        int elapsed = player.tickCount - linkStartTick.getOrDefault(pid, player.tickCount);
        if (elapsed >= LINK_DURATION) {
            player.sendSystemMessage(Component.literal("§aHeal Link faded after 20 seconds."));
            cleanup(pid);
            return false;
        }

        // ── Mana drain ───────────────────────────────────────────────────────
        int mTick = manaTickCounter.getOrDefault(pid, 0) + 1;
        // The first drain comes after 40 ticks. A full 400-tick link drains about ten times, 8
        // mana each before staff adjustment.
        if (mTick >= MANA_INTERVAL) {
            mTick = 0;
            int cost = SpellApplier.staffManaCost(player, MANA_COST_PER);
            // Mana is checked before subtracting, so this path never drives it negative.
            if (data.mana < cost) {
                // Not enough mana — auto-cancel
                player.sendSystemMessage(Component.literal(
                        "§cHeal Link cancelled — not enough mana."));
                cleanup(pid);
                return false;
            }
            data.mana -= cost;
            // The staff can lower the cost to 0; staff wear applies only when mana is actually
            // spent.
            if (cost > 0) {
                SpellApplier.damageStaffIfHeld(player);
            }
        }
        manaTickCounter.put(pid, mTick);

        // ── Healing ──────────────────────────────────────────────────────────
        int hTick = healTickCounter.getOrDefault(pid, 0) + 1;
        if (hTick >= HEAL_INTERVAL) {
            hTick = 0;
            int magicTier = LevelEventHandler.getStatTierIndex(data.magicXp);
            // Example: tier 2 gives 0.1 + 0.05 × 2 = 0.2 HP every 4 ticks, which is 1 HP per
            // second before the staff boost.
            float healAmount = (float) SpellApplier.staffBoost(player, BASE_HEAL_PER_TICK + 0.05f * magicTier);
            // Capped at max health, so healing never overfills.
            target.setHealth(Math.min(target.getMaxHealth(), target.getHealth() + healAmount));
        }
        healTickCounter.put(pid, hTick);

        // ── Visual beam every 2 ticks ─────────────────────────────────────────
        if (player.tickCount % 2 == 0) {
            Vec3 from = player.position().add(0, 1.0, 0);
            Vec3 to   = target.position().add(0, target.getBbHeight() / 2, 0);
            spawnLinkBeam(level, from, to);
        }
        if (player.tickCount % 20 == 0) {
            level.sendParticles(new DustParticleOptions(0xFF00FF44, 1.0f),
                    target.getX(), target.getY() + target.getBbHeight() / 2,
                    target.getZ(),
                    12, 0.3, 0.4, 0.3, 0.05);
        }

        return true;
    }

    // ── Toggle off ───────────────────────────────────────────────────────────

    @Override
    public void onToggleOff(ServerPlayer player, PlayerData data) {
        UUID pid = player.getUUID();
        // The message is sent only while a link is still recorded. The tick-side exits clean up
        // first and send their own message.
        if (linkedTarget.containsKey(pid)) {
            player.sendSystemMessage(Component.literal("§7Heal Link cancelled."));
        }
        cleanup(pid);
        ServerLevel level = player.level();
        level.sendParticles(new DustParticleOptions(0xFF00FF44, 0.8f),
                player.getX(), player.getY() + 1.0, player.getZ(),
                30, 0.4, 0.6, 0.4, 0.1);
        level.playSound(null, player.blockPosition(),
                SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.6f, 0.8f);
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static void cleanup(java.util.UUID pid) {
        linkedTarget.remove(pid);
        linkStartTick.remove(pid);
        healTickCounter.remove(pid);
        manaTickCounter.remove(pid);
    }

    private static void spawnLinkBeam(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 dir = to.subtract(from);
        double len = dir.length();
        // Skips the beam when both ends nearly coincide, which avoids normalising a near-zero
        // vector.
        if (len < 0.1) return;
        Vec3 step = dir.normalize().scale(0.8);
        // Points sit every 0.8 blocks starting at `from`. A length of 4.1 gives points = 5, so 6
        // particles, the last at 4.0, just short of `to`.
        int points = (int)(len / 0.8);
        for (int i = 0; i <= points; i++) {
            Vec3 pos = from.add(step.scale(i));
            level.sendParticles(new DustParticleOptions(0xFF33FF66, 0.6f),
                    pos.x, pos.y, pos.z,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
