/*
 * A tameable mob with a 27-slot chest inventory, an optional shirt in a carpet colour, and a way
 * for its owner to pick it up and carry it. mobInteract routes right-clicks to taming, fitting or
 * shearing the shirt, sneak pickup, breeding, sitting and opening the chest. Mouth-open and shirt
 * colour are synced entity data, so the client can choose animations and tint. The inventory and
 * shirt colour also go to and from save data. Pickup turns the whole entity into a saved tag on
 * the player and removes it from the world.
 */
package com.example.entity;

import com.example.ExampleMod;
import com.example.ModAttachments;
import com.example.network.StarvyCarrySyncPacket;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

public class StarvyEntity extends TamableAnimal {
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState idleQuirkAnimationState = new AnimationState();
    public final AnimationState runAnimationState = new AnimationState();
    public final AnimationState sitIdleAnimationState = new AnimationState();
    public final AnimationState sitMouthOpenIdleAnimationState = new AnimationState();
    public final AnimationState onBackAnimationState = new AnimationState();

    /**
     * Client-side countdown of plain idle starts left before the next quirk plays. Starting at 0
     * makes the first idle pass play a quirk at once.
     */
    private int ticksUntilNextIdleQuirk = 0;
    /**
     * tickCount when the running quirk began, used to stop it after 60 ticks.
     */
    private int idleQuirkStartTick = 0;

    private static final Codec<List<ItemStack>> INVENTORY_CODEC = ItemStack.CODEC.listOf();

    private static final EntityDataAccessor<Boolean> DATA_MOUTH_OPEN =
            SynchedEntityData.defineId(StarvyEntity.class, EntityDataSerializers.BOOLEAN);

    private static final EntityDataAccessor<Integer> DATA_SHIRT_COLOR =
            SynchedEntityData.defineId(StarvyEntity.class, EntityDataSerializers.INT);

    /**
     * Closing the chest screen on the server shuts the mouth and cancels the sit order, undoing
     * what opening it in mobInteract set up.
     */
    private final SimpleContainer inventory = new SimpleContainer(27) {
        @Override
        public void stopOpen(ContainerUser containerUser) {
            super.stopOpen(containerUser);
            if (!StarvyEntity.this.level().isClientSide()) {
                StarvyEntity.this.setMouthOpen(false);
                StarvyEntity.this.setOrderedToSit(false);
            }
        }
    };

    /**
     * Each rotten flesh fed to an untamed one has a 1 in 20 chance (5%) to tame it.
     */
    private static final int TAME_CHANCE_DENOMINATOR = 20;

    public StarvyEntity(EntityType<? extends StarvyEntity> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 60.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_MOUTH_OPEN, false);
        // -1 means no shirt; otherwise the DyeColor id matching the carpet worn.
        builder.define(DATA_SHIRT_COLOR, -1);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Empty slots are skipped, so slot positions are not kept: items in slots 0 and 5 are
        // saved as a two-element list and come back in slots 0 and 1.
        List<ItemStack> nonEmptyItems = new ArrayList<>();
        for (int slot = 0; slot < this.inventory.getContainerSize(); slot++) {
            ItemStack stack = this.inventory.getItem(slot);
            if (!stack.isEmpty()) {
                nonEmptyItems.add(stack);
            }
        }
        output.store("Inventory", INVENTORY_CODEC, nonEmptyItems);

        // With no shirt the key is left out, and reading then falls back to -1.
        if (hasShirt()) {
            output.putInt("ShirtColor", getShirtColor());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Clearing first keeps stacks already in the container from surviving in slots past the
        // end of the loaded list.
        this.inventory.clearContent();
        List<ItemStack> items = input.read("Inventory", INVENTORY_CODEC).orElse(List.of());
        // Entries beyond the 27 slots are ignored.
        for (int i = 0; i < items.size() && i < this.inventory.getContainerSize(); i++) {
            this.inventory.setItem(i, items.get(i));
        }

        // Written straight to entity data because the saved value is a raw id that may be -1,
        // which setShirtColor cannot express.
        this.entityData.set(DATA_SHIRT_COLOR, input.getIntOr("ShirtColor", -1));
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win when goals compete for the same flags, so fleeing outranks sitting and
        // the teleport check outranks following the owner.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new StarvyFleeGoal(this, 1.5D));
        this.goalSelector.addGoal(2, new SitWhenOrderedToGoal(this));
        this.goalSelector.addGoal(3, new StarvyTeleportToOwnerGoal(this));
        this.goalSelector.addGoal(4, new BreedGoal(this, 1.0D));
        this.goalSelector.addGoal(5, new StarvyFollowParentGoal(this, 1.1D));
        this.goalSelector.addGoal(6, new FollowOwnerGoal(this, 1.0D, 10.0F, 2.0F));
        this.goalSelector.addGoal(7, new StarvyTemptGoal(this, 1.0D));
        this.goalSelector.addGoal(8, new RandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(9, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(10, new RandomLookAroundGoal(this));
    }

    /**
     * Keeps a baby that was ordered to sit from walking after its parent.
     */
    private static class StarvyFollowParentGoal extends FollowParentGoal {
        private final StarvyEntity STARVY;

        StarvyFollowParentGoal(StarvyEntity STARVY, double speedModifier) {
            super(STARVY, speedModifier);
            this.STARVY = STARVY;
        }

        @Override
        public boolean canUse() {
            return !this.STARVY.isOrderedToSit() && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            return !this.STARVY.isOrderedToSit() && super.canContinueToUse();
        }
    }

    /**
     * Only untamed ones follow a player holding rotten flesh; once tame the goal never starts or
     * continues.
     */
    private static class StarvyTemptGoal extends TemptGoal {
        private final StarvyEntity STARVY;

        StarvyTemptGoal(StarvyEntity STARVY, double speedModifier) {
            super(STARVY, speedModifier, stack -> stack.is(Items.ROTTEN_FLESH), false);
            this.STARVY = STARVY;
        }

        @Override
        public boolean canUse() {
            return !this.STARVY.isTame() && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            return !this.STARVY.isTame() && super.canContinueToUse();
        }
    }

    /**
     * Cancels any sit order before panicking, so the mob does not settle back into sitting when
     * the panic ends.
     */
    private static class StarvyFleeGoal extends PanicGoal {
        StarvyFleeGoal(StarvyEntity mob, double speedModifier) {
            super(mob, speedModifier);
        }

        @Override
        public void start() {
            StarvyEntity STARVY = (StarvyEntity) this.mob;
            if (STARVY.isOrderedToSit()) {
                STARVY.setOrderedToSit(false);
            }
            super.start();
        }
    }

    /**
     * One-shot goal: canContinueToUse is always false, so each activation makes a single teleport
     * attempt through the TamableAnimal helpers and then ends.
     */
    private static class StarvyTeleportToOwnerGoal extends Goal {
        private final StarvyEntity STARVY;

        StarvyTeleportToOwnerGoal(StarvyEntity STARVY) {
            this.STARVY = STARVY;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            return !this.STARVY.unableToMoveToOwner()
                    && this.STARVY.shouldTryTeleportToOwner();
        }

        @Override
        public boolean canContinueToUse() {
            return false;
        }

        @Override
        public void start() {
            this.STARVY.tryToTeleportToOwner();
        }
    }

    public boolean isFood(ItemStack stack) {
        return stack.is(Items.ROTTEN_FLESH);
    }

    /**
     * Checks run in order and the first match returns: taming an untamed one, fitting a carpet
     * shirt, shearing it off, non-owner fallback, sneak pickup, breeding, baby sit toggle, then
     * sit or chest for adults. Server work is guarded by isClientSide, while the client returns
     * SUCCESS early so the hand swing still plays.
     */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        if (!isTame()) {
            if (stack.is(Items.ROTTEN_FLESH)) {
                if (!level().isClientSide()) {
                    if (!player.getAbilities().instabuild) {
                        stack.shrink(1);
                    }

                    // On success it sits at once and halts pathing. Entity events 7 and 6 tell
                    // clients whether the attempt worked or failed.
                    if (this.random.nextInt(TAME_CHANCE_DENOMINATOR) == 0) {
                        tame(player);
                        setOrderedToSit(true);
                        navigation.stop();
                        level().broadcastEntityEvent(this, (byte) 7);
                    } else {
                        level().broadcastEntityEvent(this, (byte) 6);
                    }
                }
                return InteractionResult.SUCCESS;
            }
            return super.mobInteract(player, hand);
        }

        // Only a carpet whose registry path names a dye colour becomes a shirt; any other
        // CarpetBlock falls through to the later checks.
        if (isTame() && isOwnedBy(player) && stack.getItem() instanceof BlockItem blockItem && blockItem.getBlock() instanceof CarpetBlock) {
            DyeColor color = carpetColorOf(blockItem.getBlock());
            if (color != null) {
                if (!level().isClientSide()) {
                    if (!player.getAbilities().instabuild) {
                        stack.shrink(1);
                    }

                    // Swapping an existing shirt for a new colour gives the old carpet back.
                    if (hasShirt()) {
                        giveOrDropCarpet(player, DyeColor.byId(getShirtColor()));
                    }

                    setShirtColor(color);
                    playSound(SoundEvents.LLAMA_SWAG.value(), 1.0F, 1.0F);
                }
                return InteractionResult.SUCCESS;
            }
        }

        // Shears take the shirt off, lose one durability and hand the carpet back; without a shirt
        // this branch is skipped.
        if (isTame() && isOwnedBy(player) && stack.is(Items.SHEARS) && hasShirt()) {
            if (!level().isClientSide()) {
                DyeColor removedColor = DyeColor.byId(getShirtColor());
                clearShirtColor();
                stack.hurtAndBreak(1, player, getSlotForHand(hand));
                playSound(SoundEvents.SHEEP_SHEAR, 1.0F, 1.0F);
                giveOrDropCarpet(player, removedColor);
            }
            return InteractionResult.SUCCESS;
        }

        // Anyone who does not own it gets the vanilla handling, which also covers breeding items
        // on a tame one owned by someone else.
        if (!isOwnedBy(player)) {
            return super.mobInteract(player, hand);
        }

        if (level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // Sneak-use picks it up unless its mouth is open from the chest being in use. A false
        // return from rideOnBack means the player already carries one.
        if (player.isSecondaryUseActive()) {
            if (!isMouthOpen() && player instanceof ServerPlayer serverPlayer) {
                if (rideOnBack(serverPlayer)) {
                    return InteractionResult.SUCCESS;
                }
                serverPlayer.sendSystemMessage(Component.literal("You're already carrying a STARVY!"));
                return InteractionResult.PASS;
            }
            return InteractionResult.PASS;
        }

        // Only the owner of a tame one can breed it here; canFallInLove refuses feeding while it
        // is already in love.
        if (stack.is(Items.ROTTEN_FLESH) && canFallInLove()) {
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
            setInLove(player);
            return InteractionResult.SUCCESS;
        }

        // Babies toggle sitting on any click; a golden dandelion is handed to the vanilla handling
        // instead.
        if (isBaby()) {
            if (stack.is(Items.GOLDEN_DANDELION)) {
                return super.mobInteract(player, hand);
            }

            setOrderedToSit(!isOrderedToSit());
            return InteractionResult.SUCCESS;
        }

        // First click sits an adult down. A click while it sits opens the chest with its mouth
        // open, and closing the chest stands it up again through the inventory override.
        if (isOrderedToSit()) {
            setMouthOpen(true);
            player.openMenu(new SimpleMenuProvider(
                    (containerId, playerInventory,
                     viewingPlayer) -> ChestMenu.threeRows(containerId, playerInventory, this.inventory),
                    Component.literal("Starvy")));
        } else {
            setOrderedToSit(true);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Saves the whole entity into a tag, adds its type id so EntityType.loadEntityRecursive can
     * rebuild it, attaches the tag to the player, syncs it to that client, and only then removes
     * the entity. Returns false with nothing changed if the player already carries one.
     */
    private boolean rideOnBack(ServerPlayer player) {
        if (player.getAttachedOrElse(ModAttachments.CARRIED_STARVY, null) != null) {
            return false;
        }

        CompoundTag tag;
        // The scoped collector is closed by try-with-resources, passing any problems from saving
        // to the mod logger.
        try (ProblemReporter.ScopedCollector reporter = new ProblemReporter.ScopedCollector(problemPath(), ExampleMod.LOGGER)) {
            TagValueOutput output = TagValueOutput.createWithContext(reporter, registryAccess());
            this.saveWithoutId(output);
            output.putString("id", getEncodeId());
            tag = output.buildResult();
        }
        player.setAttached(ModAttachments.CARRIED_STARVY, tag);
        StarvyCarrySyncPacket.sendTo(player, tag);
        discard();
        return true;
    }

    /**
     * Maps a block to a dye by its registry path: white_carpet loses the _carpet suffix, leaving
     * white, which gives DyeColor.WHITE. A path without the suffix, or a prefix that is not a dye
     * name, gives null.
     */
    private static @Nullable DyeColor carpetColorOf(Block block) {
        String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
        String suffix = "_carpet";
        if (!path.endsWith(suffix)) {
            return null;
        }
        return DyeColor.byName(path.substring(0, path.length() - suffix.length()), null);
    }

    /**
     * Reverse of carpetColorOf in the minecraft namespace; if no such block is registered it falls
     * back to air, whose item makes an empty stack.
     */
    private static ItemStack carpetItemOf(DyeColor color) {
        Identifier id = Identifier.withDefaultNamespace(color.getName() + "_carpet");
        Block block = BuiltInRegistries.BLOCK.get(id).map(Holder.Reference::value).orElse(Blocks.AIR);
        return new ItemStack(block.asItem());
    }

    private void giveOrDropCarpet(Player player, DyeColor color) {
        ItemStack carpetStack = carpetItemOf(color);
        // If the player's inventory does not take the stack, it is dropped as an item at the
        // entity's position instead.
        if (!player.getInventory().add(carpetStack) && level() instanceof ServerLevel serverLevel) {
            ItemEntity itemEntity = new ItemEntity(serverLevel, getX(), getY(), getZ(), carpetStack);
            serverLevel.addFreshEntity(itemEntity);
        }
    }

    private boolean isMouthOpen() {
        return this.entityData.get(DATA_MOUTH_OPEN);
    }

    private void setMouthOpen(boolean open) {
        this.entityData.set(DATA_MOUTH_OPEN, open);
    }

    public int getShirtColor() {
        return this.entityData.get(DATA_SHIRT_COLOR);
    }

    public boolean hasShirt() {
        return getShirtColor() >= 0;
    }

    private void setShirtColor(DyeColor color) {
        this.entityData.set(DATA_SHIRT_COLOR, color.getId());
    }

    private void clearShirtColor() {
        this.entityData.set(DATA_SHIRT_COLOR, -1);
    }

    /**
     * Plain white (1, 1, 1) leaves the texture unchanged when multiplied; otherwise the dye's
     * firework colour is split into 0–1 channels.
     */
    public float[] getShirtTint() {
        if (!hasShirt()) {
            return new float[]{1.0F, 1.0F, 1.0F};
        }
        return unpackRgb(DyeColor.byId(getShirtColor()).getFireworkColor());
    }

    /**
     * Each channel is one byte of 0xRRGGBB divided by 255; 0xFF8000 gives r = 1.0, g = 128/255 ≈
     * 0.502 and b = 0.0.
     */
    private static float[] unpackRgb(int packedRgb) {
        float r = ((packedRgb >> 16) & 0xFF) / 255.0F;
        float g = ((packedRgb >> 8) & 0xFF) / 255.0F;
        float b = (packedRgb & 0xFF) / 255.0F;
        return new float[]{r, g, b};
    }

    @Override
    public @Nullable AgeableMob getBreedOffspring(ServerLevel level, AgeableMob otherParent) {
        // The offspring is always a fresh Starvy whatever the other parent is, so it starts with
        // no owner, inventory or shirt.
        return new StarvyEntity(ModEntityTypes.STARVY, level);
    }

    public static boolean checkStarvySpawnRules(EntityType<StarvyEntity> type, ServerLevelAccessor level,
                                                EntitySpawnReason spawnReason, BlockPos pos, RandomSource random) {
        return Animal.checkAnimalSpawnRules(type, level, spawnReason, pos, random);
    }

    /**
     * On the server it spills the chest contents, drops the worn carpet as an item and awards 1
     * experience, all before the normal death handling runs.
     */
    @Override
    public void die(DamageSource damageSource) {
        if (!level().isClientSide()) {
            Containers.dropContents(level(), this, this.inventory);

            if (hasShirt() && level() instanceof ServerLevel serverLevel) {
                ItemStack carpetStack = carpetItemOf(DyeColor.byId(getShirtColor()));
                ItemEntity itemEntity = new ItemEntity(serverLevel, getX(), getY(), getZ(), carpetStack);
                serverLevel.addFreshEntity(itemEntity);
            }

            if (level() instanceof ServerLevel serverLevel) {
                ExperienceOrb.award(serverLevel, position(), 1);
            }
        }
        super.die(damageSource);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.STRIDER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.STRIDER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.STRIDER_DEATH;
    }

    @Override
    public float getVoicePitch() {
        // Three quarters of the normal pitch, so the borrowed strider sounds play deeper.
        return super.getVoicePitch() * 0.75F;
    }

    @Override
    public void tick() {
        super.tick();

        // Lock the Starvy's facing to the rider's so it points in their look direction while carried.
        if (isPassenger() && getVehicle() instanceof Player owner) {
            float ownerYRot = owner.getYRot();
            setYRot(ownerYRot);
            this.yBodyRot = ownerYRot;
            this.yHeadRot = ownerYRot;
            // Pitch is held level so only the yaw follows the rider.
            setXRot(0);
        }

        if (level().isClientSide()) {
            setupAnimationStates();
        }
    }

    private void setupAnimationStates() {
        // Animation is client-side only (driven by synced mouth-open + movement).
        // Priority order: onBack > sitting > run (when moving) > idle.
        boolean moving = getDeltaMovement().horizontalDistanceSqr() > 0.0001;
        boolean sitting = isInSittingPose();
        boolean mouthOpen = isMouthOpen();

        // Mutually exclusive: only the matching state is started; the rest are stopped.
        boolean onBack = false;
        onBackAnimationState.animateWhen(onBack, this.tickCount);
        sitMouthOpenIdleAnimationState.animateWhen(!onBack && sitting && mouthOpen, this.tickCount);
        sitIdleAnimationState.animateWhen(!onBack && sitting && !mouthOpen, this.tickCount);

        runAnimationState.animateWhen(!onBack && !sitting && moving, this.tickCount);

        boolean idle = !onBack && !sitting && !moving;
        // Idle cycle: when neither idle state is playing, it plays a quirk if the countdown is
        // used up, then resets the countdown to 140–319. Otherwise it starts plain idle and takes
        // one off the countdown. A quirk running more than 60 ticks is swapped for plain idle.
        // While plain idle plays, the countdown drops each tick, and at zero idle stops so the
        // next tick starts a quirk.
        if (idle) {
            if (!idleAnimationState.isStarted() && !idleQuirkAnimationState.isStarted()) {
                if (ticksUntilNextIdleQuirk <= 0) {
                    idleQuirkAnimationState.start(this.tickCount);
                    idleQuirkStartTick = this.tickCount;
                    ticksUntilNextIdleQuirk = 140 + random.nextInt(180);
                } else {
                    idleAnimationState.start(this.tickCount);
                    ticksUntilNextIdleQuirk--;
                }
            } else if (idleQuirkAnimationState.isStarted() && this.tickCount - idleQuirkStartTick > 60) {
                idleQuirkAnimationState.stop();
                idleAnimationState.start(this.tickCount);
            } else if (!idleQuirkAnimationState.isStarted() && --ticksUntilNextIdleQuirk <= 0) {
                idleAnimationState.stop();
            }
        } else {
            // Leaving idle stops both states, so each starts fresh from tickCount when the mob is
            // idle again.
            idleAnimationState.stop();
            idleQuirkAnimationState.stop();
        }
    }
}
