// Stand-in for Minecraft's OwnerHurtByTargetGoal: a pet targets whoever hurt its owner.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class OwnerHurtByTargetGoal extends TargetGoal {
    private final TamableAnimal tameAnimal;
    private LivingEntity ownerLastHurtBy;
    private int timestamp;

    public OwnerHurtByTargetGoal(TamableAnimal tameAnimal) {
        super(tameAnimal, false);
        this.tameAnimal = tameAnimal;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (!tameAnimal.isTame() || tameAnimal.isOrderedToSit()) return false;
        LivingEntity owner = tameAnimal.getOwner();
        if (owner == null) return false;
        ownerLastHurtBy = candidate(owner);
        return stamp(owner) != timestamp && canAttack(ownerLastHurtBy, TargetingConditions.forCombat())
                && tameAnimal.wantsToAttack(ownerLastHurtBy, owner);
    }

    @Override
    public void start() {
        // Minecraft's goal calls mob.setTarget here; this stub only stores the attacker in
        // targetMob before calling super.start().
        targetMob = ownerLastHurtBy;
        LivingEntity owner = tameAnimal.getOwner();
        if (owner != null) timestamp = stamp(owner);
        super.start();
    }

    /** Whom the pet goes for: whoever last hurt the owner. */
    protected LivingEntity candidate(LivingEntity owner) { return owner.getLastHurtByMob(); }

    /** When that last happened. */
    protected int stamp(LivingEntity owner) { return owner.getLastHurtByMobTimestamp(); }
}
