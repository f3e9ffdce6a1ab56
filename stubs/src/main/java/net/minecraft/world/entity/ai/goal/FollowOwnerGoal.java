// Stand-in for Minecraft's FollowOwnerGoal: a pet walks after its owner, or jumps to them when far.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class FollowOwnerGoal extends Goal {
    private final TamableAnimal tamable;
    private LivingEntity owner;
    private final double speedModifier;
    private final float startDistance;
    private final float stopDistance;
    private int timeToRecalcPath;

    public FollowOwnerGoal(TamableAnimal tamable, double speedModifier, float startDistance, float stopDistance) {
        this.tamable = tamable;
        this.speedModifier = speedModifier;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity o = tamable.getOwner();
        if (o == null || tamable.unableToMoveToOwner() || o.isSpectator()) return false;
        if (tamable.distanceToSqr(o) < startDistance * (double) startDistance) return false;
        owner = o;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return owner != null && !tamable.getNavigation().isDone() && !tamable.unableToMoveToOwner()
                && tamable.distanceToSqr(owner) > stopDistance * (double) stopDistance;
    }

    /**
     * Minecraft's start also sets the water pathfinding malus to zero and its stop restores it;
     * this stub leaves the malus alone.
     */
    @Override public void start() { timeToRecalcPath = 0; }

    @Override
    public void stop() {
        owner = null;
        tamable.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (owner == null) return;
        // This stub looks at the owner even when about to teleport, whereas Minecraft looks only
        // when not teleporting.
        tamable.getLookControl().setLookAt(owner, 10f, tamable.getMaxHeadYRot());
        if (--timeToRecalcPath <= 0) {
            timeToRecalcPath = 10;
            if (tamable.shouldTryTeleportToOwner()) tamable.tryToTeleportToOwner();
            else tamable.getNavigation().moveTo(owner, speedModifier);
        }
    }
}
