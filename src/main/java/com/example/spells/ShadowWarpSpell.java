package com.example.spells;

import com.example.PlayerData;

import java.util.Set;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Teleports the caster to where a block raycast along the view ends.
 */
public class ShadowWarpSpell implements Spell {

    private static final double BASE_DISTANCE = 80.0; // = 5 chunks
    private static final double DISTANCE_PER_TIER = 10.0;

    // Black concentrated dust for the shadow line
    private static final DustParticleOptions BLACK_DUST =
            new DustParticleOptions(0xFF000000, 2.0f);

    @Override public String id()           { return "shadow_warp"; }
    @Override public int manaCost()        { return 45; }
    @Override public int cooldownTicks()   { return 300; }   // 15 seconds
    @Override public double expReward()    { return 20.0; }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        ServerLevel level = player.level();
        int tier = SpellApplier.getMagicTier(data);
        // The range before the staff boost is 80 plus 10 per tier; tier 3 gives 110 blocks.
        double maxDistance = SpellApplier.staffBoost(player, BASE_DISTANCE + tier * DISTANCE_PER_TIER);

        Vec3 destination = SpellRaycast.blockRaycastEnd(player, maxDistance);

        // Draw the shadow trace from player eye to destination using MANY particles
        // Use a high density so the line looks continuous like a laser
        Vec3 origin = player.getEyePosition();
        // The trace is drawn before teleporting, while the eye position is still the starting
        // point.
        SpellRaycast.spawnParticlesAlongLine(level, origin, destination,
                BLACK_DUST, 1.0, 500, 0.3);

        // Teleport the player
        player.teleportTo(level, destination.x, destination.y, destination.z,
                Set.of(), player.getYRot(), player.getXRot(), true);

        // Burst at arrival — also black
        level.sendParticles(BLACK_DUST,
                destination.x, destination.y, destination.z,
                40, 0.3, 1.0, 0.3, 0.0);

        // This runs after the teleport, so the sound plays at the destination.
        level.playSound(null, player.blockPosition(),
                SoundEvents.LAVA_EXTINGUISH, SoundSource.PLAYERS, 1.0f, 0.1f);
    }

}
