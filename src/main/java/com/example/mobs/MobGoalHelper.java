package com.example.mobs;

import java.lang.reflect.Field;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;

/**
 * Utility helpers for adding custom goals to vanilla mobs.
 *
 * All reflection is done here once so the rest of the mod stays clean.
 */
public final class MobGoalHelper {

    /**
     * This holds Mob's goalSelector field, opened once here and reused for every injection.
     */
    private static Field goalSelectorField;

    static {
        try {
            // The field is looked up by name. If it is absent, the static initializer throws and
            // every later use of this class fails.
            goalSelectorField = Mob.class.getDeclaredField("goalSelector");
            goalSelectorField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException("[AdventurerMod] Could not locate goalSelector field in Mob", e);
        }
    }

    private MobGoalHelper() {}

    // -------------------------------------------------------------------------
    //  TELEPORT GOAL
    // -------------------------------------------------------------------------

    /**
     * Adds a {@link TeleportToPlayerGoal} to the mob if it doesn't already have one.
     *
     * Priority 1 so it fires before any melee/ranged attack goals.
     */
    public static void addTeleportGoal(Mob mob, ServerLevel serverLevel) {
        try {
            GoalSelector gs = (GoalSelector) goalSelectorField.get(mob);

            // Prevent duplicates if called more than once
            boolean alreadyHasGoal = gs.getAvailableGoals().stream()
                .anyMatch(wrapped -> wrapped.getGoal() instanceof TeleportToPlayerGoal);
            // Only the goal's class is checked, so repeat calls on one mob add nothing, whatever
            // serverLevel is passed.
            if (alreadyHasGoal) return;

            // Priority 1 ranks this goal ahead of every goal with a higher number.
            gs.addGoal(1, new TeleportToPlayerGoal(mob, serverLevel));

        } catch (IllegalAccessException e) {
            // A reflection failure is only logged, and the mob continues without the goal.
            System.err.println("[AdventurerMod] Could not inject TeleportToPlayerGoal: " + e.getMessage());
        }
    }

    // -------------------------------------------------------------------------
    //  AMBIENT PARTICLE GOAL
    // -------------------------------------------------------------------------

    /**
     * Adds an {@link AmbientParticleGoal} that emits {@code particle} around the mob
     * every {@code intervalTicks} ticks.
     *
     * The goal is added at priority 10 (low) so it never blocks movement or combat.
     * De-duplicates: if the mob already has a goal emitting the same particle type,
     * this call is a no-op.
     *
     * @param mob           The mob to decorate.
     * @param serverLevel   Used to broadcast particles to all players.
     * @param particle      Which particle to emit.
     * @param intervalTicks Ticks between emissions (20 = 1 s, 40 = 2 s …).
     */
    public static void addAmbientParticleGoal(Mob mob, ServerLevel serverLevel,
                                              ParticleOptions particle, int intervalTicks) {
        try {
            GoalSelector gs = (GoalSelector) goalSelectorField.get(mob);

            // Prevent duplicate particle goals for the same particle type
            boolean alreadyHasGoal = gs.getAvailableGoals().stream()
                .anyMatch(wrapped -> {
                    Goal goal = wrapped.getGoal();
                    // Duplicates are judged by the particle's equals() alone. A repeat call with
                    // the same particle but a different interval is ignored.
                    return goal instanceof AmbientParticleGoal apg
                        && apg.getParticle().equals(particle);
                });
            if (alreadyHasGoal) return;

            // Priority 10 puts this goal behind the teleport goal at 1.
            gs.addGoal(10, new AmbientParticleGoal(mob, serverLevel, particle, intervalTicks));

        } catch (IllegalAccessException e) {
            System.err.println("[AdventurerMod] Could not inject AmbientParticleGoal: " + e.getMessage());
        }
    }
}
