/*
 * Makes the drake stop and roar when it locks onto a new player target. canUse records every
 * non-null target, so the same target never triggers it twice. start sets an 80-tick countdown,
 * flags the drake as roaring and plays a loud roar. tick counts down and keeps movement halted,
 * canContinueToUse ends the goal at zero, and stop clears the roaring flag.
 */
package com.example.entity;

import com.example.sound.ModSoundEvents;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class NightstalkerDrakeRoarGoal extends Goal {
    private static final int ROAR_DURATION_TICKS = 80;

    private final NightstalkerDrakeEntity drake;
    private LivingEntity previousTarget;
    private int roarTicksRemaining;

    public NightstalkerDrakeRoarGoal(NightstalkerDrakeEntity drake) {
        this.drake = drake;
        // Claiming MOVE and JUMP keeps lower-priority goals that need those flags from running
        // while the roar lasts.
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        // Only a newly acquired target should trigger the roar. After it finishes, the goal
        // stays dormant until the target changes again (detected across ticks via previousTarget).
        LivingEntity currentTarget = this.drake.getTarget();
        boolean targetChanged = currentTarget != null && currentTarget != this.previousTarget;
        if (currentTarget != null) this.previousTarget = currentTarget;
        // A non-player target still updates previousTarget, so a later switch from that mob to a
        // player does start a roar.
        return targetChanged && currentTarget instanceof Player;
    }

    @Override
    public boolean canContinueToUse() {
        return this.roarTicksRemaining > 0;
    }

    @Override
    public void start() {
        this.roarTicksRemaining = ROAR_DURATION_TICKS;
        this.drake.getNavigation().stop();
        this.drake.setRoaring(true);
        this.drake.playSound(ModSoundEvents.NIGHTSTALKER_DRAKE_ROAR, 4.0F, 1.0F);
    }

    @Override
    public void stop() {
        this.drake.setRoaring(false);
    }

    @Override
    public void tick() {
        this.roarTicksRemaining--;
        // Navigation is stopped on every tick, not only in start, so any path set during the roar
        // is dropped at once.
        this.drake.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }
}
