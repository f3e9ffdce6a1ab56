/*
 * Defines a hostile pathfinding mob that spawns only at zero light, fights players and hostile or
 * aggressive mobs, and drops horns, crystals, leather and beef on death. The server records events
 * in synced data fields: damage taken, each successful melee hit, whether it has a target, and the
 * roar flag set by MinotaurRoarGoal. The client reacts in onSyncedDataUpdated and tick by
 * starting, switching and stopping animation states. The attack and hurt fields are counters that
 * are incremented, so every event changes the value and reaches the client as an update. Damage
 * sources are remembered by UUID so the roar goal skips anything that has already hurt it.
 */
package com.example.entity;

import com.example.ModItems;
import com.example.config.AdventurerModConfig;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class MinotaurEntity extends PathfinderMob implements Enemy {
    /**
     * Idle, walk and run are switched on every client tick by setupAnimationStates. Roar, attack
     * and hurt are started from onSyncedDataUpdated.
     */
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState walkAnimationState = new AnimationState();
    public final AnimationState runAnimationState = new AnimationState();
    public final AnimationState roarAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState hurtAnimationState = new AnimationState();

    /** Ticks a one-shot attack animation runs for before we stop it client-side. */
    private static final int ATTACK_ANIMATION_DURATION_TICKS = 10;
    /** Ticks a one-shot hurt animation runs for before we stop it client-side. */
    private static final int HURT_ANIMATION_DURATION_TICKS = 6;

    /**
     * These start ticks are only read after onSyncedDataUpdated sets them in the same step that
     * starts the matching animation, because maybeExpireOneShotAnimations checks isStarted first.
     */
    private int attackAnimationStartTick = -1073741824;
    private int hurtAnimationStartTick = -1073741824;

    /**
     * Set by MinotaurRoarGoal through setRoaring.
     */
    private static final EntityDataAccessor<Boolean> DATA_ROARING =
            SynchedEntityData.defineId(MinotaurEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Written on every server tick from whether a target exists, and read on the client to choose
     * between run and walk.
     */
    private static final EntityDataAccessor<Boolean> DATA_CHASING =
            SynchedEntityData.defineId(MinotaurEntity.class, EntityDataSerializers.BOOLEAN);
    /** Bumped (incremented) every time the minotaur swings, so the client can replay the attack anim. */
    private static final EntityDataAccessor<Integer> DATA_ATTACK_TICK =
            SynchedEntityData.defineId(MinotaurEntity.class, EntityDataSerializers.INT);
    /** Bumped (incremented) every time the minotaur takes damage, so the client can replay the hurt anim. */
    private static final EntityDataAccessor<Integer> DATA_HURT_TICK =
            SynchedEntityData.defineId(MinotaurEntity.class, EntityDataSerializers.INT);

    /**
     * Entities that have ever attacked this minotaur, matched by UUID. The
     * minotaur won't roar at anything in this set.
     */
    private final Set<UUID> attackedByBefore = new HashSet<>();

    /**
     * Extra reach added on top of the normal mob melee reach.
     */
    private static final double EXTRA_REACH_BLOCKS = 2.0;

    /**
     * Each loot type uses one roll against cumulative thresholds. For horns, a roll below 0.01
     * gives two horns, a roll from 0.01 up to 0.4 gives one (39%), and anything higher gives none.
     * For crystals, a roll below 0.70 gives a chunk, one from 0.70 up to 0.99 gives crystals
     * (29%), and the last 1% gives pieces.
     */
    private static final float MINOTAUR_HORN_DOUBLE_DROP_CHANCE = 0.01f;
    private static final float MINOTAUR_HORN_DROP_CHANCE = 0.4f;
    private static final float MAGIC_CRYSTAL_CHUNK_DROP_CHANCE = 0.70f;
    private static final float MAGIC_CRYSTALS_DROP_CHANCE = 0.99f;

    public MinotaurEntity(EntityType<? extends MinotaurEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            EntitySpawnReason spawnReason,
            SpawnGroupData spawnGroupData
    ) {
        // Base spawn setup runs first, and the group data it returns is what this method passes
        // back.
        spawnGroupData = super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);

        // The chance comes from config, so a value of 0.05 arms about one spawn in twenty. The
        // 0.01 drop chance replaces the default main-hand drop chance for the axe.
        if (this.random.nextFloat() < AdventurerModConfig.INSTANCE.spawnRates.battleAxeMinotaurChance) {
            this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.BATTLE_AXE));
            // Rare drop chance.
            this.setDropChance(EquipmentSlot.MAINHAND, 0.01F);
        }

        return spawnGroupData;
    }

    /**
     * Uses the same ambient sound and lowered random pitch as the mob's regular idle sounds.
     */
    public void playAmbientSpawnSound() {
        this.playSound(this.getAmbientSound(), 1.0F, this.getVoicePitch());
    }

    /**
     * Minotaurs spawn only in complete darkness (both the Nether and the Overworld).
     * They use the standard {@link Mob#checkMobSpawnRules(EntityType, ServerLevelAccessor, EntitySpawnReason, BlockPos, RandomSource)}
     * check, plus a configurable spawn-chance gate so they can spawn sporadically.
     */
    public static boolean checkMinotaurSpawnRules(
            EntityType<MinotaurEntity> type,
            ServerLevelAccessor level,
            EntitySpawnReason reason,
            BlockPos pos,
            RandomSource random
    ) {
        // Require complete darkness.
        if (level.getMaxLocalRawBrightness(pos) != 0) return false;

        // Runs only after the darkness check passes, so lit positions never reach the base rules
        // or the random roll.
        if (!Mob.checkMobSpawnRules(type, level, reason, pos, random)) return false;

        var spawnRates = AdventurerModConfig.INSTANCE.spawnRates;
        // The config chance depends on the dimension. With a Nether chance of 0.1, about one in
        // ten candidate positions that pass both earlier checks actually spawns.
        float spawnChance = level.getLevel().dimension() == Level.NETHER
                ? spawnRates.minotaurNetherSpawnChance
                : spawnRates.minotaurCaveSpawnChance;

        return random.nextFloat() < spawnChance;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults are not roaring, not chasing and both counters at zero. The client only sees a
        // change once the server writes a different value.
        builder.define(DATA_ROARING, false);
        builder.define(DATA_CHASING, false);
        builder.define(DATA_ATTACK_TICK, 0);
        builder.define(DATA_HURT_TICK, 0);
    }

    /**
     * A follow range of 50 limits how far the target goals search. A step height of 2.1 lets it
     * walk up two-block rises without jumping.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 350)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.ATTACK_DAMAGE, 20.0)
                .add(Attributes.FOLLOW_RANGE, 50.0)
                .add(Attributes.SCALE, 1.0)
                .add(Attributes.STEP_HEIGHT, 2.1);
    }

    @Override
    protected void registerGoals() {
        // The roar goal holds MOVE and JUMP at the highest priority, so melee and stroll, which
        // also need movement, cannot run while it roars.
        this.goalSelector.addGoal(0, new MinotaurRoarGoal(this));
        // Chases at 1.8 times base speed. The false argument stops it from continuing the pursuit
        // once it loses sight of the target.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.8, false));
        this.goalSelector.addGoal(2, new RandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));

        // Retaliation comes first, then players, then any mob accepted by isValidMobTarget,
        // searched at a random interval of 10 and only if visible.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.targetSelector.addGoal(
                3,
                new NearestAttackableTargetGoal<>(
                        this,
                        Mob.class,
                        10,
                        true,
                        false,
                        (entity, level) -> this.isValidMobTarget(entity)
                )
        );
    }

    /**
     * Should this living mob be considered a valid target for the minotaur?
     * Deliberately excludes other minotaurs so minotaurs never chase each other.
     */
    private boolean isValidMobTarget(LivingEntity entity) {
        // Traced cases: another minotaur, a creeper and an idle cow are rejected. A zombie is
        // accepted because it is an Enemy. A non-hostile mob that currently has a target is also
        // accepted.
        if (entity instanceof MinotaurEntity) {
            return false;
        }
        if (entity instanceof Mob mob) {
            boolean isHostile = entity instanceof Enemy;
            // Or any mob that currently has a target.
            boolean isCurrentlyAggressive = mob.getTarget() != null;
            // Creepers are deliberately exempt from being mob targets.
            return (isHostile || isCurrentlyAggressive) && !(entity instanceof Creeper);
        }
        return false;
    }

    /**
     * Widens the vanilla mob melee attack hitbox horizontally by {@link #EXTRA_REACH_BLOCKS}.
     */
    @Override
    protected AABB getAttackBoundingBox(double horizontalExpansion) {
        // The extra 2 blocks are added to whatever horizontal expansion the caller asks for before
        // the base box is built.
        return super.getAttackBoundingBox(horizontalExpansion + EXTRA_REACH_BLOCKS);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        Entity attacker = source.getEntity();
        if (attacker != null) {
            // The attacker is recorded and the hurt counter bumped before super runs, so both
            // happen even when the base method rejects the damage and returns false.
            this.attackedByBefore.add(attacker.getUUID());
        }
        // Replay the hurt animation on the client.
        entityData.set(DATA_HURT_TICK, entityData.get(DATA_HURT_TICK) + 1);
        return super.hurtServer(level, source, amount);
    }

    /**
     * @return Whether the given living entity has previously damaged this minotaur.
     */
    public boolean hasAttackedMeBefore(LivingEntity entity) {
        // This set is never cleared, so one hit marks that entity for the minotaur's whole
        // lifetime.
        return this.attackedByBefore.contains(entity.getUUID());
    }

    public void setRoaring(boolean roaring) {
        entityData.set(DATA_ROARING, roaring);
    }

    public boolean isRoaring() {
        return entityData.get(DATA_ROARING);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Animation states only matter on the client. On the server, only the base handling runs.
        if (!this.level().isClientSide()) {
            return;
        }

        if (DATA_ROARING.equals(key)) {
            if (isRoaring()) {
                roarAnimationState.start(this.tickCount);
            } else {
                roarAnimationState.stop();
            }
        } else if (DATA_ATTACK_TICK.equals(key)) {
            // For the counters, any change restarts the animation and the value itself is ignored.
            // The start tick is stored so the animation can be stopped after a fixed duration.
            attackAnimationState.start(this.tickCount);
            attackAnimationStartTick = this.tickCount;
        } else if (DATA_HURT_TICK.equals(key)) {
            hurtAnimationState.start(this.tickCount);
            hurtAnimationStartTick = this.tickCount;
        }
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean success = super.doHurtTarget(level, target);

        // Sound, animation and the kill check only happen on a hit that landed.
        if (success) {
            this.playSound(SoundEvents.IRON_GOLEM_ATTACK, 1.0F, this.getVoicePitch());
            // Triggers a synced data update -> plays the attack animation on the client.
            entityData.set(DATA_ATTACK_TICK, entityData.get(DATA_ATTACK_TICK) + 1);

            // The death check runs right after the damage is applied, so it only catches kills
            // made by this swing. The onKilledMob hook is empty in this class.
            if (target instanceof LivingEntity livingTarget && livingTarget.isDeadOrDying()) {
                this.onKilledMob(livingTarget);
            }
        }
        return success;
    }

    protected void onKilledMob(LivingEntity killedMob) {
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource damageSource, boolean recentlyHit) {
        // Base custom loot runs first, then the three extra drops below, each with its own
        // independent rolls.
        super.dropCustomDeathLoot(level, damageSource, recentlyHit);
        dropMinotaurHorns(level);
        dropMinotaurCrystalLoot(level);
        dropMinotaurHideAndMeat(level);
    }

    private void dropMinotaurHideAndMeat(ServerLevel level) {
        // nextInt(8) yields 0 to 7, giving 5 to 12 leather. nextInt(10) below gives 5 to 14 beef.
        int leatherAmount = 5 + random.nextInt(8);
        this.spawnAtLocation(level, new ItemStack(Items.LEATHER, leatherAmount));

        int beefAmount = 5 + random.nextInt(10);
        this.spawnAtLocation(level, new ItemStack(Items.BEEF, beefAmount));
    }

    private void dropMinotaurCrystalLoot(ServerLevel level) {
        float roll = random.nextFloat();

        if (roll < MAGIC_CRYSTAL_CHUNK_DROP_CHANCE) {
            this.spawnAtLocation(level, new ItemStack(ModItems.MAGIC_CRYSTAL_CHUNK));
        } else if (roll < MAGIC_CRYSTALS_DROP_CHANCE) {
            // 2 + nextInt(4) gives 2 to 5 crystals. In the last 1% branch, 4 + nextInt(17) gives 4
            // to 20 pieces.
            int amount = 2 + random.nextInt(4);
            this.spawnAtLocation(level, new ItemStack(ModItems.MAGIC_CRYSTAL, amount));
        } else {
            int amount = 4 + random.nextInt(17);
            this.spawnAtLocation(level, new ItemStack(ModItems.MAGIC_CRYSTAL_PIECE, amount));
        }
    }

    private void dropMinotaurHorns(ServerLevel level) {
        float roll = random.nextFloat();
        int hornCount = 0;

        if (roll < MINOTAUR_HORN_DOUBLE_DROP_CHANCE) {
            hornCount = 2;
        } else if (roll < MINOTAUR_HORN_DROP_CHANCE) {
            hornCount = 1;
        }

        // Skipping the spawn when no horn was rolled avoids dropping an empty stack.
        if (hornCount > 0) {
            this.spawnAtLocation(level, new ItemStack(ModItems.MINOTAUR_HORN, hornCount));
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.RAVAGER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.RAVAGER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.RAVAGER_DEATH;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState block) {
        this.playSound(SoundEvents.SNIFFER_STEP, 0.3F, this.getVoicePitch());
    }

    public float getVoicePitch() {
        // The difference of two random floats lies between -1 and 1, so the inner term ranges from
        // 0.8 to 1.2. Scaled by 0.6, the pitch ranges from 0.48 to 0.72 and centres on 0.6.
        return ((this.random.nextFloat() - this.random.nextFloat()) * 0.2F + 1.0F) * 0.6F;
    }

    @Override
    public void tick() {
        super.tick();

        if (this.level().isClientSide()) {
            this.setupAnimationStates();
            this.maybeExpireOneShotAnimations();
        } else {
            // Written every tick, but the synced field only sends an update when the boolean
            // actually flips.
            entityData.set(DATA_CHASING, this.getTarget() != null);
        }
    }

    /**
     * Stops the one-shot attack/hurt animations on the client once they've
     * played for their intended duration. The next attack/hurt simply calls
     * {@link AnimationState#start(int)} again.
     */
    private void maybeExpireOneShotAnimations() {
        // For example, an attack started at tick 100 stops on the first tick where tickCount is
        // 110 or more.
        if (attackAnimationState.isStarted()
                && this.tickCount - attackAnimationStartTick >= ATTACK_ANIMATION_DURATION_TICKS) {
            attackAnimationState.stop();
        }
        if (hurtAnimationState.isStarted()
                && this.tickCount - hurtAnimationStartTick >= HURT_ANIMATION_DURATION_TICKS) {
            hurtAnimationState.stop();
        }
    }

    private void setupAnimationStates() {
        // Derive movement directly from delta movement; a small threshold ignores
        // tiny leftover movement when stopping.
        final boolean isMoving = this.getDeltaMovement().horizontalDistanceSqr() > 1.0E-4;
        final boolean isChasing = this.entityData.get(DATA_CHASING);
        // The three conditions never overlap, so at most one looping animation plays at a time.
        // animateWhen starts an animation only if it is not already running, so the loops are not
        // restarted each tick.
        runAnimationState.animateWhen(isMoving && isChasing, this.tickCount);
        walkAnimationState.animateWhen(isMoving && !isChasing, this.tickCount);
        idleAnimationState.animateWhen(!isMoving, this.tickCount);
    }
}
