package com.example.quest;

import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.npc.villager.Villager;

/**
 * Makes a quest-giver villager look at, and track, a nearby player who
 * qualifies for one of their quests. Activates when such a player is
 * within {@link #RANGE} blocks, and stops when the player dies, leaves
 * range, or {@link QuestGiverMarkerManager#playerNeedsQuest} returns false.
 *
 * <p>{@link #checkExtraStartConditions} performs the target scan directly,
 * caching the result in {@link #target} so {@link #start} and {@link #tick}
 * never need to search again.
 *
 * <p>Particle type is {@link ParticleTypes#HAPPY_VILLAGER} and is emitted
 * just above the villager's eye height at a 10-tick cadence.
 */
public class LookAtQuestPlayerBehavior extends Behavior<Villager> {

    /** Search radius in blocks. */
    private static final double RANGE    = 5.0;
    /**
     * Squared so it can be compared with distanceToSqr without a square root (5.0 gives 25.0).
     */
    private static final double RANGE_SQ = RANGE * RANGE;

    /** Cached target, resolved in checkExtraStartConditions. */
    private ServerPlayer target;

    public LookAtQuestPlayerBehavior() {
        // No required memories — activation is driven entirely by
        // QuestGiverMarkerManager.playerNeedsQuest, not sensors.
        super(Map.of());
    }

    // ─────────────────────────────────────────────────────────────
    // Behavior lifecycle
    // ─────────────────────────────────────────────────────────────

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, Villager villager) {
        // The cached target is what start and tick use. start only runs after this returns true,
        // so target is non-null there.
        target = findQualifyingPlayer(level, villager);
        return target != null;
    }

    @Override
    protected void start(ServerLevel level, Villager villager, long gameTime) {
        // 30 degrees is the maximum yaw and pitch change per call.
        villager.getLookControl().setLookAt(target, 30.0f, 30.0f);
    }

    @Override
    protected boolean canStillUse(ServerLevel level, Villager villager, long gameTime) {
        // Re-checked every tick, and any failed condition ends the behavior, which then calls
        // stop.
        return target != null
                && target.isAlive()
                && villager.distanceToSqr(target) <= RANGE_SQ
                && QuestGiverMarkerManager.playerNeedsQuest(target, villager.getUUID());
    }

    @Override
    protected void tick(ServerLevel level, Villager villager, long gameTime) {
        villager.getLookControl().setLookAt(target, 30.0f, 30.0f);

        // Emit HAPPY_VILLAGER particles every 10 ticks just above eye height.
        if (villager.tickCount % 10 == 0) {
            // Three particles with a spread of 0.2 on each axis and zero speed.
            level.sendParticles(
                    ParticleTypes.HAPPY_VILLAGER,
                    villager.getX(), villager.getEyeY() + 0.3, villager.getZ(),
                    3, 0.2, 0.2, 0.2, 0.0);
        }
    }

    @Override
    protected void stop(ServerLevel level, Villager villager, long gameTime) {
        // Cleared so the behavior doesn't keep a reference to the player between activations.
        target = null;
    }

    // ─────────────────────────────────────────────────────────────
    // Helpers
    // ─────────────────────────────────────────────────────────────

    /**
     * Returns the first player within {@link #RANGE} who satisfies all
     * quest-giver preconditions for this villager, or null if none do.
     */
    private ServerPlayer findQualifyingPlayer(ServerLevel level, Villager villager) {
        // Scans every player in the level. The match returned is the first in getPlayers order,
        // not the nearest.
        List<ServerPlayer> nearby = level.getPlayers(p ->
                p.distanceToSqr(villager) <= RANGE_SQ
                && QuestGiverMarkerManager.playerNeedsQuest(p, villager.getUUID()));
        return nearby.isEmpty() ? null : nearby.get(0);
    }
}
