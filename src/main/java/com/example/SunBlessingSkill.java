/*
 * Gives a player multiplicative attack damage and movement speed modifiers that flip between a day
 * bonus and a night penalty while they are in the Overworld. tick keeps the last seen day state
 * per player UUID in a shared static map and reapplies the modifiers only when that state changes,
 * playing particles, sounds and a chat message on every change after the first. Leaving the
 * Overworld or calling remove strips both modifiers and forgets the player, so the next Overworld
 * tick applies them again without effects. getDamageReceivedMultiplier is separate and reads only
 * the current level's brightness.
 */
package com.example;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Sun Blessing — a passive skill.
 *
 * While in the Overworld:
 *   Daytime:   +30% attack damage and movement speed.
 *   Nighttime: -10% attack damage and movement speed.
 * Damage taken multiplier: 70% by day, 110% by night.
 *
 * Day/night transitions play particle and sound effects and notify the player.
 */
public class SunBlessingSkill {

    /**
     * Fixed ids let these modifiers be removed and replaced without touching other modifiers on
     * the same attributes, such as those StatApplier adds.
     */
    private static final Identifier SUN_DMG = id("sun_blessing_dmg");
    private static final Identifier SUN_SPD = id("sun_blessing_spd");

    /**
     * An entry exists only while the player has been ticked in the Overworld; a missing entry
     * makes the next tick treat the player as newly arrived.
     */
    private static final Map<UUID, Boolean> wasDay = new HashMap<>();

    private static Identifier id(String s) {
        return Identifier.fromNamespaceAndPath("adventurermod", s);
    }

    public static void tick(ServerPlayer player, PlayerData data, ServerLevel level) {
        // Outside the Overworld this runs on every tick, so both modifiers stay removed and the
        // stored state is cleared.
        if (!level.dimension().equals(Level.OVERWORLD)) {
            removeModifiers(player);
            wasDay.remove(player.getUUID());
            return;
        }

        boolean isDay = level.isBrightOutside();
        UUID uid = player.getUUID();
        Boolean prev = wasDay.get(uid);

        // First Overworld tick for this player: modifiers are applied but no transition effects
        // play, so joining or changing dimension does not announce a sunrise or sunset.
        if (prev == null) {
            wasDay.put(uid, isDay);
            applyModifiers(player, isDay);
            return;
        }

        // prev is a Boolean, but comparing it with the primitive isDay unboxes it, so this
        // compares values rather than references.
        if (prev != isDay) {
            wasDay.put(uid, isDay);
            applyModifiers(player, isDay);
            playTransitionEffects(player, level, isDay);
        }
    }

    /**
     * Clearing the map entry means a later tick starts over with a silent first application.
     */
    public static void remove(ServerPlayer player) {
        removeModifiers(player);
        wasDay.remove(player.getUUID());
    }

    /** Damage taken multiplier: 0.7 in day, 1.1 at night. */
    public static float getDamageReceivedMultiplier(ServerPlayer player) {
        // No dimension or wasDay check is made, so the result depends only on whether this level
        // is bright when called.
        ServerLevel level = player.level();
        boolean isDay = level.isBrightOutside();
        if (isDay) return 0.7f;      // Take 70% damage (30% less)
        return 1.1f;                 // Take 110% damage (10% more)
    }

    private static void applyModifiers(ServerPlayer player, boolean isDay) {
        removeModifiers(player);
        // ADD_MULTIPLIED_TOTAL multiplies the final value by one plus the amount, so an attack
        // damage of 10 becomes 13 by day and 9 by night.
        double dmgMod = isDay ? 0.30 : -0.10;      // Day: +30% dmg, Night: -10% dmg
        double spdMod = isDay ? 0.30 : -0.10;      // Day: +30% speed, Night: -10% speed
        addMod(player, Attributes.ATTACK_DAMAGE, SUN_DMG, dmgMod,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        addMod(player, Attributes.MOVEMENT_SPEED, SUN_SPD, spdMod,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    private static void removeModifiers(ServerPlayer player) {
        removeMod(player, Attributes.ATTACK_DAMAGE, SUN_DMG);
        removeMod(player, Attributes.MOVEMENT_SPEED, SUN_SPD);
    }

    private static void addMod(ServerPlayer p, Holder<Attribute> attr,
                                Identifier id, double val,
                                AttributeModifier.Operation op) {
        var inst = p.getAttribute(attr);
        if (inst == null) return;
        // Removing by id first makes a re-add with the same id replace the old value.
        inst.removeModifier(id);
        inst.addPermanentModifier(new AttributeModifier(id, val, op));
    }

    private static void removeMod(ServerPlayer p, Holder<Attribute> attr,
                                   Identifier id) {
        var inst = p.getAttribute(attr);
        if (inst != null) inst.removeModifier(id);
    }

    // ── Transition effects ────────────────────────────────────────────────────

    private static void playTransitionEffects(ServerPlayer player, ServerLevel level, boolean isDay) {
        double x = player.getX();
        double y = player.getY();
        double z = player.getZ();

        // sendParticles takes the count, then the x/y/z spread, then speed, centred one block
        // above the player's feet.
        if (isDay) {
            // ── Dawning: gold/amber burst ────────────────────────────────────
            // End-rod burst — sun breaking over the horizon
            level.sendParticles(ParticleTypes.END_ROD,
                x, y + 1.0, z, 50, 0.5, 0.8, 0.5, 0.2);
            // Gold-yellow dust
            level.sendParticles(new DustParticleOptions(0xFFFFAA00, 1.4f),
                x, y + 1.0, z, 40, 0.5, 0.8, 0.5, 0.15);
            // Gold flash
            level.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, 0xFFFFAA00),
                x, y + 1.0, z, 3, 0.3, 0.5, 0.3, 0.01);
            // Bell chime
            level.playSound(null, x, y, z,
                SoundEvents.NOTE_BLOCK_BELL.value(),
                SoundSource.PLAYERS, 0.8f, 1.4f);
            // Level-up chime
            level.playSound(null, x, y, z,
                SoundEvents.PLAYER_LEVELUP,
                SoundSource.PLAYERS, 0.5f, 1.2f);
            // The § codes are Minecraft text formatting; the percentages shown here restate the
            // values in applyModifiers and getDamageReceivedMultiplier and must be changed with
            // them.
            player.sendSystemMessage(Component.literal(
                "§e§l☀ Sun Blessing ACTIVE §r§7— §a+30% dmg/spd, -30% dmg taken"));
        } else {
            // ── Sunset: darkening, weakened ──────────────────────────────────
            // Smoke — light fading, darkness descending
            level.sendParticles(ParticleTypes.SMOKE,
                x, y + 1.0, z, 35, 0.5, 0.8, 0.5, 0.04);
            // Dark purple dust
            level.sendParticles(new DustParticleOptions(0xFF440066, 1.0f),
                x, y + 1.0, z, 20, 0.4, 0.8, 0.4, 0.08);
            // A null player makes the sound play for everyone nearby, including this player.
            level.playSound(null, x, y, z,
                SoundEvents.PLAYER_HURT,
                SoundSource.PLAYERS, 0.4f, 0.4f);
            level.playSound(null, x, y, z,
                SoundEvents.AMBIENT_CAVE.value(),
                SoundSource.PLAYERS, 0.3f, 0.8f);
            player.sendSystemMessage(Component.literal(
                "§8🌙 Sun Blessing WEAKENED §r§7— §c-10% dmg/spd, +10% dmg taken"));
        }
    }
}
