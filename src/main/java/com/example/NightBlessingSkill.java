/*
 * Gives players in the Overworld a day/night passive by swapping two attribute modifiers, one on
 * attack damage and one on movement speed, each under a fixed id so it can be replaced or removed.
 * tick runs per player and keeps each player's last seen night state in a shared map keyed by
 * UUID. On the first Overworld tick it applies the modifiers silently. Whenever the state flips it
 * reapplies them and adds particles, sounds and a chat message. Leaving the Overworld or calling
 * remove strips the modifiers and forgets the player, so the next Overworld tick counts as a first
 * tick again.
 */
package com.example;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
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
 * Night Blessing passive.
 *
 * In the Overworld:
 *   NIGHT → +20% melee damage, +20% movement speed, -20% damage received
 *   DAY   → -10% melee damage, -10% movement speed, +10% damage received
 *
 * Damage and speed are applied as ADD_MULTIPLIED_TOTAL modifiers.
 * Outside the Overworld the modifiers are removed.
 *
 * The damage received change is exposed via getDamageReceivedMultiplier().
 */
public class NightBlessingSkill {

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("adventurermod", path);
    }

    private static final Identifier NIGHT_DMG = id("night_blessing_dmg");
    private static final Identifier NIGHT_SPD = id("night_blessing_spd");

    // Track previous night state to detect transitions
    private static final Map<UUID, Boolean> wasNight = new HashMap<>();

    /**
     * Outside the Overworld this clears state on every call; removing an absent modifier id or map
     * key has no effect.
     */
    public static void tick(ServerPlayer player, PlayerData data, ServerLevel level) {
        // Only applies in Overworld
        if (!level.dimension().equals(Level.OVERWORLD)) {
            removeModifiers(player);
            wasNight.remove(player.getUUID());
            return;
        }

        boolean isNight = level.isDarkOutside();
        UUID uid = player.getUUID();
        Boolean prev = wasNight.get(uid);

        // A missing entry means this is the player's first tracked Overworld tick, so the
        // modifiers are matched to the current time without transition effects.
        if (prev == null) {
            wasNight.put(uid, isNight);
            applyModifiers(player, isNight);
            return;
        }

        // The Boolean is unboxed, so values are compared. Attributes change only on an actual dusk
        // or dawn flip, and steady ticks do no attribute work.
        if (prev != isNight) {
            wasNight.put(uid, isNight);
            applyModifiers(player, isNight);
            playTransitionEffects(player, level, isNight);
        }
    }

    public static void remove(ServerPlayer player) {
        removeModifiers(player);
        wasNight.remove(player.getUUID());
    }

    /**
     * Returns the direct damage received multiplier for Night Blessing.
     */
    public static float getDamageReceivedMultiplier(ServerPlayer player) {
        // Reads the level directly rather than the map. Example: a 10-point hit becomes 8 at night
        // and 11 by day, and stays 10 in other dimensions.
        ServerLevel level = player.level();
        if (!level.dimension().equals(Level.OVERWORLD)) return 1.0f;
        boolean isNight = level.isDarkOutside();
        if (isNight) return 0.80f; // -20% damage taken at night
        return 1.10f; // +10% damage taken during the day
    }

    /**
     * ADD_MULTIPLIED_TOTAL scales the final attribute value by (1 + amount). At night 0.20 turns a
     * movement speed of 0.1 into 0.12; by day -0.10 turns it into 0.09. Clearing both modifiers
     * first leaves one Night Blessing modifier per attribute.
     */
    private static void applyModifiers(ServerPlayer player, boolean isNight) {
        removeModifiers(player);
        double dmgMod = isNight ? 0.20  : -0.10;
        double spdMod = isNight ? 0.20  : -0.10;

        addMod(player, Attributes.ATTACK_DAMAGE, NIGHT_DMG, dmgMod,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        addMod(player, Attributes.MOVEMENT_SPEED, NIGHT_SPD, spdMod,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    private static void removeModifiers(ServerPlayer player) {
        removeMod(player, Attributes.ATTACK_DAMAGE, NIGHT_DMG);
        removeMod(player, Attributes.MOVEMENT_SPEED, NIGHT_SPD);
    }

    /**
     * Players without the attribute are skipped. The modifier with this id is removed first
     * because an attribute instance rejects a second permanent modifier with an id it already
     * holds.
     */
    private static void addMod(ServerPlayer player, Holder<Attribute> attr, Identifier id,
                                double value, AttributeModifier.Operation op) {
        var inst = player.getAttribute(attr);
        if (inst == null) return;
        inst.removeModifier(id);
        inst.addPermanentModifier(new AttributeModifier(id, value, op));
    }

    private static void removeMod(ServerPlayer player, Holder<Attribute> attr, Identifier id) {
        var inst = player.getAttribute(attr);
        if (inst != null) inst.removeModifier(id);
    }

    /**
     * Particles and sounds are sent through the level to nearby clients, with particles centred
     * one block above the player's feet. The chat message goes only to this player.
     */
    private static void playTransitionEffects(ServerPlayer player, ServerLevel level, boolean isNight) {
        double x = player.getX(), y = player.getY(), z = player.getZ();
        if (isNight) {
            // Dusk → sprawl of purple-dark magic
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, x, y + 1, z,
                    40, 0.5, 0.8, 0.5, 0.15);
            level.sendParticles(new DustParticleOptions(0xFF1A0066, 1.2f), x, y + 1, z,
                    30, 0.4, 0.8, 0.4, 0.10);
            level.playSound(null, x, y, z,
                    SoundEvents.AMBIENT_CAVE.value(), SoundSource.PLAYERS, 0.6f, 0.6f);
            level.playSound(null, x, y, z,
                    SoundEvents.END_PORTAL_SPAWN, SoundSource.PLAYERS, 0.3f, 1.8f);
            player.sendSystemMessage(Component.literal(
                    "§5§l🌙 Night Blessing ACTIVE §r§7— §a+20% dmg/spd/res"));
        } else {
            // Dawn → golden burst
            level.sendParticles(ParticleTypes.POOF, x, y + 1, z,
                    30, 0.5, 0.8, 0.5, 0.05);
            level.sendParticles(new DustParticleOptions(0xFF888800, 1.0f), x, y + 1, z,
                    20, 0.4, 0.8, 0.4, 0.10);
            level.playSound(null, x, y, z,
                    SoundEvents.PLAYER_HURT, SoundSource.PLAYERS, 0.4f, 0.5f);
            level.playSound(null, x, y, z,
                    SoundEvents.AMBIENT_CAVE.value(), SoundSource.PLAYERS, 0.2f, 1.2f);
            player.sendSystemMessage(Component.literal(
                    "§e☀ Night Blessing WEAKENED §r§7— §c-10% dmg/spd, +10% dmg taken"));
        }
    }
}
