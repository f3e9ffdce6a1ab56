// Stand-in for Minecraft's Animal: an ageable mob that is fed and bred.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Animal extends AgeableMob {
    private int inLove;
    private UUID loveCause;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAnimalAttributes() {
        return Mob.createMobAttributes();
    }

    /**
     * Checks only that the light at the position is above 8; Minecraft's animals also need the
     * block below to be in the animals_spawnable_on tag.
     */
    public static boolean checkAnimalSpawnRules(EntityType<? extends Animal> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        return level.getMaxLocalRawBrightness(pos) > 8;
    }

    /** Whether this item feeds (and breeds) the animal. */
    public abstract boolean isFood(ItemStack stack);

    public boolean canFallInLove() { return inLove <= 0; }
    public boolean isInLove() { return inLove > 0; }
    public void resetLove() { inLove = 0; }

    public void setInLove(Player player) {
        inLove = 600;
        loveCause = player == null ? null : player.getUUID();
    }

    public boolean canMate(Animal other) {
        return other != this && other.getClass() == getClass() && isInLove() && other.isInLove();
    }

    /** Makes the baby of this animal and its partner, puts it in the level, and starts both parents' wait. */
    public void spawnChildFromBreeding(ServerLevel level, Animal partner) {
        AgeableMob baby = getBreedOffspring(level, partner);
        if (baby == null) return;
        baby.setBaby(true);
        baby.snapTo(getX(), getY(), getZ(), 0, 0);
        setAge(6000);
        partner.setAge(6000);
        resetLove();
        partner.resetLove();
        level.addFreshEntity(baby);
        // Always drops the orb; Minecraft drops it only when the doMobLoot game rule is on.
        ExperienceOrb.award(level, position(), random.nextInt(7) + 1);
    }

    /** Feeding: food makes an adult fall in love or a baby grow; otherwise nothing. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!isFood(stack)) return super.mobInteract(player, hand);
        if (getAge() == 0 && canFallInLove()) {
            if (!level().isClientSide()) {
                if (!player.getAbilities().instabuild) stack.shrink(1);
                setInLove(player);
            }
            return InteractionResult.SUCCESS;
        }
        if (isBaby()) {
            if (!player.getAbilities().instabuild) stack.shrink(1);
            ageUp(Math.abs(getAge() / 20) / 10);
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Counts down without the age check; Minecraft's animal also clears love on any tick its
        // age is not 0.
        if (inLove > 0) inLove--;
    }

    @Override
    protected int getExperienceReward(ServerLevel level, net.minecraft.world.entity.Entity killer) { return 1 + random.nextInt(3); }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("InLove", inLove);
        if (loveCause != null) output.store("LoveCause", net.minecraft.core.UUIDUtil.CODEC, loveCause);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        inLove = input.getIntOr("InLove", 0);
        loveCause = input.read("LoveCause", net.minecraft.core.UUIDUtil.CODEC).orElse(null);
    }
}
