// Stand-in for Minecraft's NearestAttackableTargetGoal: targets the nearest entity of a class that passes the checks.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    protected LivingEntity target;
    protected TargetingConditions targetConditions;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, TargetingConditions.Selector selector) {
        this(mob, targetType, 10, mustSee, false, selector);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach, TargetingConditions.Selector selector) {
        // The mustReach argument is dropped; with it set, Minecraft also demands a path to the
        // candidate.
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.targetConditions = TargetingConditions.forCombat().range(getFollowDistance()).selector(selector);
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        findTarget();
        return target != null;
    }

    protected void findTarget() {
        target = null;
        if (!(mob.level() instanceof ServerLevel level)) return;
        targetConditions.range(getFollowDistance());
        double best = Double.MAX_VALUE;
        // Every loaded entity is scanned; Minecraft searches only a box around the mob sized by
        // the follow range.
        for (Entity e : level.getAllEntities()) {
            if (!targetType.isInstance(e)) continue;
            LivingEntity candidate = (LivingEntity) e;
            if (!canAttack(candidate, targetConditions)) continue;
            double d = mob.distanceToSqr(candidate);
            if (d < best) { best = d; target = candidate; }
        }
    }

    @Override
    public void start() {
        mob.setTarget(target);
        targetMob = target;
    }

    public void setTarget(LivingEntity target) { this.target = target; }
}
