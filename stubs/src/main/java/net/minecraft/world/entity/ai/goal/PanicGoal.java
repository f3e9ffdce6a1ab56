// Stand-in for Minecraft's PanicGoal: a hurt (or burning) mob runs to a random spot nearby.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

public class PanicGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected double posX;
    protected double posY;
    protected double posZ;

    public PanicGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    protected boolean shouldPanic() {
        return mob.getLastHurtByMob() != null || mob.isOnFire();
    }

    @Override
    public boolean canUse() {
        if (!shouldPanic()) return false;
        // Any x and z within 5 blocks is taken unchecked; Minecraft searches for a reachable
        // random position instead.
        posX = mob.getX() + mob.getRandom().nextInt(11) - 5;
        posY = mob.getY();
        posZ = mob.getZ() + mob.getRandom().nextInt(11) - 5;
        return true;
    }

    @Override public void start() { mob.getNavigation().moveTo(posX, posY, posZ, speedModifier); }
    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
}
