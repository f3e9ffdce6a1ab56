// Stand-in for Minecraft's Entity: anything with a position in a level.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps an entity's position, motion, rotation, riding links, fire, flags and name in plain
 * fields, and only the subclasses' own values go through synced entity data. Saving and loading
 * use the game's key names, and tick runs the shortened baseTick.
 */
public abstract class Entity implements SyncedDataHolder, ItemOwner, AttachmentTarget {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private DamageSources damageSources;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    private boolean onGround;
    /** Where the entity was last put or came to rest: its floor when no solid block is under it. */
    private double restY;
    public boolean noPhysics;
    /** Set when the entity's motion was changed by a hit, so the client is told. */
    public boolean hurtMarked;
    public double fallDistance;
    public int invulnerableTime;
    private boolean invulnerable;
    private RemovalReason removalReason;
    public int tickCount;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private int remainingFireTicks;
    private int airSupply = 300;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean invisible;
    private boolean glowingTag;
    private boolean silent;
    private Component customName;
    private boolean customNameVisible;
    private final Set<String> tags = new HashSet<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    public SynchedEntityData getEntityData() { return entityData; }
    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    /**
     * The entity's level, typed as the caller needs it ({@code ServerLevel} for a ServerPlayer's): the game's
     * ServerPlayer.level() returns ServerLevel, which code written for Java 21 both assigns and pattern-matches.
     */
    @SuppressWarnings("unchecked")
    public <L extends Level> L level() { return (L) level; }
    public void setLevel(Level level) { this.level = level; this.damageSources = null; }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public RandomSource getRandom() { return random; }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(level.registryAccess());
        return damageSources;
    }

    /** The id the entity is saved under, or null for kinds that aren't saved. */
    public String getEncodeId() {
        var key = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return type.canSerialize() && key != null ? key.toString() : null;
    }

    // ---- names

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    protected Component getTypeName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public String getScoreboardName() { return getStringUUID(); }

    public Set<String> getTags() { return tags; }

    // ---- position and motion

    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return blockPosition; }
    public double getX() { return position.x(); }
    public double getY() { return position.y(); }
    public double getZ() { return position.z(); }
    public double getX(double scale) { return position.x() + getBbWidth() * scale; }
    public double getY(double scale) { return position.y() + getBbHeight() * scale; }
    public double getZ(double scale) { return position.z() + getBbWidth() * scale; }
    public double getEyeY() { return position.y() + getEyeHeight(); }
    public float getEyeHeight() { return getEyeHeight(pose); }
    public float getEyeHeight(Pose pose) { return getDimensions(pose).eyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    /**
     * The partial tick is ignored and the current eye position is returned, whereas the game
     * interpolates between the previous and current position.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }

    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        restY = y;
    }

    private void setPosRaw(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.containing(x, y, z);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x(), pos.y(), pos.z());
    }

    /** Places the entity and its rotation at once, as when it is spawned. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot;
        xRotO = xRot;
    }

    public void snapTo(double x, double y, double z) { snapTo(x, y, z, yRot, xRot); }
    public void snapTo(Vec3 pos) { snapTo(pos.x(), pos.y(), pos.z()); }
    public void snapTo(BlockPos pos, float yRot, float xRot) { snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot); }

    public void teleportTo(double x, double y, double z) {
        stopRiding();
        setPos(x, y, z);
        for (Entity p : getPassengers()) p.setPos(x, y, z);
    }

    /** Moves the entity to a (possibly other) level; relative parts are added to the current values. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean setCamera) {
        double nx = relatives.contains(Relative.X) ? getX() + x : x;
        double ny = relatives.contains(Relative.Y) ? getY() + y : y;
        double nz = relatives.contains(Relative.Z) ? getZ() + z : z;
        float nyRot = relatives.contains(Relative.Y_ROT) ? this.yRot + yRot : yRot;
        float nxRot = relatives.contains(Relative.X_ROT) ? this.xRot + xRot : xRot;
        if (level != this.level) {
            stopRiding();
            this.level.removeEntity(this);
            level.addFreshEntity(this);
        }
        teleportTo(nx, ny, nz);
        setYRot(nyRot);
        setXRot(nxRot);
        return true;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public void push(double x, double y, double z) {
        deltaMovement = deltaMovement.add(x, y, z);
    }

    public void push(Vec3 v) { push(v.x(), v.y(), v.z()); }

    /**
     * Moves by {@code delta}. Only up and down meet blocks: a fall stops on the highest solid block below
     * (or, over a column with no solid block, where the entity was last put), and a rise stops under a solid block.
     * Landing deals fall damage.
     */
    public void move(MoverType type, Vec3 delta) {
        if (delta.lengthSqr() == 0) return;
        double nx = getX() + delta.x(), ny = getY() + delta.y(), nz = getZ() + delta.z();
        if (noPhysics) {
            setPosRaw(nx, ny, nz);
            return;
        }
        if (delta.y() < 0) {
            double floor = floorBelow(nx, nz);
            if (ny <= floor) {
                setPosRaw(nx, floor, nz);
                restY = floor;
                land();
                return;
            }
            fallDistance -= delta.y();
            onGround = false;
        } else if (delta.y() > 0) {
            double head = getY() + getBbHeight();
            for (int by = (int) Math.floor(head); by < Math.floor(head + delta.y()) + 1; by++) {
                if (by > head && by < head + delta.y() && solidAt(nx, by, nz)) {
                    ny = by - getBbHeight();
                    deltaMovement = new Vec3(deltaMovement.x(), 0, deltaMovement.z());
                    break;
                }
            }
            onGround = false;
            fallDistance = 0;
        }
        setPosRaw(nx, ny, nz);
    }

    private void land() {
        boolean wasFalling = fallDistance > 0;
        double fell = fallDistance;
        onGround = true;
        fallDistance = 0;
        deltaMovement = new Vec3(deltaMovement.x(), 0, deltaMovement.z());
        if (wasFalling && level instanceof ServerLevel) causeFallDamage(fell, 1.0f, damageSources().fall());
    }

    private boolean solidAt(double x, int y, double z) {
        return level.getBlockState(new BlockPos((int) Math.floor(x), y, (int) Math.floor(z))).isSolid();
    }

    /** The top of the highest solid block at or below the feet; the last resting height when there is none. */
    private double floorBelow(double x, double z) {
        for (int by = (int) Math.floor(getY()); by >= Level.MIN_Y; by--) {
            if (solidAt(x, by, z)) return by + 1;
        }
        return restY;
    }

    /** Adds {@code input}, turned by the body's yaw and scaled by {@code speed}, to the motion. */
    public void moveRelative(float speed, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 v = (len > 1 ? input.normalize() : input).scale(speed);
        double sin = Math.sin(yRot * Math.PI / 180.0);
        double cos = Math.cos(yRot * Math.PI / 180.0);
        setDeltaMovement(deltaMovement.add(v.x() * cos - v.z() * sin, v.y(), v.z() * cos + v.x() * sin));
    }

    public boolean onGround() { return onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    protected double getDefaultGravity() { return 0; }
    public final double getGravity() { return isNoGravity() ? 0 : getDefaultGravity(); }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getYHeadRot() { return 0; }
    public void setYHeadRot(float yHeadRot) {}
    public float getVisualRotationYInDegrees() { return yRot; }

    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    /**
     * The partial tick is ignored and the current look vector is returned, whereas the game
     * interpolates the rotation.
     */
    public Vec3 getViewVector(float partialTick) { return getLookAngle(); }

    public double distanceToSqr(Vec3 p) { return position.distanceToSqr(p); }
    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    // ---- size

    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public void refreshDimensions() { dimensions = getDimensions(pose); }

    /** The box around the entity's feet position, from its current size. */
    public AABB getBoundingBox() {
        double hw = dimensions.width() / 2.0;
        return new AABB(getX() - hw, getY(), getZ() - hw, getX() + hw, getY() + dimensions.height(), getZ() + hw);
    }

    // ---- state flags

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    /**
     * Crouching is read from the shift flag here, whereas the game checks whether the pose is
     * crouching.
     */
    public boolean isCrouching() { return shiftKeyDown; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isInvisible() { return invisible; }
    public boolean isCurrentlyGlowing() { return glowingTag; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isPickable() { return false; }
    public boolean isPushable() { return false; }
    public boolean isSpectator() { return false; }
    public boolean isAttackable() { return true; }
    public boolean shouldBeSaved() { return !isRemoved() && !isPassenger() && getEncodeId() != null; }
    public boolean isLocalInstanceAuthoritative() { return !level.isClientSide(); }
    /**
     * Water and lava are never detected in this stub, unlike the game, which tracks the fluids the
     * entity touches each tick.
     */
    public boolean isInWater() { return false; }
    public boolean isInLava() { return false; }

    // ---- fire

    public int getRemainingFireTicks() { return remainingFireTicks; }
    public int getAirSupply() { return airSupply; }
    public int getMaxAirSupply() { return 300; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) { igniteForTicks(Math.round(seconds * 20)); }
    public void igniteForTicks(int ticks) { if (remainingFireTicks < ticks) remainingFireTicks = ticks; }
    public boolean isOnFire() { return remainingFireTicks > 0; }
    public boolean fireImmune() { return type.fireImmune(); }

    // ---- damage

    /** Damage on the server: entities that take none return false. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    /** Damage from anywhere: on a server level it is {@link #hurtServer}. */
    public final boolean hurt(DamageSource source, float amount) {
        return level instanceof ServerLevel serverLevel && hurtServer(serverLevel, source, amount);
    }

    public boolean isInvulnerableToBase(DamageSource source) {
        // Only the generic-kill damage type gets past the invulnerable flag here, whereas the game
        // lets through every type in its bypasses-invulnerability tag.
        return isRemoved() || (invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL));
    }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isInvulnerableToBase(source);
    }

    /** Fall damage; the plain entity takes none. */
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    public void kill(ServerLevel level) {
        remove(RemovalReason.KILLED);
    }

    /** Drops a stack as an item entity at this entity's feet; null for an empty stack. */
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        return spawnAtLocation(level, stack, 0);
    }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    // ---- interaction

    /** A player's right-click on this entity. */
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        return InteractionResult.PASS;
    }

    /** The scoreboard team this entity is in, or null. */
    public net.minecraft.world.scores.PlayerTeam getTeam() {
        // On a client level this stub always returns null, whereas the game looks up the team in
        // the level's scoreboard on both sides.
        return level instanceof ServerLevel sl ? sl.getScoreboard().getPlayersTeam(getScoreboardName()) : null;
    }

    /** Same team (or the other's team allows it). */
    public boolean isAlliedTo(Entity other) {
        var team = getTeam();
        return team != null && team.equals(other.getTeam());
    }

    public boolean isEyeInFluid(net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid> fluid) {
        return level.getFluidState(BlockPos.containing(getX(), getEyeY(), getZ())).is(fluid);
    }

    /**
     * Plays nothing in this stub, unlike the game, which plays the block's step sound.
     */
    protected void playStepSound(BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
    }

    /**
     * Both playSound overloads play nothing in this stub, unlike the game, which plays the sound
     * at the entity unless it is silent.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    public void playSound(SoundEvent sound) {
    }

    // ---- riding

    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public boolean isPassenger() { return vehicle != null; }
    public Entity getVehicle() { return vehicle; }
    public LivingEntity getControllingPassenger() { return null; }
    public boolean showVehicleHealth() { return false; }

    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }

    protected boolean canRide(Entity vehicle) { return true; }

    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false, true); }

    public boolean startRiding(Entity vehicle, boolean force, boolean sendEvent) {
        if (vehicle == this.vehicle || vehicle == this) return false;
        if (!force && (!canRide(vehicle) || !vehicle.canAddPassenger(this))) return false;
        if (isPassenger()) stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    public void ejectPassengers() {
        for (Entity p : getPassengers()) p.stopRiding();
    }

    /** Puts a passenger on its seat. */
    protected void positionRider(Entity passenger) {
        Vec3 at = getPassengerAttachmentPoint(passenger, type.getDimensions(), 1.0f);
        passenger.setPos(getX() + at.x(), getY() + at.y(), getZ() + at.z());
    }

    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float partialTick) {
        return new Vec3(0, dimensions.height(), 0);
    }

    // ---- saving

    /** Writes the entity's id and state ("id" first, then everything {@link #saveWithoutId} writes). */
    public boolean save(ValueOutput output) {
        String id = getEncodeId();
        if (id == null || isPassenger()) return false;
        output.putString("id", id);
        saveWithoutId(output);
        return true;
    }

    /** Writes position, motion, rotation, UUID and the common flags, the Fabric attachments, then the subclass's data. */
    public void saveWithoutId(ValueOutput output) {
        output.store("Pos", Codec.DOUBLE.listOf(), List.of(getX(), getY(), getZ()));
        output.store("Motion", Codec.DOUBLE.listOf(), List.of(deltaMovement.x(), deltaMovement.y(), deltaMovement.z()));
        output.store("Rotation", Codec.FLOAT.listOf(), List.of(yRot, xRot));
        output.store("UUID", UUIDUtil.CODEC, uuid);
        output.putDouble("fall_distance", fallDistance);
        output.putShort("Fire", (short) remainingFireTicks);
        output.putBoolean("OnGround", onGround);
        output.putBoolean("Invulnerable", invulnerable);
        if (noGravity) output.putBoolean("NoGravity", true);
        if (silent) output.putBoolean("Silent", true);
        if (glowingTag) output.putBoolean("Glowing", true);
        if (customName != null) output.store("CustomName", ComponentSerialization.CODEC, customName);
        if (customNameVisible) output.putBoolean("CustomNameVisible", true);
        if (!tags.isEmpty()) output.store("Tags", Codec.STRING.listOf(), List.copyOf(tags));
        CompoundTag attachments = new CompoundTag();
        writeAttachments(attachments, registryAccess());
        if (!attachments.isEmpty()) output.store(AttachmentTarget.NBT_KEY, CompoundTag.CODEC, attachments.getCompoundOrEmpty(AttachmentTarget.NBT_KEY));
        addAdditionalSaveData(output);
    }

    /** Reads back what {@link #saveWithoutId} wrote. */
    public void load(ValueInput input) {
        input.read("Pos", Codec.DOUBLE.listOf()).filter(l -> l.size() == 3).ifPresent(l -> {
            setPos(l.get(0), l.get(1), l.get(2));
            xo = l.get(0); yo = l.get(1); zo = l.get(2);
        });
        input.read("Motion", Codec.DOUBLE.listOf()).filter(l -> l.size() == 3).ifPresent(l -> setDeltaMovement(l.get(0), l.get(1), l.get(2)));
        input.read("Rotation", Codec.FLOAT.listOf()).filter(l -> l.size() == 2).ifPresent(l -> {
            setYRot(l.get(0)); setXRot(l.get(1)); yRotO = l.get(0); xRotO = l.get(1);
        });
        input.read("UUID", UUIDUtil.CODEC).ifPresent(this::setUUID);
        fallDistance = input.getDoubleOr("fall_distance", 0);
        remainingFireTicks = input.getShortOr("Fire", (short) 0);
        onGround = input.getBooleanOr("OnGround", false);
        invulnerable = input.getBooleanOr("Invulnerable", false);
        noGravity = input.getBooleanOr("NoGravity", false);
        silent = input.getBooleanOr("Silent", false);
        glowingTag = input.getBooleanOr("Glowing", false);
        customName = input.read("CustomName", ComponentSerialization.CODEC).orElse(null);
        customNameVisible = input.getBooleanOr("CustomNameVisible", false);
        tags.clear();
        input.read("Tags", Codec.STRING.listOf()).ifPresent(tags::addAll);
        input.read(AttachmentTarget.NBT_KEY, CompoundTag.CODEC).ifPresent(c -> {
            CompoundTag wrap = new CompoundTag();
            wrap.put(AttachmentTarget.NBT_KEY, c);
            readAttachments(wrap, input.lookup());
        });
        readAdditionalSaveData(input);
    }

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    /** Where problems met while saving this entity are said to be. */
    public ProblemReporter.PathElement problemPath() {
        return () -> "entity " + getStringUUID();
    }

    // ---- life

    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public boolean isAlive() { return !isRemoved(); }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void setRemoved(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        ejectPassengers();
        stopRiding();
        level.removeEntity(this);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    /** One game tick. */
    public void tick() {
        baseTick();
    }

    /** Remembers the last position and burns. */
    public void baseTick() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        if (vehicle != null && vehicle.isRemoved()) stopRiding();
        if (vehicle != null) vehicle.positionRider(this);
        if (remainingFireTicks > 0) {
            if (fireImmune()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && level instanceof ServerLevel sl) hurtServer(sl, damageSources().onFire(), 1.0f);
                remainingFireTicks--;
            }
        }
        if (invulnerableTime > 0) invulnerableTime--;
    }

    /** Why an entity left its level; the killed and discarded ones are gone for good, the others are kept. */
    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean shouldDestroy() { return destroy; }
    }
}
