// Stand-in for Minecraft's GoalSelector: a mob's goals by priority (lower runs first), chosen and ticked each tick.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public Set<WrappedGoal> getAvailableGoals() { return Collections.unmodifiableSet(availableGoals); }

    /**
     * Stops running goals that can't go on; then, in priority order, starts each goal that can be used
     * and whose flags are free or held only by less urgent interruptible goals (which stop); then ticks the running ones.
     */
    public void tick() {
        for (WrappedGoal w : List.copyOf(availableGoals)) {
            if (w.isRunning() && !w.canContinueToUse()) w.stop();
        }
        List<WrappedGoal> ordered = new ArrayList<>(availableGoals);
        ordered.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal w : ordered) {
            if (w.isRunning() || !availableGoals.contains(w)) continue;
            List<WrappedGoal> blockers = new ArrayList<>();
            boolean free = true;
            for (WrappedGoal other : availableGoals) {
                if (other == w || !other.isRunning() || Collections.disjoint(other.getFlags(), w.getFlags())) continue;
                if (other.canBeReplacedBy(w)) blockers.add(other); else { free = false; break; }
            }
            if (!free || !w.canUse()) continue;
            blockers.forEach(WrappedGoal::stop);
            w.start();
        }
        for (WrappedGoal w : List.copyOf(availableGoals)) {
            if (w.isRunning()) w.tick();
        }
    }
}
