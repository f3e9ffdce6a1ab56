// Stand-in for Minecraft's SitWhenOrderedToGoal: a tamed pet sits while ordered to.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class SitWhenOrderedToGoal extends Goal {
    private final TamableAnimal mob;

    public SitWhenOrderedToGoal(TamableAnimal mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP, Flag.MOVE));
    }

    @Override public boolean canContinueToUse() { return mob.isOrderedToSit(); }

    @Override
    public boolean canUse() {
        // Minecraft's version also requires the pet to be on the ground; this stub does not check
        // that.
        if (!mob.isTame() || mob.isInWater()) return false;
        LivingEntity owner = mob.getOwner();
        if (owner != null && mob.distanceToSqr(owner) < 144 && owner.getLastHurtByMob() != null) return false;
        return mob.isOrderedToSit();
    }

    @Override
    public void start() {
        mob.getNavigation().stop();
        mob.setInSittingPose(true);
    }

    @Override
    public void stop() { mob.setInSittingPose(false); }
}
