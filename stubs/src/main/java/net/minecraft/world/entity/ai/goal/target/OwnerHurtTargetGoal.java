// Stand-in for Minecraft's OwnerHurtTargetGoal: a pet targets whatever its owner last hit.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class OwnerHurtTargetGoal extends OwnerHurtByTargetGoal {
    public OwnerHurtTargetGoal(TamableAnimal tameAnimal) {
        super(tameAnimal);
    }

    @Override protected LivingEntity candidate(LivingEntity owner) { return owner.getLastHurtMob(); }
    @Override protected int stamp(LivingEntity owner) { return owner.getLastHurtMobTimestamp(); }
}
