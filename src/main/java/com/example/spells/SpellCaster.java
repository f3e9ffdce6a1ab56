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
 * Validates and fires a Tier 2 spell for a player.
 *
 * <p>No mana is consumed in creative mode.
 * Returns {@code false} only if the player has no usable Tier 2 spell; otherwise {@code true}.
 */
public class SpellCaster {

    /**
     * Attempts to cast the spell for the player's current Tier 2 skill.
     * Handles both normal cast spells ({@link Spell#isToggle()} = false) and
     * toggle spells ({@link Spell#isToggle()} = true).
     *
     * <p>For toggle spells, cooldown is only checked/applied when inactive→active.
     * Deactivation (active→inactive) never triggers a cooldown — the player
     * can re-activate immediately. {@code data.spellCooldownTicks} is set on activation.
     */
    public static boolean attemptCast(ServerPlayer player) {
        PlayerData data = PlayerDataManager.get(player);
        Skill skill = data.getSkillTier2();

        if (skill == null) {
            player.sendSystemMessage(Component.literal(
                "§cYou don't have a Tier 2 spell. Use a Tier 2 Grimoire first."));
            return false;
        }

        Spell spell = SpellRegistry.get(skill);
        if (spell == null) {
            player.sendSystemMessage(Component.literal(
                "§cNo spell implementation found for " + skill.displayName + "."));
            return false;
        }

        int currentTick = player.level().getServer().getTickCount();

        // ── Toggle spells: ON/OFF state machine ──────────────────────────────
        if (spell.isToggle()) {
            // Turning a toggle off checks neither cooldown nor mana and costs nothing.
            if (ActiveToggleTracker.isActive(player.getUUID(), skill)) {
                // Currently ON → turn OFF, no cooldown
                ActiveToggleTracker.toggle(player, skill, spell);
                return true;
            }
            // Currently OFF: check cooldown before mana.
            if (SpellCooldownTracker.isOnCooldown(player.getUUID(), spell.id(), currentTick)) {
                sendCooldownMessage(player, skill, spell, currentTick);
                return true;
            }
            // Turning ON → need mana to pay the activation cost.
            int cost = SpellApplier.staffManaCost(player, spell.manaCost());
            // Creative players skip the mana check and deduction, but staff wear below still
            // follows cost > 0.
            if (!player.isCreative() && data.mana < cost) {
                sendManaMessage(player, skill, spell, cost);
                return true; // returning true signals the key was handled
            }
            // The state is switched before mana is deducted, so a failed toggle charges nothing.
            boolean turnedOn = ActiveToggleTracker.toggle(player, skill, spell);
            if (!turnedOn) return true; // safety fallback
            if (!player.isCreative()) {
                data.mana -= cost;
            }
            // A zero cost, such as a free activation or a staff discount rounding down to 0, does
            // not wear the staff.
            if (cost > 0) SpellApplier.damageStaffIfHeld(player);
            SpellApplier.swingStaffIfHeld(player);
            // Start the cooldown on activation.
            SpellCooldownTracker.startCooldown(player.getUUID(), spell.id(), currentTick,
                spell.cooldownTicks());
            // Award magic EXP on activation.
            int oldTier = LevelEventHandler.preMagicXpTier(data);
            SpellApplier.awardMagicExp(player, data, spell.expReward());
            LevelEventHandler.afterMagicXp(player.level().getServer(), player, data, oldTier);
            // Keep spellCooldownTicks in sync for the ring animation.
            data.spellCooldownTicks = spell.cooldownTicks();
            // The sync happens after every mutation so the client sees the new mana and cooldown
            // together.
            ServerPlayNetworking.send(player, SyncPlayerDataPacket.of(data, player.registryAccess()));
            return true;
        }

        // ── Normal cast spells ────────────────────────────────────────────────

        // Cooldown before mana: re-pressing a cooling-down spell must not drain mana.
        if (SpellCooldownTracker.isOnCooldown(player.getUUID(), spell.id(), currentTick)) {
            sendCooldownMessage(player, skill, spell, currentTick);
            return true;
        }

        int cost = SpellApplier.staffManaCost(player, spell.manaCost());
        if (!player.isCreative() && data.mana < cost) {
            sendManaMessage(player, skill, spell, cost);
            return true;
        }

        // Commit the cast: mana, cooldown, magic EXP, then the effect.
        if (!player.isCreative()) {
            data.mana -= cost;
        }
        if (cost > 0) SpellApplier.damageStaffIfHeld(player);
        SpellApplier.swingStaffIfHeld(player);
        SpellCooldownTracker.startCooldown(player.getUUID(), spell.id(), currentTick,
            spell.cooldownTicks());
        int oldTier = LevelEventHandler.preMagicXpTier(data);
        SpellApplier.awardMagicExp(player, data, spell.expReward());
        LevelEventHandler.afterMagicXp(player.level().getServer(), player, data, oldTier);
        // Keep spellCooldownTicks in sync for the ring animation.
        data.spellCooldownTicks = spell.cooldownTicks();
        ServerPlayNetworking.send(player, SyncPlayerDataPacket.of(data, player.registryAccess()));
        // The effect runs last, after cooldown and sync, as the Spell.cast contract expects.
        spell.cast(player, data);
        return true;
    }

    private static void sendCooldownMessage(ServerPlayer player, Skill skill, Spell spell, int currentTick) {
        int remainingTicks = SpellCooldownTracker.remaining(player.getUUID(), spell.id(), currentTick);
        // Ticks are turned into tenths of a second and rounded up (20 ticks per second). For
        // example, 25 ticks gives ceil(12.5) = 13, shown as 1.3s.
        double seconds = Math.ceil(remainingTicks / 2.0) / 10.0;
        player.sendSystemMessage(Component.literal(
            "§c" + skill.displayName + " is on cooldown — "
            + String.format("%.1fs", seconds) + " remaining."));
    }

    private static void sendManaMessage(ServerPlayer player, Skill skill, Spell spell, int cost) {
        // Every press with too little mana applies the punishment, not just the first.
        ManaPunishment.apply(player);
        player.sendSystemMessage(Component.literal(
            "§9Not enough mana for §l" + skill.displayName + "§r§9. Need "
            + cost + ", have " + PlayerDataManager.get(player).mana + "."));
    }
}
