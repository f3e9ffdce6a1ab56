// Stand-in for Minecraft's AdvancementProgress: which criteria of one advancement a player has met.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(Set<String> criteria) {
        this.criteria = Set.copyOf(criteria);
    }

    /** Done when every criterion is met. */
    public boolean isDone() {
        return !criteria.isEmpty() && done.containsAll(criteria);
    }

    public boolean grantProgress(String criterion) {
        return criteria.contains(criterion) && done.add(criterion);
    }

    public Iterable<String> getCompletedCriteria() { return Set.copyOf(done); }
}
