/*
 * Resolves the player's tier-4 skill to a Spell through SpellRegistry and then takes one of two
 * paths: toggle spells are switched on or off, or given a secondary action while active, and all
 * other spells are cast at once. Both paths check the shared SpellCooldownTracker, keyed by player
 * UUID and spell id, and then check mana against the staff-adjusted cost before anything is spent.
 * A successful activation deducts mana, wears and swings the staff, starts the cooldown, awards
 * magic experience with tier-change handling, stores the cooldown length in
 * secondSpellCooldownTicks and syncs the player data to the client.
 */
package com.example.spells;

import com.example.LevelEventHandler;
import com.example.PlayerData;
import com.example.PlayerDataManager;
import com.example.Skill;
import com.example.network.SyncPlayerDataPacket;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Handles casting the player's Tier 4 second spell.
 *
 * <p>Reads the spell from {@link PlayerData#getSkillTier4()} and manages the separate
 * {@code secondSpellCooldownTicks} field on {@link PlayerData}.
 * No Grimoire consumption occurs here.
 */
public class SecondSpellCaster {

    /**
     * Returns false only when the player has no tier-4 skill or the skill has no registered spell;
     * true means the press was handled, even if all that happened was a cooldown, mana or
     * not-ready message.
     */
    public static boolean attemptCast(ServerPlayer player) {
        var data  = PlayerDataManager.get(player);
        Skill skill = data.getSkillTier4();

        if (skill == null) {
            player.sendSystemMessage(
                    Component.literal("§cYou don't have a Tier 4 spell. Use a Tier 4 Grimoire first."));
            return false;
        }

        Spell spell = SpellRegistry.get(skill);
        if (spell == null) {
            player.sendSystemMessage(
                    Component.literal("§cNo spell implementation found for " + skill.displayName + "."));
            return false;
        }

        // The server tick count is the clock for the cooldown tracker, and the same value goes to
        // isOnCooldown and startCooldown so both compare on one timeline.
        int currentTick = player.level().getServer().getTickCount();

        // ── Toggle path ───────────────────────────────────────────────────
        if (spell.isToggle()) {
            // While a toggle is active, cooldown and mana are not checked at all: a non-sneaking
            // press runs the secondary action if the spell has one, and otherwise, or when
            // sneaking, toggle switches it off at no cost.
            if (ActiveToggleTracker.isActive(player.getUUID(), skill)) {
                if (spell.hasSecondaryAction() && !player.isShiftKeyDown()) {
                    spell.onSecondaryAction(player, data);
                    SpellApplier.swingStaffIfHeld(player);
                    return true;
                }
                ActiveToggleTracker.toggle(player, skill, spell);
                return true;
            }

            // Cooldown and mana only gate turning a toggle on.
            if (SpellCooldownTracker.isOnCooldown(player.getUUID(), spell.id(), currentTick)) {
                sendCooldownMessage(player, skill, spell, currentTick);
                return true;
            }
            // The cost returned by staffManaCost is the value both checked here and deducted
            // below, so the two always agree.
            int cost = SpellApplier.staffManaCost(player, spell.manaCost());
            // Creative players skip this check and the later deduction, but still get staff wear,
            // cooldown and experience.
            if (!player.isCreative() && data.mana < cost) {
                sendManaMessage(player, skill, spell, data, cost);
                return true;
            }

            // Activate toggle first — only consume mana/cooldown if it actually activated
            boolean turnedOn = ActiveToggleTracker.toggle(player, skill, spell);
            if (!turnedOn) {
                // Toggle did not activate — no resources consumed
                player.sendSystemMessage(
                        Component.literal("§7" + skill.displayName + " isn't ready to activate yet — try again in a moment."));
                return true;
            }
            if (!player.isCreative()) data.mana -= cost;
            // Staff durability is only spent when the adjusted cost is above zero.
            if (cost > 0) SpellApplier.damageStaffIfHeld(player);
            SpellApplier.swingStaffIfHeld(player);
            SpellCooldownTracker.startCooldown(player.getUUID(), spell.id(), currentTick, spell.cooldownTicks());

            // The tier is read before the award so afterMagicXp receives the tier from before this
            // cast's experience.
            int oldTier = LevelEventHandler.preMagicXpTier(data);
            SpellApplier.awardMagicExp(player, data, spell.expReward());
            LevelEventHandler.afterMagicXp(
                    player.level().getServer(), player, data, oldTier);
            // Stores the full cooldown length rather than an end tick; the sync packet built from
            // data right after carries it and the reduced mana to the client.
            data.secondSpellCooldownTicks = spell.cooldownTicks();
            ServerPlayNetworking.send(player, SyncPlayerDataPacket.of(data, player.registryAccess()));
            return true;
        }

        // ── Instant cast ──────────────────────────────────────────────────
        if (SpellCooldownTracker.isOnCooldown(player.getUUID(), spell.id(), currentTick)) {
            // During cooldown a spell with a secondary action runs it instead of the cooldown
            // message, with no cost charged and no sneak check, unlike the toggle path.
            if (spell.hasSecondaryAction()) spell.onSecondaryAction(player, data);
            else sendCooldownMessage(player, skill, spell, currentTick);
            return true;
        }

        int cost = SpellApplier.staffManaCost(player, spell.manaCost());
        if (!player.isCreative() && data.mana < cost) {
            sendManaMessage(player, skill, spell, data, cost);
            return true;
        }

        // A spell that skips resource consumption for this press pays no mana, starts no cooldown
        // and earns no experience, though the staff still swings; otherwise the cost is applied
        // before cast runs.
        if (!spell.skipsResourceConsumption(player)) {
            applyCastCost(player, data, spell, currentTick);
        } else {
            SpellApplier.swingStaffIfHeld(player);
        }

        spell.cast(player, data);
        return true;
    }

    /**
     * Repeats the toggle path's success steps in the same order. Example: with 100 mana and an
     * adjusted cost of 45, mana drops to 55 and the cooldown starts at currentTick.
     */
    public static void applyCastCost(ServerPlayer player, PlayerData data,
                                      Spell spell, int currentTick) {
        int cost = SpellApplier.staffManaCost(player, spell.manaCost());
        if (!player.isCreative()) data.mana -= cost;
        if (cost > 0) SpellApplier.damageStaffIfHeld(player);
        SpellApplier.swingStaffIfHeld(player);
        SpellCooldownTracker.startCooldown(player.getUUID(), spell.id(), currentTick, spell.cooldownTicks());

        int oldTier = LevelEventHandler.preMagicXpTier(data);
        SpellApplier.awardMagicExp(player, data, spell.expReward());
        LevelEventHandler.afterMagicXp(
                player.level().getServer(), player, data, oldTier);
        data.secondSpellCooldownTicks = spell.cooldownTicks();
        ServerPlayNetworking.send(player, SyncPlayerDataPacket.of(data, player.registryAccess()));
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private static void sendCooldownMessage(ServerPlayer player, Skill skill,
                                             Spell spell, int currentTick) {
        int remainingTicks = SpellCooldownTracker.remaining(player.getUUID(), spell.id(), currentTick);
        // Halving, rounding up and dividing by ten gives ticks divided by 20, rounded up to a
        // tenth of a second; 301 ticks becomes ceil(150.5) = 151, shown as 15.1s.
        double seconds = Math.ceil(remainingTicks / 2.0) / 10.0;
        player.sendSystemMessage(Component.literal(
                "§c" + skill.displayName + " is on cooldown — "
                        + String.format("%.1fs", seconds) + " remaining."));
    }

    private static void sendManaMessage(ServerPlayer player, Skill skill,
                                         Spell spell, PlayerData data, int cost) {
        // ManaPunishment runs on every failed mana check in both paths, before the message is
        // sent.
        ManaPunishment.apply(player);
        player.sendSystemMessage(Component.literal(
                "§9Not enough mana for §l" + skill.displayName + "§r§9. "
                        + "Need " + cost + ", have " + data.mana + "."));
    }
}
