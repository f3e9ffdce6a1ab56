// Stand-in for Minecraft's Projectile: a thrown or shot entity that remembers its owner.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerId;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        cachedOwner = owner;
        ownerId = owner == null ? null : owner.getUUID();
    }

    /** The shooter, if known and still in the level. */
    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerId == null) return null;
        cachedOwner = level().getEntity(ownerId);
        return cachedOwner;
    }

    /** Sends the projectile along (x, y, z) at {@code speed}, spread by {@code inaccuracy}. */
    public void shoot(double x, double y, double z, float speed, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize().add(
                random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy).scale(speed);
        setDeltaMovement(dir);
        double h = dir.horizontalDistance();
        // Unlike Minecraft, yRotO and xRotO are not set to match these angles.
        setYRot((float) (Math.atan2(dir.x(), dir.z()) * 180.0 / Math.PI));
        setXRot((float) (Math.atan2(dir.y(), h) * 180.0 / Math.PI));
    }
}
