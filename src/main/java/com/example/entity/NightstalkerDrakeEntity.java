/*
 * Defines a tameable, rideable drake mob that grows through six size stages, gains levels from
 * kills, and switches between follow, guard and sit modes. Taming takes repeated porkchop feeding.
 * Riding an unbroken drake builds temper until it accepts a saddle. The owner steers through
 * travel(), and a second player may sit behind. Each server tick updates the rear hitbox, target
 * cleanup, guard leash, speed and size attributes, regeneration and bucking, while the client tick
 * only drives animations from synced flags. Synced data carries mode, level, saddle, broken,
 * roaring, target presence and a bite counter from server to clients.
 */
package com.example.entity;

import com.example.ModItems;
import com.example.config.AdventurerModConfig;
import com.example.mobs.MobTierTracker;
import com.example.network.MobLevelSyncHandler;
import com.example.network.ModHudTextPayload;
import com.example.sound.ModSoundEvents;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A rear-part entity is linked to the drake and kept behind it. Rider input, AI goals and synced
 * data all meet in tick() and travel(), which are the entry points for most behaviour.
 */
public class NightstalkerDrakeEntity extends TamableAnimal implements PlayerRideableJumping {

    // --- Animations ---
    public final AnimationState idleAnimationState = new AnimationState();
    /**
     * Client-side animation states. setupAnimationStates() keeps exactly one of idle, run, walk
     * and sit-idle running, while attack and roar are started from synced-data updates.
     */
    public final AnimationState runAnimationState = new AnimationState();
    public final AnimationState walkAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState sitIdleAnimationState = new AnimationState();
    public final AnimationState roarAnimationState = new AnimationState();

    /**
     * Written through setRoaring(). The client starts the roar animation when it turns true and
     * stops it when it turns false.
     */
    private static final net.minecraft.network.syncher.EntityDataAccessor<Boolean> DATA_ROARING =
            SynchedEntityData.defineId(NightstalkerDrakeEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Written by the server tick when the AI target appears or disappears, so the client can
     * choose the run animation over walk.
     */
    private static final net.minecraft.network.syncher.EntityDataAccessor<Boolean> DATA_HAS_TARGET =
            SynchedEntityData.defineId(NightstalkerDrakeEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * The only writer of DATA_ROARING in this class; the value reaches clients through the
     * synced-data system.
     */
    public void setRoaring(boolean roaring) {
        this.entityData.set(DATA_ROARING, roaring);
    }

    /**
     * Counts successful bites. doHurtTarget() adds one per landed hit, and clients compare it with
     * lastHandledAttackTick, so two bites landing back to back each start a fresh animation.
     */
    private static final EntityDataAccessor<Integer> DATA_ATTACK_TICK =
            SynchedEntityData.defineId(NightstalkerDrakeEntity.class, EntityDataSerializers.INT);
    // Length of the attack animation in ticks (0.75s at 20TPS). The client
    // stops the animation after this many ticks so it doesn't loop.
    private static final int ATTACK_ANIMATION_DURATION_TICKS = 15;
    /**
     * Starts at half of Integer.MIN_VALUE, far in the past, so the elapsed-tick subtraction in
     * tick() stays positive without overflowing.
     */
    private int attackAnimationStartTick = Integer.MIN_VALUE / 2;
    // Last DATA_ATTACK_TICK value this (client-side) entity handled — any
    // advance beyond this is a new bite.
    private int lastHandledAttackTick = 0;

    // --- Behavior Modes ---
    private static final EntityDataAccessor<Integer> DATA_BEHAVIOR_MODE =
            SynchedEntityData.defineId(NightstalkerDrakeEntity.class, EntityDataSerializers.INT);

    /**
     * Values are consecutive so cycleBehaviorMode() can advance with (mode + 1) % 3: FOLLOW, then
     * GUARD, then SIT, then back to FOLLOW. The mode lives in synced data and is saved as
     * BehaviorMode.
     */
    public static final int MODE_FOLLOW = 0;  // default: follow owner
    public static final int MODE_GUARD  = 1;  // stay near the anchor, attack threats
    public static final int MODE_SIT    = 2;  // won't move at all

    /**
     * Set only when entering guard mode and saved as a packed long. Leaving guard mode keeps the
     * old value, but every reader also checks that the mode is GUARD.
     */
    @Nullable
    private BlockPos guardAnchor; // where the drake was when guard mode was set

    // --- Guard ---
    private static final double GUARD_LEASH_RADIUS = 24.0;

    // --- Random-buck riding ---
    private static final EntityDataAccessor<Boolean> DATA_SADDLE =
            SynchedEntityData.defineId(NightstalkerDrakeEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Set once temper reaches TEMPER_TO_BREAK and never cleared in this class. It is required
     * before saddling, and a broken drake stops bucking.
     */
    private static final EntityDataAccessor<Boolean> DATA_BROKEN =
            SynchedEntityData.defineId(NightstalkerDrakeEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Counts ridden server ticks that passed without a buck. A buck does not lower it, so progress
     * carries across rides, and it is saved as Temper.
     */
    private int temper = 0;
    /**
     * With a 1-in-60 buck roll on each ridden tick, collecting 250 calm ticks takes about 254
     * ridden ticks on average (250 × 60 / 59), spread over as many rides as needed.
     */
    private static final int TEMPER_TO_BREAK = 250;
    private static final int BUCK_CHANCE_DENOMINATOR = 60;
    /**
     * Upward velocity given to a bucked rider. The horizontal push is random, between -0.5 and 0.5
     * on each axis.
     */
    private static final float BUCK_LAUNCH_VELOCITY = 1.35F;

    // Jump strength requested through PlayerRideableJumping#onPlayerJump,
    // consumed by travel()'s jump handling.
    private float playerJumpPendingScale = 0.0F;

    // Grace window (in ticks) for jump timing: a rider tapping jump just
    // after the drake left the ground still gets a ground jump, as long as
    // the drake was touching ground this recently.
    private static final int COYOTE_TIME_TICKS = 4;
    /**
     * Uses the same half-MIN_VALUE start as attackAnimationStartTick, so isEffectivelyGrounded()
     * is false until the first grounded tick and the subtraction cannot overflow.
     */
    private int lastGroundedTick = Integer.MIN_VALUE / 2;

    /**
     * Example: if the drake was grounded at tick 100, it still counts as grounded through tick 104
     * but not at tick 105. tick() updates lastGroundedTick after super.tick(), so travel() inside
     * super.tick() sees the value from an earlier tick.
     */
    private boolean isEffectivelyGrounded() {
        return (this.tickCount - this.lastGroundedTick) <= COYOTE_TIME_TICKS;
    }

    // --- Taming (via Porkchop) ---
    // A 1/60 roll per feed, unlocked only after 64 feeds — see mobInteract().
    private static final int TAME_CHANCE_DENOMINATOR = 60;

    // --- Passive Health Regeneration ---
    // Wounded drakes slowly mend over time.
    private static final int PASSIVE_REGEN_INTERVAL_TICKS = 600; // 30s
    /**
     * Applied every PASSIVE_REGEN_INTERVAL_TICKS while below max health, which gives 4 health per
     * minute.
     */
    private static final float PASSIVE_REGEN_AMOUNT = 2.0F;

    // Meat the drake eats to heal.
    private static final Set<Item> MEAT_ITEMS = Set.of(
            Items.PORKCHOP, Items.COOKED_PORKCHOP,
            Items.BEEF, Items.COOKED_BEEF,
            Items.CHICKEN, Items.COOKED_CHICKEN,
            Items.MUTTON, Items.COOKED_MUTTON,
            Items.RABBIT, Items.COOKED_RABBIT,
            ModItems.DRAKE_BEEF, ModItems.COOKED_DRAKE_BEEF
    );
    /**
     * Each item heals 8 health, but only when the owner feeds a tame drake. Porkchops go to
     * breeding first while the drake can fall in love.
     */
    private static final float MEAT_HEAL_AMOUNT = 8.0F;

    /**
     * Compares item types only, so any components on the stack are ignored.
     */
    private static boolean isMeat(ItemStack stack) {
        return MEAT_ITEMS.contains(stack.getItem());
    }

    /**
     * Counts porkchops fed while the drake is wild. It is saved as FeedCount and reset to zero
     * when the player held in feederUUID dies.
     */
    private int feedCount = 0;
    private static final int TAME_MIN_FEEDS = 64;
    /**
     * Holds the most recent player to feed this wild drake. Each feed overwrites it, taming clears
     * it, and that player's death resets feedCount.
     */
    @Nullable private UUID feederUUID = null;

    // --- Level (kill-based) ---
    // Only kills by a tame drake of victims with more than
    // MIN_VICTIM_MAX_HEALTH_FOR_KILL_CREDIT max health count.
    private static final double MIN_VICTIM_MAX_HEALTH_FOR_KILL_CREDIT = 10.0;
    /**
     * Levels run from 0 to 15. Once at 15, registerKill() returns early, so killProgress stops
     * changing.
     */
    public static final int MAX_LEVEL = 15;
    // kills needed to go FROM level n TO level n+1, for n = 0..MAX_LEVEL-1
    private static final int[] KILLS_TO_NEXT_LEVEL = buildKillTable();

    /**
     * Copies the eight fixed steps, then grows each later step by 20% from the unrounded running
     * value, rounding only what is stored. 400 becomes 480, 576, 691, 829, 995, 1194 and 1433 for
     * steps 8 through 14, so reaching level 15 from 0 takes 7273 kills.
     */
    private static int[] buildKillTable() {
        int[] spec = {5, 10, 20, 40, 100, 200, 300, 400};
        int[] table = new int[MAX_LEVEL];
        System.arraycopy(spec, 0, table, 0, spec.length);
        double running = spec[spec.length - 1];
        for (int i = spec.length; i < MAX_LEVEL; i++) {
            running *= 1.2;
            table[i] = (int) Math.round(running);
        }
        return table;
    }

    /**
     * Synced so clients can read getLevel(). setLevel() also pushes the value to MobTierTracker
     * and MobLevelSyncHandler, while loading writes the synced value directly.
     */
    private static final EntityDataAccessor<Integer> DATA_LEVEL =
            SynchedEntityData.defineId(NightstalkerDrakeEntity.class, EntityDataSerializers.INT);
    /**
     * Any surplus left after a level-up carries over. Saved as KillProgress.
     */
    private int killProgress = 0; // kills counted toward the next level

    public int getLevel() {
        return this.entityData.get(DATA_LEVEL);
    }

    /**
     * Every runtime level change goes through here, so the synced value, MobTierTracker and
     * MobLevelSyncHandler.broadcastLevel() stay in step.
     */
    private void setLevel(int level) {
        this.entityData.set(DATA_LEVEL, level);
        MobTierTracker.setLevel(this.getUUID(), level);
        MobLevelSyncHandler.broadcastLevel(this);
    }

    public int getKillProgress() {
        return killProgress;
    }

    /** Kills needed to advance to the next level, or -1 if already at max level. */
    public int getKillsRequiredForNextLevel() {
        // Example: at level 3 this returns KILLS_TO_NEXT_LEVEL[3], which is 40.
        int level = getLevel();
        if (level >= MAX_LEVEL) return -1;
        return KILLS_TO_NEXT_LEVEL[level];
    }

    /**
     * Called from the AFTER_DEATH listener when this drake is the damage source's entity. Wild
     * drakes and max-level drakes earn nothing.
     */
    private void registerKill(LivingEntity victim) {
        if (!this.isTame()) return;
        if (getLevel() >= MAX_LEVEL) return;

        net.minecraft.world.entity.ai.attributes.AttributeInstance victimMaxHealthAttr =
                victim.getAttribute(Attributes.MAX_HEALTH);
        // A victim without a max-health attribute is treated as having 20, which clears the
        // threshold.
        double victimMaxHealth = victimMaxHealthAttr != null ? victimMaxHealthAttr.getValue() : 20.0;
        // Only victims strictly above 10 count: a victim with 10 max health is ignored, and one
        // with 20 is credited.
        if (victimMaxHealth <= MIN_VICTIM_MAX_HEALTH_FOR_KILL_CREDIT) return;

        killProgress++;
        boolean leveledUp = false;
        // A loop rather than one check, so several levels can be gained at once and the leftover
        // carries forward. Example: at level 0 with progress 4, one kill makes 5, which meets the
        // step of 5 and leaves level 1 with progress 0. The MAX_LEVEL test also keeps the array
        // index in range.
        while (getLevel() < MAX_LEVEL && killProgress >= KILLS_TO_NEXT_LEVEL[getLevel()]) {
            killProgress -= KILLS_TO_NEXT_LEVEL[getLevel()];
            setLevel(getLevel() + 1);
            leveledUp = true;
        }
        // Announced once per credited kill, even when several levels were gained, and it reports
        // the final level.
        if (leveledUp) {
            announceLevelUp();
        }
    }

    private void announceLevelUp() {
        int level = getLevel();
        this.playSound(SoundEvents.PLAYER_LEVELUP, 1.0F, 1.0F);
        // The sound reaches everyone nearby, but the HUD text is sent only when getOwner()
        // resolves to a ServerPlayer.
        if (this.getOwner() instanceof ServerPlayer serverPlayer) {
            String text = level >= MAX_LEVEL
                    ? "Your Nightstalker Drake has reached level " + level + " — max level!"
                    : "Your Nightstalker Drake reached level " + level + "!";
            ServerPlayNetworking.send(serverPlayer, new ModHudTextPayload(text, 60, ModHudTextPayload.PRIORITY_FEEDBACK, "", 0.0F));
        }
    }

    public NightstalkerDrakeEntity(EntityType<? extends NightstalkerDrakeEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * NaN marks the value as not yet set, so smoothedTrailYaw() snaps to the body yaw on its first
     * call instead of swinging in from zero.
     */
    private float smoothedTrailYaw = Float.NaN;

    /**
     * Caps how fast the rear hitbox swings, in degrees per tick. After a 90-degree turn it needs 8
     * ticks to catch up.
     */
    private static final float MAX_TRAIL_YAW_DELTA_PER_TICK = 12.0F;

    /**
     * Used only to place the rear hitbox. Half of it, plus 1.5, plus REAR_HITBOX_GAP gives a
     * centre offset of 2.625 blocks at scale 1.
     */
    private static final float MAIN_HITBOX_WIDTH = 1.95f;

    private static final double REAR_HITBOX_GAP = 0.15;
    private static final double EXTRA_REACH_BLOCKS  = 2.0;  // extra melee reach, no perfect aim needed

    /**
     * Second-seat offsets behind and above the drake's origin, both multiplied by the SCALE
     * attribute.
     */
    private static final double SECOND_SEAT_BACK_OFFSET = 1.6;
    private static final double SEAT_HEIGHT_OFFSET = 4.0;

    // Experience awarded on death.
    private static final int DRAKE_XP_REWARD = 200;

    /**
     * Cached link to the rear part. resolveOrCreateRearHitbox() replaces it once the cached part
     * is no longer alive.
     */
    @Nullable
    private NightstalkerDrakeRearPart rearHitbox;

    /** Gets (or lazily creates, server-side) this drake's invisible rear hitbox. */
    @Nullable
    private NightstalkerDrakeRearPart resolveOrCreateRearHitbox() {
        // Returning null here keeps a dying or removed drake from spawning a fresh part.
        if (this.isRemoved() || this.isDeadOrDying()) {
            return null;
        }
        if (this.rearHitbox != null && this.rearHitbox.isAlive()) {
            return this.rearHitbox;
        }
        if (this.level().isClientSide()) {
            // Client never spawns this itself — the server's copy replicates over.
            for (Entity nearby : this.level().getEntities(this, this.getBoundingBox().inflate(16.0))) {
                if (nearby instanceof NightstalkerDrakeRearPart part && part.getParent() == this) {
                    this.rearHitbox = part;
                    break;
                }
            }
        } else {
            // Server reuses an existing linked part or creates a new one.
            for (Entity nearby : this.level().getEntities(this, this.getBoundingBox().inflate(16.0))) {
                if (nearby instanceof NightstalkerDrakeRearPart part && part.getParent() == this) {
                    this.rearHitbox = part;
                    return this.rearHitbox;
                }
            }
            // Reached only on the server when no live linked part is within range. The parent is
            // set before the part is added to the level.
            NightstalkerDrakeRearPart created = new NightstalkerDrakeRearPart(
                    ModEntityTypes.NIGHTSTALKER_DRAKE_REAR_PART, this.level());
            created.setParent(this);
            this.level().addFreshEntity(created);
            this.rearHitbox = created;
        }
        return this.rearHitbox;
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Discards happen only on the server; client copies go away when the server removes the
        // entities.
        if (!this.level().isClientSide()) {
            if (this.rearHitbox != null) {
                this.rearHitbox.discard();
            }
            // Also discard any other nearby parts still linked to this drake.
            for (Entity nearby : this.level().getEntities(this, this.getBoundingBox().inflate(16.0))) {
                if (nearby instanceof NightstalkerDrakeRearPart part && part.getParent() == this) {
                    part.discard();
                }
            }
        }
        super.remove(reason);
    }

    /**
     * Keeps the rear hitbox positioned behind the drake. The part's yaw
     * trails the body's via {@link #smoothedTrailYaw} so the hitbox swings
     * behind the body on turns; the offset is scaled by the SCALE attribute.
     */
    private void updateRearHitbox() {
        NightstalkerDrakeRearPart part = resolveOrCreateRearHitbox();
        if (part == null) {
            return;
        }
        float bodyYaw = smoothedTrailYaw(this.yBodyRot);
        float bodyYawRad = bodyYaw * Mth.DEG_TO_RAD;
        float scale = (float) this.getAttributeValue(Attributes.SCALE);
        // distance from the body's centre to the rear part's centre
        double trailOffset = (MAIN_HITBOX_WIDTH / 2.0 + 1.5 + REAR_HITBOX_GAP) * scale;
        // Minecraft's facing vector is (-sin, cos) of the yaw, so (sin, -cos) points straight
        // behind the trailing yaw.
        double dx = Math.sin(bodyYawRad) * trailOffset;
        double dz = -Math.cos(bodyYawRad) * trailOffset;
        part.setYRot(bodyYaw);
        part.setYHeadRot(bodyYaw);
        part.setXRot(0.0f);
        part.setPos(this.getX() + dx, this.getY(), this.getZ() + dz);
        part.refreshDimensions();
    }

    /**
     * Returns the current smoothed trailing yaw, initializing it to
     * {@code targetYaw} on first use, then stepping it toward
     * {@code targetYaw} by at most {@link #MAX_TRAIL_YAW_DELTA_PER_TICK}
     * degrees per call.
     */
    private float smoothedTrailYaw(float targetYaw) {
        if (Float.isNaN(this.smoothedTrailYaw)) {
            this.smoothedTrailYaw = targetYaw;
            return targetYaw;
        }
        // wrapDegrees gives the shortest turn. With smoothed yaw 0 and target 350 the delta is
        // -10, so the yaw steps to -10 instead of turning 350 degrees the other way.
        float delta = Mth.wrapDegrees(targetYaw - this.smoothedTrailYaw);
        // Example: smoothed yaw 0 and target 90 give a delta of 90, which is clamped to 12, so the
        // yaw moves to 12 on this call.
        delta = Mth.clamp(delta, -MAX_TRAIL_YAW_DELTA_PER_TICK, MAX_TRAIL_YAW_DELTA_PER_TICK);
        this.smoothedTrailYaw += delta;
        return this.smoothedTrailYaw;
    }

    /**
     * These are adult values. The 350 health is the base that updateSizeAttributes() offsets for
     * younger stages, and the 13 attack damage is scaled by stageDamageMultiplier() in
     * doHurtTarget(). enforceMovementSpeedBaseline() restores BASE_MOVEMENT_SPEED every server
     * tick.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 350.0D)
                .add(Attributes.SCALE, 1.0D)
                .add(Attributes.MOVEMENT_SPEED, BASE_MOVEMENT_SPEED)
                .add(Attributes.ATTACK_DAMAGE, 13.0D)
                .add(Attributes.FOLLOW_RANGE, 20.0D)
                .add(Attributes.STEP_HEIGHT, 4.0D)
                .add(Attributes.JUMP_STRENGTH, 2.1D);
    }

    /**
     * Widens the melee hit box by {@link #EXTRA_REACH_BLOCKS} so the big
     * drake can reach targets it visually overlaps with.
     */
    @Override
    protected AABB getAttackBoundingBox(double horizontalExpansion) {
        // Example: a requested expansion of 0.5 becomes 2.5 blocks of horizontal growth.
        return super.getAttackBoundingBox(horizontalExpansion + EXTRA_REACH_BLOCKS);
    }

    /**
     * Nightstalker Drakes spawn only in less than 4 light level.
     */
    public static boolean checkNightstalkerDrakeSpawnRules(
            EntityType<NightstalkerDrakeEntity> type,
            ServerLevelAccessor level,
            EntitySpawnReason reason,
            BlockPos pos,
            RandomSource random
    ) {
        // Raw brightness of 0 to 3 passes on to the standard mob checks; at 4 or more the spawn
        // fails at once.
        if (level.getMaxLocalRawBrightness(pos) <= 3) {
            return Mob.checkMobSpawnRules(type, level, reason, pos, random);
        }
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Every accessor must be defined here with its default before any get or set. Mode starts
        // as FOLLOW and level as 0.
        super.defineSynchedData(builder);
        builder.define(DATA_ATTACK_TICK, 0);
        builder.define(DATA_ROARING, false);
        builder.define(DATA_HAS_TARGET, false);
        builder.define(DATA_BEHAVIOR_MODE, MODE_FOLLOW);
        builder.define(DATA_SADDLE, false);
        builder.define(DATA_BROKEN, false);
        builder.define(DATA_LEVEL, 0);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // The keys written here must match readAdditionalSaveData(), which falls back to defaults
        // for any missing key.
        output.putInt("BehaviorMode", this.entityData.get(DATA_BEHAVIOR_MODE));
        if (this.guardAnchor != null) {
            // Written only when set, so a drake never put in guard mode loads with a null anchor.
            output.putLong("GuardAnchor", this.guardAnchor.asLong());
        }
        output.putBoolean("Saddle", this.hasSaddle());
        output.putBoolean("Broken", this.isBroken());
        output.putInt("Temper", this.temper);
        output.putInt("FeedCount", this.feedCount);
        if (this.feederUUID != null) {
            // Stored as a string and parsed back with UUID.fromString when loading.
            output.putString("FeederUUID", this.feederUUID.toString());
        }
        output.putInt("DrakeLevel", this.getLevel());
        output.putInt("KillProgress", this.killProgress);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Each value falls back to its synced-data default when the key is absent. A save without
        // these keys loads as an unsaddled, unbroken, level-0 drake in follow mode.
        this.entityData.set(DATA_BEHAVIOR_MODE, input.getIntOr("BehaviorMode", MODE_FOLLOW));
        this.guardAnchor = input.getLong("GuardAnchor").map(BlockPos::of).orElse(null);
        this.entityData.set(DATA_SADDLE, input.getBooleanOr("Saddle", false));
        this.entityData.set(DATA_BROKEN, input.getBooleanOr("Broken", false));
        this.temper = input.getIntOr("Temper", 0);
        this.feedCount = input.getIntOr("FeedCount", 0);
        this.feederUUID = input.getString("FeederUUID").map(UUID::fromString).orElse(null);
        // Re-register the loaded level with the shared MobTierTracker.
        int loadedLevel = input.getIntOr("DrakeLevel", 0);
        // Written straight to synced data instead of through setLevel(), so loading does not call
        // MobLevelSyncHandler.broadcastLevel().
        this.entityData.set(DATA_LEVEL, loadedLevel);
        this.killProgress = input.getIntOr("KillProgress", 0);
        MobTierTracker.setLevel(this.getUUID(), loadedLevel);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win when goals compete for the same flags. Attack outranks sitting,
        // guarding, breeding, following and strolling.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new NightstalkerDrakeRoarGoal(this));
        // Chases at speed 1.5. The true flag keeps pursuing a target that is out of sight.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.5D, true));
        this.goalSelector.addGoal(3, new SitWhenOrderedToGoal(this));
        // Returns to the anchor only when there is no target, so melee at priority 2 runs during
        // fights.
        this.goalSelector.addGoal(4, new NightstalkerDrakeGuardGoal(this, 1.0D));
        this.goalSelector.addGoal(5, new BreedGoal(this, 1.0D));
        // Starts following beyond 10 blocks and stops within 3, and only in follow mode.
        this.goalSelector.addGoal(6, new NightstalkerDrakeFollowOwnerGoal(this, 1.0D, 10.0F, 3.0F));
        // Strolls in follow and sit modes but not in guard mode. In sit mode the higher-priority
        // SitWhenOrderedToGoal holds the drake in place.
        this.goalSelector.addGoal(7, new NightstalkerDrakeStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));

        // Retaliate, but never against allied pets
        this.targetSelector.addGoal(1, new NightstalkerDrakeHurtByTargetGoal(this));
        // Matches players only, and only while the drake is wild and not ordered to sit.
        this.targetSelector.addGoal(2, new NightstalkerDrakeHostileTargetGoal(this));
        // Defend the owner and join the owner's fights
        this.targetSelector.addGoal(3, new NightstalkerDrakeOwnerHurtByTargetGoal(this));
        this.targetSelector.addGoal(4, new NightstalkerDrakeOwnerHurtTargetGoal(this));
        // Guard mode — auto-acquire any nearby hostile
        this.targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(
                this, LivingEntity.class, 10, true, false,
                (entity, level) -> !this.isOrderedToSit() && getBehaviorMode() == MODE_GUARD && isValidGuardTarget(entity)
        ));
        // Wild drakes (if not sitting) hunt pigs, piglins, piglin brutes and hoglins.
        this.targetSelector.addGoal(6, new NearestAttackableTargetGoal<>(
                this, LivingEntity.class, 10, true, false,
                (entity, level) -> !this.isTame() && !this.isOrderedToSit() && (entity instanceof Pig
                        || entity instanceof Piglin
                        || entity instanceof PiglinBrute
                        || entity instanceof Hoglin)
        ));
    }

    /**
     * Predicate for the priority-5 guard target goal. Mobs qualify when they are Enemy or are
     * currently targeting the owner. Other living entities qualify unless they are players. The
     * owner, the drake itself and allied pets never qualify.
     */
    private boolean isValidGuardTarget(LivingEntity entity) {
        if (entity == this.getOwner() || entity == this || isProtectedAlly(entity)) return false;
        if (entity instanceof Mob mob) {
            boolean isHostile = entity instanceof Enemy;
            boolean isCurrentlyAggressive = mob.getTarget() != null && mob.getTarget() == this.getOwner();
            return isHostile || isCurrentlyAggressive;
        }
        // Any other living target except players: guard mode doesn't pick
        // fights with players who walk in range.
        return !(entity instanceof Player);
    }

    /**
     * Returns true for tamed animals owned by the same owner as this tame
     * drake — they're off-limits as targets.
     */
    private boolean isProtectedAlly(@Nullable LivingEntity entity) {
        // A null entity fails the instanceof check and is never an ally. Both animals must be tame
        // and share an equal, non-null owner reference, so a wild drake has no allies.
        if (entity instanceof net.minecraft.world.entity.TamableAnimal other) {
            return this.isTame() && other.isTame()
                    && this.getOwnerReference() != null
                    && this.getOwnerReference().equals(other.getOwnerReference());
        }
        return false;
    }

    // --- Command cycling (sneak+right-click) ---

    public int getBehaviorMode() {
        return this.entityData.get(DATA_BEHAVIOR_MODE);
    }

    private void cycleBehaviorMode() {
        // Example: GUARD (1) becomes (1 + 1) % 3 = 2, which is SIT. SIT becomes 0, which is
        // FOLLOW.
        int next = (this.getBehaviorMode() + 1) % 3;
        this.entityData.set(DATA_BEHAVIOR_MODE, next);

        // Sync SitWhenOrderedToGoal (used for sit pose and MODE_SIT)
        this.setOrderedToSit(next == MODE_SIT);

        if (next == MODE_GUARD) {
            // Anchors at the current block, so the guard goal, the 24-block leash and the guard
            // sitting pose all measure from where the command was given.
            this.guardAnchor = this.blockPosition();
        }

        // Its caller runs it only on the server, so getOwner() can resolve to the ServerPlayer who
        // receives the HUD message.
        if (this.getOwner() instanceof ServerPlayer serverPlayer) {
            String modeName = switch (next) {
                case MODE_GUARD -> "Guard";
                case MODE_SIT   -> "Sit";
                default         -> "Follow";
            };
            ServerPlayNetworking.send(serverPlayer,
                    new ModHudTextPayload("Nightstalker Drake: " + modeName, 40, ModHudTextPayload.PRIORITY_FEEDBACK, "", 0.0F));
        }
    }

    // --- Follow goal gated by behavior mode ---
    private static class NightstalkerDrakeFollowOwnerGoal extends FollowOwnerGoal {
        /**
         * Both checks repeat the mode test, so switching away from follow mode stops a follow that
         * is already running at the next goal update.
         */
        private final NightstalkerDrakeEntity drake;

        NightstalkerDrakeFollowOwnerGoal(
                NightstalkerDrakeEntity drake, double speedModifier, float startDistance, float stopDistance) {
            super(drake, speedModifier, startDistance, stopDistance);
            this.drake = drake;
        }

        @Override
        public boolean canUse() {
            return this.drake.getBehaviorMode() == MODE_FOLLOW && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            return this.drake.getBehaviorMode() == MODE_FOLLOW && super.canContinueToUse();
        }
    }

    // --- Stroll goal gated by behavior mode ---
    private static class NightstalkerDrakeStrollGoal extends RandomStrollGoal {
        /**
         * Excluded only in guard mode, so a guarding drake stays near its anchor instead of
         * wandering.
         */
        private final NightstalkerDrakeEntity drake;

        NightstalkerDrakeStrollGoal(NightstalkerDrakeEntity drake, double speedModifier) {
            super(drake, speedModifier);
            this.drake = drake;
        }

        @Override
        public boolean canUse() {
            return this.drake.getBehaviorMode() != MODE_GUARD && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            return this.drake.getBehaviorMode() != MODE_GUARD && super.canContinueToUse();
        }
    }

    // --- Guard Goal ---
    // Navigates back to the guard anchor when the drake is more than 3 blocks away and has no target
    private static class NightstalkerDrakeGuardGoal extends Goal {
        /**
         * Holds only the MOVE flag, so look goals can still run alongside it.
         */
        private final NightstalkerDrakeEntity drake;
        private final double speedModifier;

        NightstalkerDrakeGuardGoal(NightstalkerDrakeEntity drake, double speedModifier) {
            this.drake = drake;
            this.speedModifier = speedModifier;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (this.drake.getBehaviorMode() != MODE_GUARD || this.drake.guardAnchor == null) return false;
            if (this.drake.getTarget() != null) return false;
            // A squared block distance above 9 means more than 3 blocks from the anchor.
            return this.drake.blockPosition().distSqr(this.drake.guardAnchor) > 9.0;
        }

        @Override
        public boolean canContinueToUse() {
            // Reusing canUse() ends the goal once the drake is within 3 blocks, a target appears,
            // or the mode changes.
            return this.canUse();
        }

        @Override
        public void start() {
            // Issues one path to the centre of the anchor block when the goal starts; canUse()
            // keeps the goal active until the drake arrives.
            if (this.drake.guardAnchor != null) {
                this.drake.getNavigation().moveTo(
                        this.drake.guardAnchor.getX() + 0.5,
                        this.drake.guardAnchor.getY(),
                        this.drake.guardAnchor.getZ() + 0.5,
                        this.speedModifier
                );
            }
        }
    }

    // --- HurtBy target that ignores allied pets ---
    private static class NightstalkerDrakeHurtByTargetGoal extends HurtByTargetGoal {
        /**
         * Checks the last attacker before retaliating, so hits from the owner's other pets are not
         * answered.
         */
        private final NightstalkerDrakeEntity drake;

        NightstalkerDrakeHurtByTargetGoal(NightstalkerDrakeEntity drake) {
            super(drake);
            this.drake = drake;
        }

        @Override
        public boolean canUse() {
            return !drake.isProtectedAlly(drake.getLastHurtByMob()) && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            // Stop immediately once the target counts as an ally.
            return !drake.isProtectedAlly(drake.getTarget()) && super.canContinueToUse();
        }
    }

    // --- Hostile target goal: auto-attack players ONLY when not tame ---
    private static class NightstalkerDrakeHostileTargetGoal extends NearestAttackableTargetGoal<Player> {
        /**
         * The null selector accepts any player the base goal allows; the overrides below limit it
         * to wild drakes not ordered to sit.
         */
        private final NightstalkerDrakeEntity drake;

        NightstalkerDrakeHostileTargetGoal(NightstalkerDrakeEntity drake) {
            super(drake, Player.class, 10, true, false,
                    null);
            this.drake = drake;
        }

        @Override
        public boolean canUse() {
            // If tamed, NEVER search for targets.
            return !drake.isTame() && !drake.isOrderedToSit() && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            // If we become tamed, stop targeting immediately.
            return !drake.isTame() && !drake.isOrderedToSit() && super.canContinueToUse();
        }
    }

    // --- OwnerHurtByTarget: retaliate against anything hitting the owner, except allied pets ---
    private static class NightstalkerDrakeOwnerHurtByTargetGoal extends OwnerHurtByTargetGoal {
        /**
         * Tests the owner's last attacker before the base goal picks it. A null owner passes null,
         * which is never an ally.
         */
        private final NightstalkerDrakeEntity drake;

        NightstalkerDrakeOwnerHurtByTargetGoal(NightstalkerDrakeEntity drake) {
            super(drake);
            this.drake = drake;
        }

        @Override
        public boolean canUse() {
            return !drake.isOrderedToSit() && !drake.isProtectedAlly(drake.getOwner() == null ? null : drake.getOwner().getLastHurtByMob())
                    && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            return !drake.isOrderedToSit() && !drake.isProtectedAlly(drake.getTarget()) && super.canContinueToUse();
        }
    }

    // --- OwnerHurtTarget: join the owner's fights, but never against your own pets/allies ---
    private static class NightstalkerDrakeOwnerHurtTargetGoal extends OwnerHurtTargetGoal {
        /**
         * Checks the mob the owner last hit, so when the owner strikes one of their own pets the
         * drake does not go after it.
         */
        private final NightstalkerDrakeEntity drake;

        NightstalkerDrakeOwnerHurtTargetGoal(NightstalkerDrakeEntity drake) {
            super(drake);
            this.drake = drake;
        }

        @Override
        public boolean canUse() {
            return !drake.isOrderedToSit() && !drake.isProtectedAlly(drake.getOwner() == null ? null : drake.getOwner().getLastHurtMob())
                    && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            return !drake.isOrderedToSit() && !drake.isProtectedAlly(drake.getTarget()) && super.canContinueToUse();
        }
    }

    @Override
    public boolean isFood(ItemStack stack) {
        // Only raw porkchop counts as breeding food. Cooked porkchop and the other meats only
        // heal.
        return stack.is(Items.PORKCHOP);
    }

    // --- Interaction ---
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Branches in a fixed order: wild feeding, non-owner passenger, owner mode cycling, then,
        // on the server only, breeding, healing, baby handling, saddling and mounting. The client
        // returns SUCCESS early for owner actions without changing state, and the server decides
        // the outcome.
        ItemStack stack = player.getItemInHand(hand);

        // --- Taming via Porkchop ---
        if (!this.isTame()) {
            if (stack.is(Items.PORKCHOP)) {
                if (!this.level().isClientSide()) {
                    // Creative players keep the item.
                    if (!player.getAbilities().instabuild) stack.shrink(1);

                    this.feedCount++;
                    this.feederUUID = player.getUUID();

                    // Two gates apply: no feed can tame before feed 64, and from then on each feed
                    // rolls 1 in 60. Example: feed 63 never tames, while feed 64 and every later
                    // feed each succeed with chance 1/60.
                    boolean tamedThisFeed = this.feedCount >= TAME_MIN_FEEDS
                            && this.random.nextInt(TAME_CHANCE_DENOMINATOR) == 0;
                    if (tamedThisFeed) {
                        this.tame(player);
                        // Clears the feeder once tamed; onFeederDied() also returns early for tame
                        // drakes.
                        this.feederUUID = null;
                        // Dropping the target and the path ends any chase at the moment of taming.
                        this.setTarget(null);
                        this.navigation.stop();
                        this.level().broadcastEntityEvent(this, (byte) 7); // hearts = tamed
                    } else {
                        this.level().broadcastEntityEvent(this, (byte) 6); // angry smoke
                    }
                }
                return InteractionResult.SUCCESS;
            }

            // Anything other than a porkchop on a wild drake falls through to the default
            // handling.
            return super.mobInteract(player, hand);
        }

        // --- A different player may ride along, but not command ---
        if (!this.isOwnedBy(player)) {
            // Only as a second passenger while the owner is steering
            if (this.isTame() && !this.isHatchling() && this.getControllingPassenger() != null && this.getPassengers().size() < 2) {
                if (!this.level().isClientSide()) {
                    // Mounting happens only on the server. The two-rider limit is checked again by
                    // canAddPassenger() during startRiding.
                    player.startRiding(this);
                }
                return InteractionResult.SUCCESS;
            }

            return super.mobInteract(player, hand);
        }

        // --- Sneak + right-click: cycle command mode (owner only) ---
        if (player.isSecondaryUseActive()) {
            // Only the server changes the mode, and synced data carries it to clients.
            if (!this.level().isClientSide()) {
                this.cycleBehaviorMode();
            }
            return InteractionResult.SUCCESS;
        }

        // Every branch below changes state, so the client stops here.
        if (this.level().isClientSide()) return InteractionResult.SUCCESS;

        // --- Breeding with Porkchop ---
        if (stack.is(Items.PORKCHOP) && this.canFallInLove()) {
            if (!player.getAbilities().instabuild) stack.shrink(1);
            this.setInLove(player);
            return InteractionResult.SUCCESS;
        }

        // --- Eating raw or cooked meat to heal ---
        if (isMeat(stack) && this.getHealth() < this.getMaxHealth()) {
            if (!player.getAbilities().instabuild) stack.shrink(1);
            this.heal(MEAT_HEAL_AMOUNT);
            this.playSound(SoundEvents.GENERIC_EAT.value(), 1.0F, 1.0F);
            return InteractionResult.SUCCESS;
        }

        // --- Baby: Golden Dandelion goes to the default handling ---
        if (this.isBaby() && stack.is(Items.GOLDEN_DANDELION)) {
            return super.mobInteract(player, hand);
        }

        // --- Saddling ---
        if (stack.is(Items.SADDLE) && this.isBroken() && !this.hasSaddle()) {
            if (!player.getAbilities().instabuild) stack.shrink(1);
            this.entityData.set(DATA_SADDLE, true);
            this.playSound(SoundEvents.HORSE_SADDLE.value(), 1.0F, 1.0F);
            return InteractionResult.SUCCESS;
        }

        // Don't let the player mount if drake is sitting in any mode
        if (this.getPassengers().size() < 2) {
            if (this.getBehaviorMode() == MODE_SIT || this.isOrderedToSit()) {
                return InteractionResult.PASS; // refuse to mount, stay put
            }
            // Don't let the player mount a hatchling at all.
            if (this.isHatchling()) {
                return InteractionResult.PASS;
            }
            // Non-owners can board only behind a steering owner, so an owner mounting an empty
            // drake here takes the front seat and becomes the controlling passenger.
            player.startRiding(this);
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }

    // Server-side death listener: resets taming progress of wild drakes when
    // their feeder dies, and credits kills made by drakes.
    public static void registerEvents() {
        // Runs for every living entity's death on the server. Player deaths are handled first and
        // return, so a drake that kills a player never gets kill credit.
        ServerLivingEntityEvents.AFTER_DEATH.register((LivingEntity entity, DamageSource damageSource) -> {
            if (entity instanceof ServerPlayer deadPlayer) {
                net.minecraft.server.level.ServerLevel level = deadPlayer.level();
                // Only drakes in the dead player's own level are scanned. forExactClass skips any
                // subclass, and only living drakes are checked.
                for (NightstalkerDrakeEntity drake : level.getEntities(
                        EntityTypeTest.forExactClass(NightstalkerDrakeEntity.class), Entity::isAlive)) {
                    drake.onFeederDied(deadPlayer.getUUID());
                }
                return;
            }
            Entity attacker = damageSource.getEntity();
            // Credit goes to the damage source's entity, so only the drake that dealt the killing
            // damage is credited.
            if (attacker instanceof NightstalkerDrakeEntity drake) {
                drake.registerKill(entity);
            }
        });
    }

    // Called when a player dies — if they were the last one feeding this wild
    // drake, the feed count resets.
    private void onFeederDied(UUID diedPlayerUuid) {
        // A tame drake has no taming progress to reset.
        if (this.isTame()) return;
        // Only the most recent feeder counts; if another player fed the drake since, this death
        // changes nothing.
        if (this.feederUUID != null && this.feederUUID.equals(diedPlayerUuid)) {
            this.feedCount = 0;
            this.feederUUID = null;
        }
    }

    // A drake is "broken" once its temper is high enough to accept a saddle.
    public boolean isBroken() {
        return this.entityData.get(DATA_BROKEN);
    }

    public boolean hasSaddle() {
        return this.entityData.get(DATA_SADDLE);
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        // Capped at two riders, the front one at index 0 and a second at index 1. Hatchlings
        // accept none.
        return this.getPassengers().size() < 2 && !isHatchling();
    }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float partialTick) {
        // Index 0, and a passenger not in the list (index -1), use the default seat; only index 1
        // gets the rear seat.
        int index = this.getPassengers().indexOf(passenger);
        if (index != 1) {
            return super.getPassengerAttachmentPoint(passenger, dimensions, partialTick);
        }
        float scale = (float) this.getAttributeValue(Attributes.SCALE);
        float yawRad = this.getYRot() * (float) (Math.PI / 180.0);
        // Example: at scale 1 with yaw 0, dx is 0 and dz is -1.6, so the second seat sits 1.6
        // blocks behind and 4 blocks up. At the BABY stage's 0.5 scale both offsets halve.
        double dx = Math.sin(yawRad) * SECOND_SEAT_BACK_OFFSET * scale;
        double dz = -Math.cos(yawRad) * SECOND_SEAT_BACK_OFFSET * scale;
        return new Vec3(dx, SEAT_HEIGHT_OFFSET * scale, dz);
    }

    @Override
    public boolean showVehicleHealth() {
        // Riders see the health bar only on tame drakes.
        return this.isTame();
    }

    // Only the owner, riding in front, steers.
    @Override
    public @Nullable LivingEntity getControllingPassenger() {
        // A non-owner in the front seat yields no controller, so the drake is not steered and does
        // not buck.
        if (this.getFirstPassenger() instanceof Player player && this.isOwnedBy(player)) {
            return player;
        }
        return null;
    }

    @Override
    public void onPlayerJump(int jumpPower) {
        // Negative power is clamped to zero. Example: 45 becomes 0.45 and 90 or more becomes 1.0,
        // which with the 2.1 jump strength gives upward velocities of 0.945 and 2.1.
        if (jumpPower < 0) jumpPower = 0;
        // Power of 90 or more is a full jump; anything less scales linearly.
        this.playerJumpPendingScale = jumpPower < 90 ? (float) jumpPower * 0.01F : 1.0F;
    }

    @Override
    public boolean canJump() {
        // Requires a tame, owner-steered drake that was grounded within COYOTE_TIME_TICKS.
        return this.isTame() && this.getControllingPassenger() != null
                && this.isEffectivelyGrounded();
    }

    /**
     * Jump start and stop do nothing; the pending scale set by onPlayerJump() is the only jump
     * input.
     */
    @Override
    public void handleStartJump(int jumpPower) {}

    @Override
    public void handleStopJump() {}

    /**
     * Reads JUMP_STRENGTH on each call, so attribute modifiers apply; the base value is 2.1.
     */
    protected float getJumpPower() {
        return (float) this.getAttributeValue(Attributes.JUMP_STRENGTH);
    }

    @Override
    public void travel(Vec3 travelVector) {
        // Rider control runs only on the side that is authoritative for this entity's movement. In
        // every other case, vanilla travel handles movement.
        if (this.isLocalInstanceAuthoritative() && this.isVehicle() && this.getControllingPassenger() instanceof Player rider) {
            // The drake faces wherever the rider looks.
            this.setYRot(rider.getYRot());
            // Copying the new yaw into yRotO removes interpolation, so the drake turns instantly
            // with the rider's view.
            this.yRotO = this.getYRot();
            // Pitch follows the rider at half strength.
            this.setXRot(rider.getXRot() * 0.5F);
            this.yBodyRot = this.getYRot();
            this.yHeadRot = this.getYRot();
            float forward = rider.zza;
            float strafe = rider.xxa * 0.5F; // ordinary strafe remains, halved
            if (forward <= 0.0F) {
                // Example: full reverse input of -1 becomes -0.25, and zero input stays zero.
                forward *= 0.25F; // backing up is slowed to 25%
            }

            // Ground-only jump: consume the pending jump. The forward boost
            // only applies with actual forward input.
            if (this.playerJumpPendingScale > 0.0F) {
                // Uses the coyote window rather than onGround(), so a jump pressed up to 4 ticks
                // after leaving an edge still fires.
                if (this.isEffectivelyGrounded()) {
                    double jumpVelocity = this.getJumpPower() * this.playerJumpPendingScale;
                    this.setDeltaMovement(this.getDeltaMovement().x, jumpVelocity, this.getDeltaMovement().z);
                    net.minecraft.world.entity.ai.attributes.AttributeInstance speedAttr =
                            this.getAttribute(Attributes.MOVEMENT_SPEED);
                    double sprintBoostBps = 0.2D; // flat velocity added, not scaled by base speed
                    // The 0.2 boost is added along the facing direction (-sin, cos) only when
                    // there is forward input, on top of the vertical jump velocity.
                    if (speedAttr != null && forward > 0.0F) {
                        double yawRad = Math.toRadians(this.getYRot());
                        this.setDeltaMovement(this.getDeltaMovement().add(-Math.sin(yawRad) * sprintBoostBps, 0.0D, Math.cos(yawRad) * sprintBoostBps));
                    }
                }
                // Cleared whether or not the jump fired, so a request made in the air is dropped
                // instead of firing on landing.
                this.playerJumpPendingScale = 0.0F;
            }

            if (!this.onGround()) {
                // Gravity is applied by hand because this path skips super.travel().
                this.setDeltaMovement(this.getDeltaMovement().subtract(0.0D, this.getGravity(), 0.0D));
            }

            this.setSpeed(this.getRiddenMovementSpeed());
            // Scales the input by the ridden speed and turns it into velocity relative to the new
            // yaw before moving.
            this.moveRelative(this.getSpeed(), new Vec3(strafe, travelVector.y, forward));
            this.move(MoverType.SELF, this.getDeltaMovement());
            Vec3 postMove = this.getDeltaMovement();
            // Drag after the move: 0.91 horizontally and 0.98 vertically per tick.
            this.setDeltaMovement(postMove.x * 0.91D, postMove.y * 0.98D, postMove.z * 0.91D);
            // Updates the limb animation from this movement, since super.travel() is skipped.
            this.calculateEntityAnimation(false);
            return;
        }
        super.travel(travelVector);
    }

    private void maybeBuck() {
        // Only unbroken drakes buck, and only while the owner is steering. Called once per ridden
        // server tick.
        if (this.isBroken() || !(this.getControllingPassenger() instanceof Player rider)) return;
        if (this.random.nextInt(BUCK_CHANCE_DENOMINATOR) == 0) {
            rider.stopRiding();
            // Throw the rider off rather than just dropping them in place.
            rider.push((this.random.nextDouble() - 0.5) * 1.0D, BUCK_LAUNCH_VELOCITY, (this.random.nextDouble() - 0.5) * 1.0D);
            if (rider instanceof ServerPlayer serverPlayer) {
                // The motion packet makes the rider's client apply the server-side push at once.
                serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(serverPlayer));
            }
        } else {
            // Each calm tick adds one temper. Reaching 250 sets broken for good and sends the
            // owner a single message, because broken drakes return early above.
            this.temper++;
            if (this.temper >= TEMPER_TO_BREAK) {
                this.entityData.set(DATA_BROKEN, true);
                if (rider instanceof ServerPlayer serverPlayer) {
                    ServerPlayNetworking.send(serverPlayer, new ModHudTextPayload("Your Nightstalker Drake has calmed down — you can saddle him now.", 60, ModHudTextPayload.PRIORITY_FEEDBACK, "", 0.0F));
                }
            }
        }
    }

    /**
     * Guard mode should patrol the area — if the drake has chased its
     * target further than the guard radius from the anchor, give the target
     * up and let NightstalkerDrakeGuardGoal bring the drake back.
     */
    private void maybeGiveUpGuardChase() {
        // Acts only in guard mode when both an anchor and a target exist.
        if (this.getBehaviorMode() != MODE_GUARD || this.guardAnchor == null || this.getTarget() == null) return;
        // A squared comparison: more than 24 blocks from the anchor (576 when squared) drops the
        // target, which lets the guard goal path back.
        if (this.blockPosition().distSqr(this.guardAnchor) > GUARD_LEASH_RADIUS * GUARD_LEASH_RADIUS) {
            this.setTarget(null);
        }
    }

    /**
     * No fall damage from falls of 80 blocks or less.
     */
    @Override
    public boolean causeFallDamage(double fallDistance, float damageMultiplier, DamageSource source) {
        // Falls of 80 blocks or less deal no damage. Above that, the full distance goes to the
        // default calculation, not just the part beyond 80.
        if (fallDistance <= 80) {
            return false;
        }
        return super.causeFallDamage(fallDistance, damageMultiplier, source);
    }

    // Drakes can't be leashed.
    public boolean canBeLeashed() {
        return false;
    }

    @Override
    public @Nullable AgeableMob getBreedOffspring(ServerLevel level, AgeableMob otherParent) {
        // The offspring takes ownership only from this parent; the other parent's owner is not
        // consulted.
        NightstalkerDrakeEntity baby = new NightstalkerDrakeEntity(ModEntityTypes.NIGHTSTALKER_DRAKE, level);
        if (this.isTame()) {
            baby.setOwnerReference(this.getOwnerReference());
            baby.setTame(true, true);
        }
        return baby;
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        float damage = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Example: 13 base damage times 0.25 for a hatchling gives 3.25, while an adult deals the
        // full 13.
        damage *= stageDamageMultiplier(this.getSizeStage());
        boolean success = target.hurtServer(level, this.damageSources().mobAttack(this), damage);

        // The counter moves only when the hit landed, so failed hits play no bite animation.
        if (success) {
            // Bump the counter so clients play the attack animation
            this.entityData.set(DATA_ATTACK_TICK, this.entityData.get(DATA_ATTACK_TICK) + 1);
        }

        return success;
    }

    @Override
    public void onSyncedDataUpdated(net.minecraft.network.syncher.EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);

        // The animation bookkeeping below exists only on the client.
        if (!this.level().isClientSide()) return;

        if (DATA_ATTACK_TICK.equals(key)) {
            // Only start the animation when the attack counter actually advanced.
            int currentAttackTick = this.entityData.get(DATA_ATTACK_TICK);
            // Updates that carry the same value, including the initial 0, do not restart the
            // animation.
            if (currentAttackTick == this.lastHandledAttackTick) return;
            this.lastHandledAttackTick = currentAttackTick;
            this.attackAnimationState.start(this.tickCount);
            // Recorded so tick() can stop the animation after ATTACK_ANIMATION_DURATION_TICKS.
            this.attackAnimationStartTick = this.tickCount;
        } else if (DATA_ROARING.equals(key)) {
            if (this.entityData.get(DATA_ROARING)) {
                this.roarAnimationState.start(this.tickCount);
            } else {
                this.roarAnimationState.stop();
            }
        }
    }

    // --- Spawning ---
    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            EntitySpawnReason spawnReason,
            SpawnGroupData spawnGroupData
    ) {
        // Adds nothing to the default spawn setup.
        return super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);
    }

    // --- Sounds ---
    @Override
    protected SoundEvent getAmbientSound() {
        return ModSoundEvents.NIGHTSTALKER_DRAKE_AMBIENT;
    }

    @Override
    public int getAmbientSoundInterval() {
        return 1200; // once per minute
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSoundEvents.NIGHTSTALKER_DRAKE_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSoundEvents.NIGHTSTALKER_DRAKE_DEATH;
    }

    @Override
    protected void dropCustomDeathLoot(
            ServerLevel level,
            DamageSource source,
            boolean recentlyHit
    ) {
        // Loot from super is dropped first, and the drops below are added on every death.
        super.dropCustomDeathLoot(level, source, recentlyHit);
        // 2-4 Magic Crystal Chunks on every death, whatever the killer.
        int count = 2 + this.random.nextInt(3);
        // nextInt(3) gives 0 to 2, so 2 to 4 chunks drop as one stack.
        Containers.dropItemStack(level, this.getX(), this.getY(), this.getZ(), new ItemStack(ModItems.MAGIC_CRYSTAL_CHUNK, count));
        dropDrakeBeefScaleAndClaw(level);
        // Awards 200 experience as orbs at the drake's position.
        ExperienceOrb.award(level, this.position(), DRAKE_XP_REWARD);
    }

    /**
     * Drops 12-20 drake beef, 8-30 drake scales and 2-4 drake claws.
     */
    private void dropDrakeBeefScaleAndClaw(ServerLevel level) {
        // nextInt(9) adds 0 to 8, giving 12 to 20 beef.
        int beefCount = 12 + this.random.nextInt(9);
        this.spawnAtLocation(level, new ItemStack(ModItems.DRAKE_BEEF, beefCount));
        // nextInt(23) adds 0 to 22, giving 8 to 30 scales.
        int scaleCount = 8 + this.random.nextInt(23);
        this.spawnAtLocation(level, new ItemStack(ModItems.DRAKE_SCALE, scaleCount));
        int clawCount = 2 + this.random.nextInt(3);
        this.spawnAtLocation(level, new ItemStack(ModItems.DRAKE_CLAW, clawCount));
    }

    // +100% move speed while this drake is chasing a player.
    private static final net.minecraft.resources.Identifier CHASE_PLAYER_SPEED_ID =
            net.minecraft.resources.Identifier.fromNamespaceAndPath("adventurermod", "chase_player_speed_boost");
    // Same value createAttributes() uses.
    private static final double BASE_MOVEMENT_SPEED = 0.25D;

    /**
     * Resets the movement speed base value to {@link #BASE_MOVEMENT_SPEED}
     * whenever something else has changed it.
     */
    private void enforceMovementSpeedBaseline() {
        net.minecraft.world.entity.ai.attributes.AttributeInstance speedAttr =
                this.getAttribute(Attributes.MOVEMENT_SPEED);
        // Only the base value is reset; modifiers such as the chase boost stay and apply on top of
        // it.
        if (speedAttr != null && speedAttr.getBaseValue() != BASE_MOVEMENT_SPEED) {
            speedAttr.setBaseValue(BASE_MOVEMENT_SPEED);
        }
    }

    /**
     * Adds the chase speed modifier while the target is a player and
     * removes it otherwise.
     */
    private void updateChasePlayerSpeedBoost() {
        net.minecraft.world.entity.ai.attributes.AttributeInstance speedAttr =
                this.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr == null) return;

        // Looks only at the AI target; rider controls play no part.
        boolean chasingPlayer = this.getTarget() instanceof Player;
        boolean hasBoost = speedAttr.getModifier(CHASE_PLAYER_SPEED_ID) != null;

        // Adding only when the modifier is missing, and removing only when it is present, keeps
        // the same id from being added twice.
        if (chasingPlayer && !hasBoost) {
            // 1.0 multiplied_total = +100% (double) for the duration only
            speedAttr.addTransientModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    CHASE_PLAYER_SPEED_ID, 1.0D,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        } else if (!chasingPlayer && hasBoost) {
            speedAttr.removeModifier(CHASE_PLAYER_SPEED_ID);
        }
    }

    /**
     * Ridden speed from the config: +100% while targeting a player, -50%
     * for a baby.
     */
    private float getRiddenMovementSpeed() {
        // Reads the config on every call, so a change takes effect on the next ridden tick.
        double base = AdventurerModConfig.INSTANCE.mounts.drakeRiddenSpeed;
        double multiplier = 1.0D;
        if (this.getTarget() instanceof Player) {
            multiplier += 1.0D;
        }
        if (this.isBaby()) {
            multiplier -= 0.5D;
        }
        // Example: a baby targeting a player gets 1 + 1 - 0.5 = 1.5 times the configured speed,
        // and an adult with no player target gets 1.0 times.
        return (float) (base * multiplier);
    }

    // --- Growth / size stages ---
    //
    // Driven by the entity's age: a newborn starts at GROWTH_START_AGE and
    // passes through five growing stages of STAGE_TICKS each; age >= 0 is
    // adult. Each stage sets max health, attack damage and visual scale.

    private static final Identifier DRAKE_SIZE_HEALTH_ID =
            Identifier.fromNamespaceAndPath("adventurermod", "drake_size_health");
    private static final Identifier DRAKE_SIZE_SCALE_ID =
            Identifier.fromNamespaceAndPath("adventurermod", "drake_size_scale");

    /**
     * Twenty minutes of ticks at 20 per second, which is -24000.
     */
    private static final int GROWTH_START_AGE = -20 * 20 * 60;
    private static final int STAGE_COUNT_GROWING = 5;
    /**
     * 24000 / 5 = 4800 ticks, or four minutes, per growing stage.
     */
    private static final int STAGE_TICKS = -GROWTH_START_AGE / STAGE_COUNT_GROWING;

    /**
     * Order matters: getSizeStage() indexes values() by band, so the five growing stages must come
     * first and ADULT last.
     */
    private enum DrakeSize {
        HATCHLING,
        BABY,
        JUVENILE,
        ADOLESCENT,
        SUBADULT,
        ADULT
    }

    private DrakeSize getSizeStage() {
        int age = this.getAge();
        if (age >= 0) {
            return DrakeSize.ADULT;
        }
        // Example: age -10000 gives 14000 ticks since birth, and 14000 / 4800 = 2, so JUVENILE.
        // Age -1 gives 23999, which is band 4, SUBADULT.
        int ticksSinceBirth = age - GROWTH_START_AGE;
        // Clamped to 0 through 4, so an age below GROWTH_START_AGE still reads HATCHLING, and
        // ADULT is reached only through age >= 0.
        int band = Math.min(STAGE_COUNT_GROWING - 1, Math.max(0, ticksSinceBirth / STAGE_TICKS));
        return DrakeSize.values()[band];
    }

    /**
     * Hatchlings cannot carry passengers, and mobInteract() refuses to mount them.
     */
    public boolean isHatchling() {
        return getSizeStage() == DrakeSize.HATCHLING;
    }

    /**
     * Max health per stage; ADULT matches the 350 base from createAttributes().
     */
    private static double stageMaxHealth(DrakeSize stage) {
        return switch (stage) {
            case HATCHLING -> 70.0D;
            case BABY -> 100.0D;
            case JUVENILE -> 160.0D;
            case ADOLESCENT -> 230.0D;
            case SUBADULT -> 290.0D;
            case ADULT -> 350.0D;
        };
    }

    /** Scales attack damage with the current growth stage. */
    private static float stageDamageMultiplier(DrakeSize stage) {
        return switch (stage) {
            case HATCHLING -> 0.25F;
            case BABY -> 0.50F;
            case JUVENILE -> 0.65F;
            case ADOLESCENT -> 0.80F;
            case SUBADULT -> 0.90F;
            case ADULT -> 1.00F;       // full strength
        };
    }

    private static double stageVisualScale(DrakeSize stage) {
        return switch (stage) {
            case HATCHLING -> 0.35D;
            case BABY      -> 0.5D;
            case JUVENILE  -> 0.65D;
            case ADOLESCENT -> 0.8D;
            case SUBADULT   -> 0.9D;
            case ADULT      -> 1.0D;
        };
    }

    /**
     * Applies the max health and scale modifiers for the current growth
     * stage. Runs server-side only.
     */
    private void updateSizeAttributes() {
        DrakeSize stage = getSizeStage();

        net.minecraft.world.entity.ai.attributes.AttributeInstance healthAttr =
                this.getAttribute(Attributes.MAX_HEALTH);
        if (healthAttr != null) {
            AttributeModifier existing = healthAttr.getModifier(DRAKE_SIZE_HEALTH_ID);
            // The modifier offsets the base so each growing stage lands on its
            // stage health; an adult uses the base unchanged.
            double targetBonus = stage == DrakeSize.ADULT
                    ? 0.0D : stageMaxHealth(stage) - healthAttr.getBaseValue();
            // Example: a hatchling with the 350 base gets -280, giving 70 max health, while an
            // adult gets no modifier at all. Comparing amounts replaces the modifier only when the
            // stage value has changed.
            boolean needsUpdate = (existing == null && targetBonus != 0.0D)
                    || (existing != null && existing.amount() != targetBonus);
            if (needsUpdate) {
                if (existing != null) {
                    healthAttr.removeModifier(DRAKE_SIZE_HEALTH_ID);
                }
                if (targetBonus != 0.0D) {
                    // Transient, so the modifier is not saved; the server tick recomputes it after
                    // loading.
                    healthAttr.addTransientModifier(new AttributeModifier(
                            DRAKE_SIZE_HEALTH_ID, targetBonus, AttributeModifier.Operation.ADD_VALUE));
                }
                // A lower max health could leave current health above it, so current health is
                // clamped. When max health rises, current health is not raised.
                if (this.getHealth() > this.getMaxHealth()) {
                    this.setHealth(this.getMaxHealth());
                }
            }
        }

        AttributeInstance scaleAttr = this.getAttribute(Attributes.SCALE);
        if (scaleAttr != null) {
            AttributeModifier existing = scaleAttr.getModifier(DRAKE_SIZE_SCALE_ID);
            double target = stageVisualScale(stage);
            // Scale uses the same offset scheme, ADULT included: a base of 1.0 and a stage value
            // of 1.0 give 0, which removes the modifier. Example: a hatchling gets 0.35 - 1.0 =
            // -0.65.
            double targetBonus = target - scaleAttr.getBaseValue();
            boolean needsUpdate = (existing == null && targetBonus != 0.0D)
                    || (existing != null && existing.amount() != targetBonus);
            if (needsUpdate) {
                if (existing != null) {
                    scaleAttr.removeModifier(DRAKE_SIZE_SCALE_ID);
                }
                if (targetBonus != 0.0D) {
                    scaleAttr.addTransientModifier(new AttributeModifier(
                            DRAKE_SIZE_SCALE_ID, targetBonus, AttributeModifier.Operation.ADD_VALUE));
                }
            }
        }
    }

    /**
     * Server side: targeting, speed, size, regeneration, target flag sync
     * and bucking. Client side: animation states.
     */
    @Override
    public void tick() {
        // super.tick() runs AI and movement first, so everything below sees this tick's position
        // and target.
        super.tick();

        // Runs on both sides. The server creates and places the part, and the client places
        // whatever linked copy it finds.
        this.updateRearHitbox();

        // Tracks when the drake last stood on ground for the jump path
        // (canJump()/travel()'s jump handling) — see COYOTE_TIME_TICKS.
        if (this.onGround()) {
            this.lastGroundedTick = this.tickCount;
        }

        if (!this.level().isClientSide()) {
            // Never keep targeting an ally.
            LivingEntity currentTarget = getTarget();
            // Catches allies picked up by any goal and also stops the path toward them.
            if (currentTarget != null && this.isProtectedAlly(currentTarget)) {
                this.setTarget(null);
                this.getNavigation().stop();
            }
            // The leash check runs before the speed-boost update, so a dropped player target loses
            // the boost in the same tick.
            this.maybeGiveUpGuardChase();
            // The baseline reset comes before the chase boost, so the boost always applies on top
            // of the 0.25 base.
            this.enforceMovementSpeedBaseline();
            this.updateChasePlayerSpeedBoost();
            // Runs every tick because both stage modifiers are transient and the stage advances as
            // the drake ages.
            this.updateSizeAttributes();
            // Every 600 ticks, and only when hurt, the drake heals 2 health.
            if (this.tickCount % PASSIVE_REGEN_INTERVAL_TICKS == 0 && this.isAlive()
                    && this.getHealth() < this.getMaxHealth()) {
                this.heal(PASSIVE_REGEN_AMOUNT);
            }

            boolean hasTarget = this.getTarget() != null;
            // The client reads this flag in setupAnimationStates() to choose the run animation
            // over walk.
            if (this.entityData.get(DATA_HAS_TARGET) != hasTarget) {
                this.entityData.set(DATA_HAS_TARGET, hasTarget);
            }

            if (this.isVehicle()) {
                // Rolls once per server tick while any passenger rides; maybeBuck() itself
                // requires the owner to be steering an unbroken drake.
                this.maybeBuck();
            }
        } else {
            this.setupAnimationStates();
            // Stops the attack animation once 15 ticks have passed since onSyncedDataUpdated()
            // started it.
            if (this.attackAnimationState.isStarted()
                    && this.tickCount - this.attackAnimationStartTick >= ATTACK_ANIMATION_DURATION_TICKS) {
                this.attackAnimationState.stop();
            }
        }
    }

    // --- Client-only: start animations ---

    private void setupAnimationStates() {
        // A horizontal speed above 0.01 blocks per tick counts as moving.
        boolean moving = this.getDeltaMovement().horizontalDistanceSqr() > 1e-4;
        boolean hasTarget = this.entityData.get(DATA_HAS_TARGET);
        // The sitting pose covers sit mode. Guard mode also shows sit-idle when the drake is idle
        // within 3 blocks of the anchor with no target.
        boolean sitting = this.isInSittingPose()
                || (this.getBehaviorMode() == MODE_GUARD && !hasTarget
                && this.guardAnchor != null
                && this.blockPosition().distSqr(this.guardAnchor) <= 9.0
                && !moving);

        // Run only while it has a target OR carries a rider. Everything
        // else — stroll, follow, guard — is the calm walk.
        boolean chasing = hasTarget || this.isVehicle();

        // The four conditions exclude each other, so exactly one of these loops plays each tick.
        // animateWhen starts a state once and stops it when its condition ends.
        this.sitIdleAnimationState.animateWhen(sitting, this.tickCount);
        this.runAnimationState.animateWhen(!sitting && moving && chasing, this.tickCount);
        this.walkAnimationState.animateWhen(!sitting && moving && !chasing, this.tickCount);
        this.idleAnimationState.animateWhen(!sitting && !moving, this.tickCount);
    }

}
