package com.example.mobs;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Teleports the mob near the nearest player approximately every 200 ticks (10 s)
 * when the player is at least {@link #MIN_TRIGGER_DISTANCE} blocks away and no more than
 * {@link #MAX_TRIGGER_DISTANCE} blocks away.
 *
 * Priority 1 so it fires before attack/melee goals.
 */
public class TeleportToPlayerGoal extends Goal {

    /** How many ticks between teleport triggers. 200 ticks = 10 s cooldown after each teleport. */
    private static final int COOLDOWN_TICKS = 200;

    /**
     * Both bounds are compared against distanceTo between the mob and a player, in blocks.
     */
    private static final double MIN_TRIGGER_DISTANCE = 1.0;
    private static final double MAX_TRIGGER_DISTANCE = 10.0;

    private final Mob         mob;
    private final ServerLevel serverLevel;

    /**
     * ticksLeft is not reset between activations. The first teleport needs 400 counted ticks, and
     * later ones need COOLDOWN_TICKS.
     */
    private int ticksLeft = 400;

    public TeleportToPlayerGoal(Mob mob, ServerLevel serverLevel) {
        this.mob         = mob;
        this.serverLevel = serverLevel;
        this.setFlags(EnumSet.noneOf(Goal.Flag.class));
    }

    @Override
    public boolean canUse() {
        if (!mob.isAlive()) return false;
        return hasPlayerInRange();
    }

    // Don't keep running every tick – handled via countdown in tick()
    @Override
    public boolean canContinueToUse() { return false; }

    private boolean hasPlayerInRange() {
        // Only players in the mob's own level count, and any one of them within range lets the
        // goal start.
        return serverLevel.getServer().getPlayerList().getPlayers().stream()
            .filter(p -> p.level() == serverLevel)
            .anyMatch(p -> {
                double dist = mob.distanceTo(p);
                return dist >= MIN_TRIGGER_DISTANCE && dist <= MAX_TRIGGER_DISTANCE;
            });
    }

    @Override
    public void tick() {
        if (--ticksLeft > 0) return;
        // The cooldown restarts before any checks, so an attempt that ends early still waits a
        // full COOLDOWN_TICKS.
        ticksLeft = COOLDOWN_TICKS;

        List<ServerPlayer> players = serverLevel.getServer().getPlayerList().getPlayers()
            .stream().filter(p -> p.level() == serverLevel).toList();
        if (players.isEmpty()) return;

        ServerPlayer target = players.stream()
            .min(Comparator.comparingDouble(mob::distanceTo))
            .orElse(null);
        if (target == null) return;

        double dist = mob.distanceTo(target);
        // The range is rechecked against the nearest player only.
        if (dist < MIN_TRIGGER_DISTANCE || dist > MAX_TRIGGER_DISTANCE) return;

        // Spawn portal particles at current position
        serverLevel.sendParticles(ParticleTypes.PORTAL,
            mob.getX(), mob.getY() + 1, mob.getZ(),
            100, 0.3, 1.0, 0.3, 1.0);
        // These departure effects fire before the landing search, so they play even when the move
        // is then skipped.
        serverLevel.playSound(null, mob.getX(), mob.getY(), mob.getZ(),
            SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.0f, 1.1f);

        // Find a safe landing spot 4-5 blocks from the player (never fully on top of them)
        BlockPos landPos = findSafeLandingPos(target);
        if (landPos == null) return;   // no safe spot found — skip this teleport

        // Adding 0.5 centres the mob in the block column. Y is the block directly above the solid
        // floor.
        mob.teleportTo(landPos.getX() + 0.5, landPos.getY(), landPos.getZ() + 0.5);

        // Spawn portal particles at destination
        serverLevel.sendParticles(ParticleTypes.PORTAL,
            mob.getX(), mob.getY() + 1, mob.getZ(),
            300, 0.3, 1.0, 0.3, 1.0);
    }

    /**
     * Finds a solid floor position with air above (and air one block further up)
     * at horizontal distance 4–5 blocks from the player.
     *
     * @return a landing BlockPos, or null if no valid spot was found.
     */
    private BlockPos findSafeLandingPos(ServerPlayer target) {
        BlockPos playerPos = target.blockPosition();
        Random   rng       = new Random(); // fresh random so results vary each teleport

        // Try up to 16 candidate angles
        for (int attempt = 0; attempt < 16; attempt++) {
            // Distance between 4.0 and 5.0 blocks (exclusive upper bound → 4 or 5)
            int    dist  = 4 + rng.nextInt(2);
            double angle = rng.nextDouble() * Math.PI * 2;
            // Rounding puts the candidate on the block grid. For example, dist 4 at 30° gives dx =
            // round(3.46) = 3 and dz = round(2.0) = 2.
            int    dx    = (int) Math.round(Math.cos(angle) * dist);
            int    dz    = (int) Math.round(Math.sin(angle) * dist);
            if (dx == 0 && dz == 0) dx = dist; // never land exactly on the player column

            // Check Y levels from player Y+1 down to player Y-3
            for (int dy = 1; dy >= -3; dy--) {
                // Heights run from +1 down to -3 and the first match wins, so higher spots are
                // preferred.
                BlockPos candidate = playerPos.offset(dx, dy, dz);
                BlockPos below     = candidate.below();
                // Require: solid floor, air at feet, air at head
                boolean floorSolid = serverLevel.getBlockState(below).isSolid();
                // "Clear" means not solid, which need not be air.
                boolean feetClear  = !serverLevel.getBlockState(candidate).isSolid();
                boolean headClear  = !serverLevel.getBlockState(candidate.above()).isSolid();
                if (floorSolid && feetClear && headClear) {
                    return candidate;
                }
            }
        }
        // This point is reached after 16 angles × 5 heights = 80 probes with no match.
        return null; // no safe spot found
    }
}
