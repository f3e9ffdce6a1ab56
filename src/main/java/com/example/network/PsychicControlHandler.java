/*
 * Receives PsychicControlPacket on the server and changes how far away the player's psychically
 * controlled entity is held. The network callback captures only the player and the sneak flag,
 * then hands the work to the server thread. There, handle checks that the psychic toggle is
 * active, finds the target UUID in PsychicSpell.controlled and moves PsychicSpell.holdDistance by
 * one step within the spell's bounds. Each adjustment plays a sound and sends green dust particles
 * at the target.
 */
package com.example.network;

import com.example.PlayerDataManager;
import com.example.Skill;
import com.example.spells.ActiveToggleTracker;
import com.example.spells.PsychicSpell;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Handles {@link PsychicControlPacket} — sneaking pulls the controlled mob closer, otherwise it is pushed away.
 * Each packet moves the hold distance by 2.5 blocks, kept between 3 and 80.
 */
public class PsychicControlHandler {

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(
                PsychicControlPacket.TYPE,
                (payload, context) -> {
                    boolean sneaking  = payload.sneaking();
                    ServerPlayer player = context.player();
                    // Game state is touched only inside execute, because the receiver callback
                    // does not run on the server thread.
                    context.server().execute(() -> handle(player, sneaking));
                }
        );
    }

    private static void handle(ServerPlayer player, boolean sneaking) {
        if (!ActiveToggleTracker.isActive(player.getUUID(), Skill.PSYCHIC)) return;

        PlayerDataManager.get(player);

        UUID targetUUID = PsychicSpell.controlled.get(player.getUUID());
        // The packet is ignored when no controlled entity is recorded for this player.
        if (targetUUID == null) return;

        ServerLevel level  = player.level();
        Entity e = level.getEntity(targetUUID);
        // The UUID may point at an entity that is gone, dead or not living, and in each of those
        // cases the distance stays unchanged.
        if (!(e instanceof LivingEntity target) || !target.isAlive()) return;

        // A player with no stored distance starts from BASE_DISTANCE, so the first packet steps
        // from that value rather than from zero.
        double current = PsychicSpell.holdDistance.getOrDefault(player.getUUID(), PsychicSpell.BASE_DISTANCE);
        final DustColorTransitionOptions GREEN_TRANSITION =
                new DustColorTransitionOptions(0xFF00FF00, 0xFF33FF66, 1.0f);

        if (sneaking) {
            // Sneak = pull in (decrease distance)
            double newDist = Math.max(PsychicSpell.MIN_DISTANCE, current - PsychicSpell.DISTANCE_STEP);
            PsychicSpell.holdDistance.put(player.getUUID(), newDist);
            level.playSound(null, player.blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.5f, 1.5f);
            level.sendParticles(GREEN_TRANSITION,
                    target.getX(), target.getY() + 1.0, target.getZ(), 15, 0.3, 0.5, 0.3, 0.3);
        } else {
            // Otherwise push away (increase distance)
            double newDist = Math.min(PsychicSpell.MAX_DISTANCE, current + PsychicSpell.DISTANCE_STEP);
            PsychicSpell.holdDistance.put(player.getUUID(), newDist);
            level.playSound(null, player.blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.5f, 2.0f);
            level.sendParticles(GREEN_TRANSITION,
                    target.getX(), target.getY() + 1.0, target.getZ(), 15, 0.3, 0.5, 0.3, 0.3);
        }
    }
}
