// Stand-in for Minecraft's WrappedGoal: a goal with its priority and whether it runs.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public Goal getGoal() { return goal; }
    public int getPriority() { return priority; }
    public boolean isRunning() { return running; }

    /** Whether this goal may push {@code other} aside (it is more urgent and {@code other} allows it). */
    public boolean canBeReplacedBy(WrappedGoal other) {
        return isInterruptable() && other.getPriority() < priority;
    }

    @Override public boolean canUse() { return goal.canUse(); }
    @Override public boolean canContinueToUse() { return goal.canContinueToUse(); }
    @Override public boolean isInterruptable() { return goal.isInterruptable(); }
    @Override public boolean requiresUpdateEveryTick() { return goal.requiresUpdateEveryTick(); }
    @Override public EnumSet<Flag> getFlags() { return goal.getFlags(); }
    @Override public void tick() { goal.tick(); }

    @Override
    public void start() {
        if (running) return;
        running = true;
        goal.start();
    }

    @Override
    public void stop() {
        if (!running) return;
        running = false;
        goal.stop();
    }
}
