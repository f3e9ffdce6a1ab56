// Stand-in for Minecraft's AbstractArrow: an arrow that flies, falls, and hurts the first living entity it meets.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Each tick moves the arrow by its velocity, then applies 0.99 drag and 0.05 gravity, unless the
 * step crosses a living entity other than its owner whose box, grown by 0.3, is the nearest.
 * Unlike Minecraft, this stub never hits blocks, so inGround becomes true only from saved data,
 * and damage gets no critical bonus.
 */
public abstract class AbstractArrow extends Projectile {
    /** Reached by reflection in mods: keep this name. */
    private double baseDamage = 2.0;
    public Pickup pickup = Pickup.DISALLOWED;
    private boolean inGround;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setBaseDamage(double damage) { baseDamage = damage; }
    public double getBaseDamage() { return baseDamage; }

    @Override
    protected double getDefaultGravity() { return 0.05; }

    /** Flies one step; the first living entity (not the owner) whose box the step crosses is hit. */
    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            if (++life >= 1200) discard();
            return;
        }
        Vec3 from = position();
        Vec3 v = getDeltaMovement();
        Vec3 to = from.add(v);
        if (level() instanceof ServerLevel level) {
            Entity owner = getOwner();
            LivingEntity hit = null;
            double best = Double.MAX_VALUE;
            for (Entity e : level.getAllEntities()) {
                if (!(e instanceof LivingEntity living) || e == owner || !e.isAlive() || e == this) continue;
                var at = living.getBoundingBox().inflate(0.3).clip(from, to);
                if (at.isPresent() && at.get().distanceToSqr(from) < best) {
                    best = at.get().distanceToSqr(from);
                    hit = living;
                }
            }
            if (hit != null) {
                int damage = (int) Math.ceil(Math.max(v.length() * baseDamage, 0));
                if (isOnFire()) hit.igniteForSeconds(5);
                if (hit.hurtServer(level, damageSources().arrow(this, owner == null ? this : owner), damage)) {
                    discard();
                } else {
                    setDeltaMovement(v.scale(-0.1));
                }
                return;
            }
        }
        setPos(to);
        if (!isNoGravity()) setDeltaMovement(v.scale(0.99).subtract(0, getGravity(), 0));
        if (getY() < -128) discard();
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putDouble("damage", baseDamage);
        output.putByte("pickup", (byte) pickup.ordinal());
        output.putBoolean("inGround", inGround);
        output.putShort("life", (short) life);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        baseDamage = input.getDoubleOr("damage", 2.0);
        pickup = Pickup.values()[Math.max(0, Math.min(2, input.getByteOr("pickup", (byte) 0)))];
        inGround = input.getBooleanOr("inGround", false);
        life = input.getShortOr("life", (short) 0);
    }
}
