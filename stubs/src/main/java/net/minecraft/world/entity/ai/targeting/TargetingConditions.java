// Stand-in for Minecraft's TargetingConditions: which living entities a mob may pick as a target.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    private final boolean isCombat;
    private double range = -1;
    private Selector selector;

    private TargetingConditions(boolean isCombat) {
        this.isCombat = isCombat;
    }

    public static TargetingConditions forCombat() { return new TargetingConditions(true); }

    public TargetingConditions range(double range) { this.range = range; return this; }
    public TargetingConditions selector(Selector selector) { this.selector = selector; return this; }

    /** Whether {@code target} may be picked by {@code targeter} (which may be null). */
    public boolean test(ServerLevel level, LivingEntity targeter, LivingEntity target) {
        if (targeter == target || !target.canBeSeenByAnyone()) return false;
        if (selector != null && !selector.test(target, level)) return false;
        if (targeter != null) {
            if (isCombat && (!targeter.canAttack(target) || targeter.isAlliedTo(target))) return false;
            if (range > 0 && targeter.distanceToSqr(target) > range * range) return false;
        }
        return true;
    }

    @FunctionalInterface
    public interface Selector {
        boolean test(LivingEntity entity, ServerLevel level);
    }
}
