// Stand-in for Minecraft's AgeableMob: a mob that is born as a baby and grows up.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AgeableMob extends PathfinderMob {
    /** Ticks a new baby takes to grow up. */
    public static final int BABY_START_AGE = -24000;

    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    /** The child of this mob and {@code partner}, not yet in the level; null if they can't have one. */
    public abstract AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner);

    /** Below zero: a baby, counting up to adulthood; above zero: an adult waiting to breed again. */
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    @Override public boolean isBaby() { return age < 0; }
    public void setBaby(boolean baby) { setAge(baby ? BABY_START_AGE : 0); }

    public void ageUp(int seconds) {
        age = age < 0 ? Math.min(0, age + seconds * 20) : age;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (level() instanceof ServerLevel && isAlive()) {
            if (age < 0) age++;
            else if (age > 0) age--;
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("Age", age);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        age = input.getIntOr("Age", 0);
    }
}
