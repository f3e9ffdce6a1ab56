// Stand-in for Minecraft's FollowParentGoal: a baby animal follows the nearest adult of its kind.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;

public class FollowParentGoal extends Goal {
    private final Animal animal;
    private Animal parent;
    private final double speedModifier;
    private int timeToRecalcPath;

    public FollowParentGoal(Animal animal, double speedModifier) {
        this.animal = animal;
        this.speedModifier = speedModifier;
    }

    @Override
    public boolean canUse() {
        if (animal.getAge() >= 0) return false;
        Animal best = null;
        double bestDist = Double.MAX_VALUE;
        // Minecraft searches a box 8 blocks out and 4 up and down, and matches subclasses; this
        // stub needs the exact class within 8 blocks' distance.
        for (Entity e : animal.level().getAllEntities()) {
            if (e == animal || e.getClass() != animal.getClass() || ((Animal) e).getAge() < 0) continue;
            double d = animal.distanceToSqr(e);
            if (d <= 64 && d < bestDist) { bestDist = d; best = (Animal) e; }
        }
        if (best == null || bestDist < 9) return false;
        parent = best;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        if (animal.getAge() >= 0 || parent == null || !parent.isAlive()) return false;
        double d = animal.distanceToSqr(parent);
        return d >= 9 && d <= 256;
    }

    @Override public void start() { timeToRecalcPath = 0; }
    @Override public void stop() { parent = null; }

    @Override
    public void tick() {
        if (--timeToRecalcPath <= 0) {
            timeToRecalcPath = 10;
            animal.getNavigation().moveTo(parent, speedModifier);
        }
    }
}
