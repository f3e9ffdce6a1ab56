package com.example.spells;

import com.example.PlayerData;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Light Warp — instantly teleports the caster toward where they are looking, landing at the
 * first wall, ceiling, or floor hit, or at the end of the range if nothing is hit
 * (80 blocks plus 12 per magic tier, boosted by a magic staff). Returns 30 EXP.
 */
public class LightWarpSpell implements Spell {

    private static final double BASE_DISTANCE   = 80.0;
    private static final double DISTANCE_PER_TIER = 12.0;

    private static final DustParticleOptions WHITE_DUST  = new DustParticleOptions(0xFFFFFF99, 1.0f);
    private static final DustParticleOptions YELLOW_DUST = new DustParticleOptions(0xFFFFEE00, 1.0f);

    @Override public String id()             { return "light_warp"; }
    @Override public int    manaCost()       { return 50; }
    @Override public int    cooldownTicks()  { return 250; }
    @Override public double expReward()      { return 30.0; }

    // $SPELL — Light Warp
    // $EFFECT — Raycasts forward and teleports the caster to the first wall, ceiling, or floor hit, or to the end of the range

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        ServerLevel level = player.level();
        Vec3 eye = player.getEyePosition();
        int tier = SpellApplier.getMagicTier(data);

        // Range before the staff boost: tier 0 gives 80 blocks, tier 5 gives 140.
        double maxDistance = SpellApplier.staffBoost(player, BASE_DISTANCE + tier * DISTANCE_PER_TIER);

        // Captured before the teleport, so the departure effects below play at the origin.
        Vec3 startPos = player.position();

        // --- Raycast at the exact diagonal the player is looking ---
        Vec3 hitPos = SpellRaycast.blockRaycastEnd(player, maxDistance);
        // This is measured from the eyes, although the teleport puts the feet at hitPos.
        double actualDistance = eye.distanceTo(hitPos);

        // True when the ray stopped at a block before reaching full range
        boolean hitBlock = actualDistance < maxDistance - 0.5;

        // Particles along the flight path, only when a block was hit
        if (hitBlock) {
            SpellRaycast.spawnParticlesAlongLine(level, eye, hitPos, WHITE_DUST, 1.0, 400, 0.3);
        }

        // Teleport exactly to the raycast end point (body at feet)
        player.teleportTo(level, hitPos.x, hitPos.y, hitPos.z, Set.of(),
                player.getYRot(), player.getXRot(), true);

        // Arrival effects
        level.sendParticles(WHITE_DUST,
            hitPos.x, hitPos.y + 0.5, hitPos.z, 300, 0.3, 1.0, 0.3, 0.0);
        level.sendParticles(YELLOW_DUST,
            hitPos.x, hitPos.y + 0.5, hitPos.z, 100, 0.5, 1.0, 0.5, 0.0);
        // The player has already moved, so this sound plays at the arrival point.
        level.playSound(null, player.blockPosition(),
            SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.8f);

        // Departure effects
        level.sendParticles(WHITE_DUST,
            startPos.x, startPos.y + 1, startPos.z, 80, 0.4, 1.0, 0.4, 0.0);
        level.sendParticles(YELLOW_DUST,
            startPos.x, startPos.y + 1, startPos.z, 40, 0.3, 1.0, 0.3, 0.0);

        // $EFFECT — Schedules a secondary Enderman teleport sound at the origin 5 ticks (~0.25 s) after casting
        // Emit a secondary lower-pitched "afterimage" sound at the departure position 5 ticks later.
        DelayedSoundScheduler.schedule(level, new BlockPos(
            (int) startPos.x, (int) startPos.y, (int) startPos.z),
            SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS,
            1.0f, 0.8f, 5);
    }
}
