// Stand-in for Minecraft's GoalSelector: a mob's goals by priority (lower runs first), chosen and ticked each tick.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void removeGoal(Goal goal) {
        for (WrappedGoal w : List.copyOf(availableGoals)) {
            if (w.getGoal() == goal) {
                w.stop();
                availableGoals.remove(w);
            }
        }
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal w : List.copyOf(availableGoals)) {
            if (filter.test(w.getGoal())) {
                w.stop();
                availableGoals.remove(w);
            }
        }
    }

    public Set<WrappedGoal> getAvailableGoals() { return Collections.unmodifiableSet(availableGoals); }

    public List<WrappedGoal> getRunningGoals() {
        return availableGoals.stream().filter(WrappedGoal::isRunning).toList();
    }

    public void disableControlFlag(Goal.Flag flag) { disabledFlags.add(flag); }
    public void enableControlFlag(Goal.Flag flag) { disabledFlags.remove(flag); }

    /**
     * Stops running goals that can't go on; then, in priority order, starts each goal that can be used
     * and whose flags are free or held only by less urgent interruptible goals (which stop); then ticks the running ones.
     */
    public void tick() {
        for (WrappedGoal w : List.copyOf(availableGoals)) {
            if (w.isRunning() && (!w.canContinueToUse() || usesDisabled(w))) w.stop();
        }
        List<WrappedGoal> ordered = new ArrayList<>(availableGoals);
        ordered.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal w : ordered) {
            if (w.isRunning() || usesDisabled(w) || !availableGoals.contains(w)) continue;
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

    private boolean usesDisabled(WrappedGoal w) {
        for (Goal.Flag f : w.getFlags()) if (disabledFlags.contains(f)) return true;
        return false;
    }
}
