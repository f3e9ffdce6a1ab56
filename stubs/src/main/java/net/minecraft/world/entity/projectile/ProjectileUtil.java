// Stand-in for Minecraft's ProjectileUtil: finds the entity a ray crosses.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** The nearest entity in {@code box} (not the shooter) whose box the ray from→to crosses within the squared distance, or null. */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
        EntityHitResult nearest = null;
        double best = maxDistanceSqr;
        for (Entity e : shooter.level().getEntities(shooter, box, filter)) {
            var hit = e.getBoundingBox().clip(from, to);
            if (hit.isEmpty()) continue;
            double d = from.distanceToSqr(hit.get());
            if (d < best) {
                best = d;
                nearest = new EntityHitResult(e, hit.get());
            }
        }
        return nearest;
    }
}
