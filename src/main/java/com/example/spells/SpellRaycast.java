package com.example.spells;

import com.example.RiftSwordItem;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Shared ray and area searches used by the spell implementations.
 */
public final class SpellRaycast {

    /** How far the end point of a block hit is pulled back from the block's face. */
    private static final double FACE_BACKOFF = 0.35;

    private SpellRaycast() {}

    /**
     * Living entities whose position lies within {@code radius} of {@code center}.
     * {@code exclude} (may be null) is never returned.
     */
    public static List<LivingEntity> entitiesInRadius(ServerLevel level, Vec3 center, double radius,
                                                      ServerPlayer exclude) {
        AABB box = new AABB(
                center.x - radius, center.y - radius, center.z - radius,
                center.x + radius, center.y + radius, center.z + radius);
        return level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != exclude && e.isAlive() && e.position().distanceTo(center) <= radius);
    }

    /**
     * Casts a block ray along the player's look. Never null: when nothing is hit the result's
     * type is {@link HitResult.Type#MISS}.
     */
    public static BlockHitResult blockRaycast(ServerPlayer player, double maxDistance) {
        Vec3 start = player.getEyePosition();
        Vec3 end = start.add(player.getLookAngle().scale(maxDistance));
        return player.level().clip(new ClipContext(
                start, end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player));
    }

    /**
     * The first block hit along the player's look, backed off a little from its face,
     * or the end of the ray when nothing is hit.
     */
    public static Vec3 blockRaycastEnd(ServerPlayer player, double maxDistance) {
        Vec3 look = player.getLookAngle();
        BlockHitResult hit = blockRaycast(player, maxDistance);
        if (hit.getType() == HitResult.Type.BLOCK) {
            return hit.getLocation().subtract(look.scale(FACE_BACKOFF));
        }
        return player.getEyePosition().add(look.scale(maxDistance));
    }

    /** The nearest living entity the look ray crosses within {@code maxDistance}, or {@code null} (the Rift Sword's search). */
    public static LivingEntity entityRaycast(ServerPlayer player, double maxDistance) {
        return RiftSwordItem.findLongRangeTarget(player, maxDistance);
    }

    /**
     * Sends {@code perPoint} particles every {@code step} blocks along the line from
     * {@code from} to {@code to}, each point spread by {@code spread} on every axis.
     */
    public static void spawnParticlesAlongLine(ServerLevel level, Vec3 from, Vec3 to,
                                               ParticleOptions particle, double step,
                                               int perPoint, double spread) {
        double length = from.distanceTo(to);
        if (length <= 0) {
            level.sendParticles(particle, to.x, to.y, to.z, perPoint, spread, spread, spread, 0.0);
            return;
        }
        Vec3 delta = to.subtract(from);
        for (double d = 0; d <= length; d += step) {
            Vec3 p = from.add(delta.scale(d / length));
            level.sendParticles(particle, p.x, p.y, p.z, perPoint, spread, spread, spread, 0.0);
        }
    }
}
