// Stand-in for Minecraft's BreedGoal: an animal in love walks to a partner in love and they have a baby.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;

public class BreedGoal extends Goal {
    protected final Animal animal;
    protected Animal partner;
    private final double speedModifier;
    private int loveTime;

    public BreedGoal(Animal animal, double speedModifier) {
        this.animal = animal;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!animal.isInLove()) return false;
        partner = null;
        double best = 64;
        // This stub scans every entity in the level, whereas Minecraft checks only nearby animals
        // that pass its targeting conditions.
        for (Entity e : animal.level().getAllEntities()) {
            if (e instanceof Animal other && animal.canMate(other)) {
                double d = animal.distanceToSqr(other);
                if (d < best) { best = d; partner = other; }
            }
        }
        return partner != null;
    }

    @Override
    public boolean canContinueToUse() {
        // Unlike Minecraft, this stub does not stop when the partner is panicking.
        return partner != null && partner.isAlive() && partner.isInLove() && loveTime < 60;
    }

    @Override
    public void stop() {
        partner = null;
        loveTime = 0;
    }

    @Override
    public void tick() {
        animal.getLookControl().setLookAt(partner, 10f, animal.getMaxHeadYRot());
        animal.getNavigation().moveTo(partner, speedModifier);
        loveTime++;
        if (loveTime >= 60 && animal.distanceToSqr(partner) < 9 && animal.level() instanceof ServerLevel level) {
            animal.spawnChildFromBreeding(level, partner);
        }
    }
}
