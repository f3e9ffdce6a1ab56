// Stand-in for Minecraft's Mob: a living entity with goals, a target, navigation and drop chances.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Mob extends LivingEntity {
    /** Reached by reflection in mods: keep this name. */
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected PathNavigation navigation;
    protected LookControl lookControl;
    private LivingEntity target;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private boolean persistenceRequired;
    private boolean noAi;
    private boolean aggressive;
    private int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = createNavigation(level);
        this.lookControl = new LookControl(this);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this); }

    /** Where subclasses add their goals; called once from the constructor on the server. */
    protected void registerGoals() {
    }

    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean canBeLeashed() { return true; }
    /**
     * Minecraft's Mob returns 40 here, not 75.
     */
    public int getMaxHeadYRot() { return 75; }

    /** Called when the mob is first placed by a spawn (natural, spawner, structure, command...). */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData groupData) {
        // Minecraft also adds a random follow-range bonus and may set left-handedness here; this
        // stub only passes the group data through.
        return groupData;
    }

    /** The usual spawn check for mobs: the block below isn't air-only... the stand-in allows any spot. */
    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        return true;
    }

    // ---- interaction

    @Override
    public final InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        if (!isAlive()) return InteractionResult.PASS;
        return mobInteract(player, hand);
    }

    /** A player's right-click on this mob. */
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // ---- combat

    /** The box a melee attack reaches: this mob's box widened sideways. */
    protected AABB getAttackBoundingBox(double horizontalExpansion) {
        AABB box = getBoundingBox();
        return box.inflate(horizontalExpansion, 0, horizontalExpansion);
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        return getAttackBoundingBox(0.8).intersects(target.getBoundingBox());
    }

    // ---- drops

    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public float getDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085f); }

    /** Each worn item drops with its slot's chance (2 or more: always). */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (stack.isEmpty()) continue;
            float chance = getDropChance(slot);
            // Minecraft also skips items enchanted against equipment drops and randomly wears
            // drops whose chance is at most 1; this stub does neither.
            if (recentlyHit && random.nextFloat() < chance || chance > 1.0f) {
                spawnAtLocation(level, stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    /**
     * Fixed at 5 here; Minecraft adds per-item bonuses to the mob's base reward.
     */
    @Override
    protected int getExperienceReward(ServerLevel level, Entity killer) { return 5; }

    // ---- sounds (silent)

    protected SoundEvent getAmbientSound() { return null; }
    public int getAmbientSoundInterval() { return 80; }
    public void playAmbientSound() {}

    // ---- AI

    /** The server's AI step: targets, then goals, then movement and looking. */
    protected void serverAiStep() {
        // Minecraft also ticks sensing and the move and jump controls here.
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        lookControl.tick();
    }

    @Override
    public void aiStep() {
        if (!noAi && level() instanceof ServerLevel) {
            if (target != null && (!target.isAlive() || target.level() != level())) target = null;
            serverAiStep();
            // Minecraft plays ambient sounds on a growing random chance, not on a fixed count.
            if (++ambientSoundTime >= getAmbientSoundInterval()) { ambientSoundTime = 0; playAmbientSound(); }
        }
        super.aiStep();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Minecraft also saves drop chances, but this stub does not, so values from setDropChance
        // are lost on reload.
        output.putBoolean("PersistenceRequired", persistenceRequired);
        if (noAi) output.putBoolean("NoAI", true);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        persistenceRequired = input.getBooleanOr("PersistenceRequired", false);
        noAi = input.getBooleanOr("NoAI", false);
    }
}
