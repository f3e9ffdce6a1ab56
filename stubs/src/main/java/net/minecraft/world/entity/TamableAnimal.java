// Stand-in for Minecraft's TamableAnimal: an animal a player can tame, order to sit, and have follow them.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Only the sit order and riding are checked here; Minecraft's version also counts a leashed pet as
 * unable to move to its owner.
 */
public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private EntityReference<LivingEntity> owner;
    private boolean tame;
    private boolean orderedToSit;
    private boolean inSittingPose;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() { return tame; }

    public void setTame(boolean tame, boolean applyTamingSideEffects) {
        this.tame = tame;
        if (applyTamingSideEffects) applyTamingSideEffects();
    }

    protected void applyTamingSideEffects() {}

    public void tame(Player player) {
        setTame(true, true);
        setOwner(player);
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner == null ? null : EntityReference.of(owner);
    }

    @Override
    public EntityReference<LivingEntity> getOwnerReference() { return owner; }

    public void setOwnerReference(EntityReference<LivingEntity> owner) { this.owner = owner; }

    @Override
    public LivingEntity getOwner() {
        return owner == null ? null : owner.getEntity(level(), LivingEntity.class);
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return owner != null && owner.matches(entity);
    }

    public boolean isOrderedToSit() { return orderedToSit; }
    public void setOrderedToSit(boolean sit) { orderedToSit = sit; }
    public boolean isInSittingPose() { return inSittingPose; }
    public void setInSittingPose(boolean sitting) { inSittingPose = sitting; }

    @Override
    public boolean isAlliedTo(Entity other) {
        if (isTame()) {
            LivingEntity o = getOwner();
            if (other == o) return true;
            if (o != null) return o.isAlliedTo(other);
        }
        return super.isAlliedTo(other);
    }

    /** Sitting, riding or leashed pets can't walk to their owner. */
    public boolean unableToMoveToOwner() {
        return isOrderedToSit() || isPassenger();
    }

    public boolean shouldTryTeleportToOwner() {
        LivingEntity o = getOwner();
        return o != null && distanceToSqr(o) >= 144.0;
    }

    /** Jumps next to the owner. */
    public void tryToTeleportToOwner() {
        LivingEntity o = getOwner();
        if (o == null) return;
        BlockPos p = o.blockPosition();
        // The pet always lands at a fixed offset from the owner's block, with no check for room or
        // footing. Minecraft's version tries random spots near the owner and moves only to a safe
        // one.
        teleportTo(p.getX() + 1.5, p.getY(), p.getZ() + 0.5);
        getNavigation().stop();
    }

    public boolean wantsToAttack(LivingEntity target, LivingEntity owner) { return true; }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        if (owner != null) output.store("Owner", net.minecraft.core.UUIDUtil.CODEC, owner.getUUID());
        output.putBoolean("Sitting", orderedToSit);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        owner = input.read("Owner", net.minecraft.core.UUIDUtil.CODEC).map(EntityReference<LivingEntity>::new).orElse(null);
        tame = owner != null;
        orderedToSit = input.getBooleanOr("Sitting", false);
        inSittingPose = orderedToSit;
    }
}
