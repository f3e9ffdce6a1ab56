package com.example.spells;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Visual-rotation helpers for spell projectiles, keeping their facing aligned with
 * their velocity.
 */
public final class SpellArrowUtil {

    private SpellArrowUtil() {}

    /**
     * Snaps a projectile's rotation to match its current velocity vector.
     * Does nothing when the entity is (nearly) at rest.
     *
     * @param entity the projectile whose rotation should follow its velocity
     */
    public static void syncRotationToVelocity(Entity entity) {
        Vec3 v = entity.getDeltaMovement();
        // A squared length of 1.0E-6 is a speed of 0.001 blocks per tick. Below that, atan2 gives
        // no meaningful heading, so the last rotation is kept.
        if (v.lengthSqr() < 1.0E-6) return;
        double horizontalDist = v.horizontalDistance();
        float newYaw = (float)(Mth.atan2(v.x, v.z) * (180.0 / Math.PI));
        float newPitch = (float)(Mth.atan2(v.y, horizontalDist) * (180.0 / Math.PI));
        // The previous rotation is shifted to within 180° of the new one, so interpolation takes
        // the short way round. For example, with an old yaw of 170 and a new yaw of -170, yRotO
        // becomes -190, a 20° step.
        entity.yRotO = newYaw - Mth.wrapDegrees(newYaw - entity.yRotO);
        entity.xRotO = newPitch - Mth.wrapDegrees(newPitch - entity.xRotO);
        entity.setYRot(newYaw);
        entity.setXRot(newPitch);
    }

    /**
     * Keeps the prior tick's position in sync with the current one after an
     * instantaneous teleport, so the renderer does not interpolate from the
     * pre-teleport position to the new one, then re-syncs the rotation.
     *
     * @param entity the projectile that just teleported
     */
    public static void syncAfterTeleport(Entity entity) {
        // Setting the previous-tick position equal to the current one leaves no distance for the
        // renderer to interpolate across.
        entity.xo = entity.getX();
        entity.yo = entity.getY();
        entity.zo = entity.getZ();
        syncRotationToVelocity(entity);
    }
}
