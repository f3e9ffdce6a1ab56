// Stand-in for Minecraft's LookControl: turns a mob's head towards a point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    protected final Mob mob;
    private Vec3 wanted;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * Both limits are ignored here; Minecraft turns the head by at most these amounts each tick
     * rather than snapping at once.
     */
    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ());
    }

    public void setLookAt(Entity entity) { setLookAt(entity, 10f, 40f); }
    public void setLookAt(Vec3 pos) { setLookAt(pos.x(), pos.y(), pos.z()); }

    public void setLookAt(double x, double y, double z) {
        wanted = new Vec3(x, y, z);
    }

    /** Turns the head (and pitch) straight at the wanted point. */
    public void tick() {
        if (wanted == null) return;
        Vec3 d = wanted.subtract(mob.getEyePosition());
        double h = Math.sqrt(d.x() * d.x() + d.z() * d.z());
        if (h > 1.0E-5 || Math.abs(d.y()) > 1.0E-5) {
            mob.setYHeadRot((float) (Math.atan2(-d.x(), d.z()) * 180.0 / Math.PI));
            mob.setXRot((float) (-Math.atan2(d.y(), h) * 180.0 / Math.PI));
        }
        wanted = null;
    }
}
