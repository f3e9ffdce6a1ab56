/*
 * Makes the minotaur stand still and roar for 30 ticks when it gains a target that has never
 * damaged it. canUse records the current target on every call, so a roar fires on each change of
 * target, not once per entity. start and stop drive the synced roaring flag, and tick keeps
 * cancelling navigation so other goals cannot move the mob.
 */
package com.example.entity;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * When the minotaur acquires a new target that has not attacked it before,
 * it stands still and roars for a short time before it charges.
 */
public class MinotaurRoarGoal extends Goal {
    private static final int ROAR_DURATION_TICKS = 30;

    private final MinotaurEntity minotaur;
    private LivingEntity previousTarget;
    private int roarTicksRemaining;

    public MinotaurRoarGoal(MinotaurEntity minotaur) {
        this.minotaur = minotaur;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = minotaur.getTarget();
        // A roar triggers on a change from A to B and again when switching back to A, because only
        // the last target is remembered.
        boolean newTarget = target != null && target != previousTarget;
        if (target != null) {
            previousTarget = target;
        }
        return newTarget && !minotaur.hasAttackedMeBefore(target);
    }

    @Override
    public boolean canContinueToUse() {
        return roarTicksRemaining > 0;
    }

    @Override
    public void start() {
        roarTicksRemaining = ROAR_DURATION_TICKS;
        minotaur.getNavigation().stop();
        minotaur.setRoaring(true);
        minotaur.playSound(SoundEvents.RAVAGER_ROAR, 4.0f, 0.6f);
    }

    @Override
    public void stop() {
        minotaur.setRoaring(false);
    }

    @Override
    public void tick() {
        roarTicksRemaining--;
        minotaur.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }
}
