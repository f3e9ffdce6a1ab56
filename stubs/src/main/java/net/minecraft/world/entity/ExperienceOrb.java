// Stand-in for Minecraft's ExperienceOrb: experience lying in the level, taken by players who touch it.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityTypes.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    /** Drops orbs worth {@code amount} experience in all at {@code pos}. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            // Minecraft splits the amount by a fixed ladder of orb sizes and merges orbs with
            // nearby ones; here 3000 just becomes 2477 and 523.
            int part = Math.min(amount, 2477);
            amount -= part;
            level.addFreshEntity(new ExperienceOrb(level, pos.x(), pos.y(), pos.z(), part));
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public int getValue() { return value; }

    @Override
    protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        super.tick();
        net.minecraft.world.entity.item.ItemEntity.fall(this);
        if (++age >= 6000) discard();
    }

    /** A player touched the orb: they get its experience. */
    public void playerTouch(Player player) {
        if (level().isClientSide() || isRemoved()) return;
        // Minecraft spends it on Mending repairs first and respects the pickup delay.
        player.giveExperiencePoints(value);
        discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putShort("Age", (short) age);
        output.putInt("Value", value);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        age = input.getShortOr("Age", (short) 0);
        value = input.getIntOr("Value", 0);
    }
}
