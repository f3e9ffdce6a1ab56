package com.example.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Invisible hitbox part for the rear of a NightstalkerDrake. It is not saved,
 * passes damage on to its parent drake and takes its size from the parent's scale.
 */
public class NightstalkerDrakeRearPart extends Entity {
    /**
     * The parent is stored by network entity id and is -1 until setParent. An id that matches
     * nothing, or matches something other than a drake, counts as no parent.
     */
    private static final EntityDataAccessor<Integer> DATA_PARENT_ID =
            SynchedEntityData.defineId(NightstalkerDrakeRearPart.class, EntityDataSerializers.INT);
    /**
     * Server ticks without a parent before the part discards itself.
     */
    private static final int ORPHAN_GRACE_TICKS = 100;

    public NightstalkerDrakeRearPart(EntityType<? extends NightstalkerDrakeRearPart> entityType, Level level) {
        super(entityType, level);
        // With noPhysics the part does not collide with blocks as it follows the parent.
        this.noPhysics = true;
    }

    public void setParent(NightstalkerDrakeEntity parent) {
        this.entityData.set(DATA_PARENT_ID, parent.getId());
        this.setPos(parent.getX(), parent.getY(), parent.getZ());
        this.setYRot(parent.getYRot());
        this.setYHeadRot(parent.getYRot());
        this.setXRot(0f);
    }

    @Override
    public void tick() {
        super.tick();
        // Self-despawn if the parent has been gone for too long.
        if (!this.level().isClientSide()) {
            if (getParent() == null) {
                // Discarded on the 101st server tick in a row without a parent; finding the parent
                // again resets the count. The client never discards.
                if (++this.orphanTicks > ORPHAN_GRACE_TICKS) {
                    this.discard();
                }
            } else {
                this.orphanTicks = 0;
            }
        }
    }

    private int orphanTicks = 0;

    public @Nullable NightstalkerDrakeEntity getParent() {
        Entity entity = this.level().getEntity(this.entityData.get(DATA_PARENT_ID));
        return entity instanceof NightstalkerDrakeEntity drake ? drake : null;
    }

    /**
     * Unscaled size of the rear hitbox; scaled by the parent's scale attribute.
     */
    static final float REAR_HITBOX_WIDTH = 3.0f;
    private static final float REAR_HITBOX_HEIGHT = 4.1f;

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        // Without a parent the part falls back to the type size of 1.95 by 4.1.
        NightstalkerDrakeEntity parent = this.getParent();
        if (parent == null) {
            return super.getDimensions(pose);
        }
        float scale = (float) parent.getAttributeValue(Attributes.SCALE);
        // A scale of 1 gives 3.0 by 4.1, and a scale of 2 gives 6.0 by 8.2.
        return EntityDimensions.scalable(REAR_HITBOX_WIDTH, REAR_HITBOX_HEIGHT).scale(scale);
    }

    @Override
    public boolean isPickable() {
        // Lets players target the part; damage is passed to the parent in hurtServer.
        return true;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_PARENT_ID, -1);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // no-op; these parts aren't persisted
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // no-op; these parts aren't persisted
    }

    @Override
    public boolean shouldBeSaved() {
        // The part is never written with the chunk, so after a reload it only exists if it is
        // spawned again.
        return false;
    }

    @Override
    public boolean canAddPassenger(Entity passenger) {
        return false;
    }

    @Override
    public InteractionResult interact(Player player,
                                      InteractionHand hand, Vec3 location) {
        // The part itself has no interaction.
        return InteractionResult.PASS;
    }

    /**
     * Delegate damage to the parent so the player hits a drake as a 2-part target.
     */
    @Override
    public boolean hurtServer(ServerLevel level,
                              DamageSource source, float amount) {
        NightstalkerDrakeEntity parent = this.getParent();
        if (parent != null) {
            // The parent's own hurt rules and result apply at full damage. With no parent, the hit
            // is ignored and reported as failed.
            return parent.hurtServer(level, source, amount);
        }
        return false;
    }
}
