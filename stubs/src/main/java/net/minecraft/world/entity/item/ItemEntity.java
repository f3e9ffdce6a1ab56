// Stand-in for Minecraft's ItemEntity: a dropped item stack lying in the level.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private float health = 5;
    /** Only this player may pick the item up (null: anyone). */
    private UUID target;
    private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
    public int getAge() { return age; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    public void setTarget(UUID target) { this.target = target; }
    public void setThrower(Entity thrower) { this.thrower = thrower == null ? null : thrower.getUUID(); }

    /** Who threw the item (a player who dropped it), if they are in the level. */
    public Entity getOwner() {
        return thrower == null ? null : level().getEntity(thrower);
    }

    @Override
    public void tick() {
        super.tick();
        if (item.isEmpty()) { discard(); return; }
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        fall(this);
        // Ages every tick; Minecraft's item skips ageing at an age of -32768, which keeps it
        // forever.
        if (++age >= LIFETIME) discard();
    }

    /** A player walked into this item: it goes into their inventory if it can. */
    public void playerTouch(Player player) {
        if (level().isClientSide() || pickupDelay > 0) return;
        if (target != null && !target.equals(player.getUUID())) return;
        int before = item.getCount();
        // No pickup animation or pickup statistic follows; Minecraft's item calls the player's
        // take and awards the stat.
        if (player.getInventory().add(item)) {
            if (item.isEmpty()) {
                discard();
                item.setCount(before); // the removed entity keeps showing what was picked up
            }
        } else if (item.getCount() < before && item.isEmpty()) {
            discard();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // No fire-resistance check; Minecraft's item ignores damage its stack cannot be hurt by,
        // such as fire for netherite.
        if (isInvulnerableTo(level, source)) return false;
        health -= amount;
        if (health <= 0) discard();
        return true;
    }

    @Override
    public boolean isAttackable() { return false; }

    @Override
    protected double getDefaultGravity() { return 0.04; }

    /** Falls and slides: gravity, a move, then air or ground friction (shared with experience orbs). */
    public static void fall(Entity e) {
        var v = e.getDeltaMovement().subtract(0, e.getGravity(), 0);
        e.move(net.minecraft.world.entity.MoverType.SELF, v);
        // Ground friction is fixed at 0.6 × 0.98; Minecraft takes the friction of the block below,
        // so ice slides farther there.
        double f = e.onGround() ? 0.588 : 0.98;
        e.setDeltaMovement(v.x() * f, e.onGround() ? 0 : v.y() * 0.98, v.z() * f);
        if (Math.abs(e.getDeltaMovement().x()) < 1.0E-3 && Math.abs(e.getDeltaMovement().z()) < 1.0E-3 && e.onGround()) e.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putShort("Health", (short) health);
        output.putShort("Age", (short) age);
        output.putShort("PickupDelay", (short) pickupDelay);
        if (target != null) output.store("Owner", net.minecraft.core.UUIDUtil.CODEC, target);
        if (thrower != null) output.store("Thrower", net.minecraft.core.UUIDUtil.CODEC, thrower);
        if (!item.isEmpty()) output.store("Item", ItemStack.CODEC, item);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        health = input.getShortOr("Health", (short) 5);
        age = input.getShortOr("Age", (short) 0);
        pickupDelay = input.getShortOr("PickupDelay", (short) 0);
        target = input.read("Owner", net.minecraft.core.UUIDUtil.CODEC).orElse(null);
        thrower = input.read("Thrower", net.minecraft.core.UUIDUtil.CODEC).orElse(null);
        item = input.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        if (item.isEmpty()) discard();
    }
}
