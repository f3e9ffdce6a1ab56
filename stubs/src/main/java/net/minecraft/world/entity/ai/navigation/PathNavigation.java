// Stand-in for Minecraft's PathNavigation: walks a mob towards a spot, here in a straight line.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    private Vec3 target;
    private Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /**
     * Always succeeds because no path is searched; Minecraft's version returns false when no path
     * can be made.
     */
    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.target = new Vec3(x, y, z);
        this.targetEntity = null;
        this.speedModifier = speedModifier;
        return true;
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        this.targetEntity = entity;
        this.target = entity.position();
        this.speedModifier = speedModifier;
        return true;
    }

    public void stop() {
        target = null;
        targetEntity = null;
    }

    public boolean isDone() { return target == null; }

    /** One step towards the target at the mob's movement speed times the modifier. */
    public void tick() {
        if (target == null) return;
        if (targetEntity != null) {
            if (targetEntity.isRemoved()) { stop(); return; }
            target = targetEntity.position();
        }
        Vec3 to = target.subtract(mob.position());
        if (!mob.isNoGravity()) to = new Vec3(to.x(), 0, to.z()); // walking: height is left to gravity
        double dist = to.length();
        double speed = mob.getAttributes().hasAttribute(Attributes.MOVEMENT_SPEED) ? mob.getAttributeValue(Attributes.MOVEMENT_SPEED) : 0.25;
        double step = speed * speedModifier;
        if (dist <= Math.max(step, 0.5)) {
            if (targetEntity == null) mob.setPos(mob.position().add(to));
            stop();
            return;
        }
        Vec3 move = to.scale(step / dist);
        mob.setYRot((float) (Math.atan2(-to.x(), to.z()) * 180.0 / Math.PI));
        mob.yBodyRot = mob.getYRot();
        // Setting the position directly ignores blocks and collisions, unlike Minecraft, which
        // steers the mob through its move control along a path.
        mob.setPos(mob.getX() + move.x(), mob.getY() + move.y(), mob.getZ() + move.z());
    }
}
