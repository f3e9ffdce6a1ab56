package com.example;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The Rift Sword — an item with charged abilities powered by stored charge.
 *
 * <p>Charge is shown on the item's lore. Normal non-sneak hits cost nothing and sweep
 * nearby enemies around the struck target.
 * <ul>
 *   <li><b>Sneak + right-click:</b> teleport in the look direction, up to 30 blocks.</li>
 *   <li><b>Sneak + melee hit:</b> Multi-Strike — every living entity within 10 blocks
 *       takes damage, accompanied by a rift cut effect on each. Costs 1 charge regardless
 *       of how many are hit.</li>
 *   <li><b>Sneak + swing at nothing:</b> Long-range Slash — hits the first entity along the
 *       look direction up to 100 blocks away for attack damage. Costs 1 charge.</li>
 * </ul>
 */
public class RiftSwordItem extends Item {

    public static final int MAX_CHARGES = 20;
    public static final double MAX_TELEPORT_DISTANCE = 30.0;
    public static final double MULTI_STRIKE_RADIUS = 10.0;
    public static final float MULTI_STRIKE_DAMAGE = 6.0f;
    /** Range for the sweep that damages nearby enemies around a normal melee hit. */
    public static final double SWEEP_RANGE = 3.0;
    public static final float SWEEP_DAMAGE = 3.0f;
    public static final double LONG_RANGE_SLASH_DISTANCE = 100.0;

    private static final int RIFT_COLOR = 0xFFA726FF;
    private static final DustParticleOptions RIFT_CUT_DUST = new DustParticleOptions(RIFT_COLOR, 1.2f);

    private static final String TAG_ROOT = "adventurermod";
    private static final String TAG_CHARGE = "rift_charge";

    /** Tracks whether each player swung on the previous tick so we can detect the rising edge. */
    private static final Map<UUID, Boolean> wasSwinging = new HashMap<>();
    /** Tick number at which a swing should be checked for a landed melee hit. */
    private static final Map<UUID, Integer> pendingSlashCheckTick = new HashMap<>();
    /** Tick number of the most recent Rift Sword melee hit (set in {@link #hurtEnemy}). */
    private static final Map<UUID, Integer> lastMeleeHitTick = new HashMap<>();
    /** Re-entrancy guard so our own {@link #triggerSweep} target.hurt() calls don't re-enter here. */
    private static final Set<UUID> processingHit = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public RiftSwordItem(Item.Properties settings) {
        super(settings);
    }

    /**
     * Reads the stored charge. Returns 0 when the stack has no custom data, no TAG_ROOT compound
     * or no charge value. Reading works on a copied tag, so it never alters the stack.
     */
    public static int getCharge(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd == null) return 0;
        CompoundTag root = cd.copyTag();
        if (!root.contains(TAG_ROOT)) return 0;
        CompoundTag mod = root.getCompound(TAG_ROOT).orElse(new CompoundTag());
        return mod.getInt(TAG_CHARGE).orElse(0);
    }

    /** Per-item max charge. Override in subclasses. */
    protected int getMaxCharge() {
        return MAX_CHARGES;
    }

    /** Per-item multi-strike damage. Override in subclasses. */
    protected float getMultiStrikeDamage() {
        return MULTI_STRIKE_DAMAGE;
    }

    /** Per-item sweep damage applied to non-primary mobs hit by the sweep. Override in subclasses. */
    protected float getSweepDamageAmount() {
        return SWEEP_DAMAGE;
    }

    /**
     * Uses the subclass's getMaxCharge when the stack holds a Rift Sword. Any other item falls
     * back to MAX_CHARGES, so setCharge still clamps.
     */
    public static int maxChargeOf(ItemStack stack) {
        return stack.getItem() instanceof RiftSwordItem rs ? rs.getMaxCharge() : MAX_CHARGES;
    }

    public static void setCharge(ItemStack stack, int charge) {
        int max = maxChargeOf(stack);
        // Clamps to [0, max]. With max 20, setCharge(stack, 25) stores 20 and setCharge(stack, -1)
        // stores 0.
        int clamped = Math.max(0, Math.min(max, charge));
        CustomData existing = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        // Edits a copy and writes it back with stack.set, so other keys under the root and under
        // TAG_ROOT survive.
        CompoundTag root = existing.copyTag();
        CompoundTag mod = root.contains(TAG_ROOT)
                ? root.getCompound(TAG_ROOT).orElse(new CompoundTag())
                : new CompoundTag();
        mod.putInt(TAG_CHARGE, clamped);
        root.put(TAG_ROOT, mod);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
        // Lore is rebuilt on every write so the displayed charge always matches the stored one.
        stack.set(DataComponents.LORE, new ItemLore(buildLore(clamped, max)));
    }

    /** Builds the item lore using the default max charge (for use at construction time). */
    public static List<Component> buildLore(int charge) {
        // Shows MAX_CHARGES even for subclasses with another max, until setCharge rewrites the
        // lore.
        return buildLore(charge, MAX_CHARGES);
    }

    /** Builds the item lore with the given current and max charge values. */
    public static List<Component> buildLore(int charge, int max) {
        return List.of(
                Component.literal("§5Sneak + right-click to rend space and step up to "
                        + (int) MAX_TELEPORT_DISTANCE + " blocks."),
                Component.literal("§5Sneak + hit an enemy to unleash a rift cut ("
                        + (int) MULTI_STRIKE_RADIUS + " blocks)."),
                Component.literal("§5Sneak + swing at nothing to fire a long-range slash (16 blocks)."),
                Component.literal("§dCharge: §f" + charge + "§d/§f" + max)
        );
    }

    /**
     * Damaging melee:
     *  - Sneak + hit       → Multi-Strike (consumes charge)
     *  - Normal hit        → free sweep around the target, no charge consumed
     */
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        UUID attackerId = attacker.getUUID();
        // add returns false when this attacker is already being handled, so a nested call returns
        // at once. The finally block removes the id on every exit path, including early returns
        // and exceptions.
        if (!processingHit.add(attackerId)) return;
        try {
            // Record the hit tick so the inventoryTick check doesn't treat any concurrent
            // "swing at nothing" as a long-range slash on the same tick.
            stack.hurtAndBreak(1, attacker, attacker.getEquipmentSlotForItem(stack));
            lastMeleeHitTick.put(attackerId, attacker.tickCount);
            if (!(attacker.level() instanceof ServerLevel serverLevel)) return;

            // Sneak hits never fall through to the sweep. With zero charge they add nothing to the
            // plain hit.
            if (attacker.isShiftKeyDown()) {
                int charge = getCharge(stack);
                if (charge <= 0) return; // silent fizzle — no message, no consumption
                triggerMultiStrike(stack, attacker, serverLevel, charge);
                return;
            }

            // Normal melee hit: no charge consumed.
            if (attacker instanceof ServerPlayer sp) {
                // The sweep needs a player attack source, so non-player wielders only pay
                // durability.
                triggerSweep(sp, target, serverLevel);
            }
        } finally {
            processingHit.remove(attackerId);
        }
    }

    /** Damages nearby mobs near the primary target, costing no charge. */
    private void triggerSweep(ServerPlayer attacker, LivingEntity primaryTarget, ServerLevel level) {
        // Sweep VFX at the primary target keeps the visual feedback of a hit.
        level.sendParticles(
                ParticleTypes.SWEEP_ATTACK,
                primaryTarget.getX(), primaryTarget.getY(0.5), primaryTarget.getZ(),
                0, 0.0, 0.0, 0.0, 0.0);
        level.playSound(null, attacker.blockPosition(),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0f, 1.0f);

        // Find living mobs within SWEEP_RANGE of the player, excluding attacker and the
        // already-hit primary (which Minecraft damaged natively).
        AABB searchBox = primaryTarget.getBoundingBox().inflate(1.0, 0.25, 1.0);
        // An entity must lie in the target's box grown 1 block sideways and 0.25 vertically, and
        // also within SWEEP_RANGE (3) of the attacker.
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, searchBox,
                e -> e.isAlive() && e != attacker && e != primaryTarget &&
                        attacker.distanceTo(e) <= SWEEP_RANGE);
        if (targets.isEmpty()) return;

        // A player attack source credits the sweep damage to the player.
        DamageSource source = level.damageSources().playerAttack(attacker);
        float damage = getSweepDamageAmount();
        for (LivingEntity target : targets) {
            // Per-item sweep damage applied to every enemy in the range (no distance falloff).
            target.hurt(source, damage);
            // Small outward push so the sweep reads as a swipe instead of a teleport.
            applyOutwardKnockback(attacker, target, 0.4);
        }
    }

    private static void applyOutwardKnockback(LivingEntity source, LivingEntity target, double strength) {
        double dx = target.getX() - source.getX();
        double dz = target.getZ() - source.getZ();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        // A target almost straight above or below has no horizontal direction. Returning here
        // avoids dividing by a near-zero length.
        if (horizontalDist < 1.0e-4) return;
        // This is the unit direction times strength. For dx=3, dz=4 the length is 5, so strength
        // 0.4 gives a push of (0.24, 0.32).
        double nx = dx / horizontalDist * strength;
        double nz = dz / horizontalDist * strength;
        Vec3 motion = target.getDeltaMovement();
        // Existing horizontal velocity is halved before the push is added. Grounded targets get
        // lift capped at 0.4; airborne targets keep their vertical speed.
        target.setDeltaMovement(motion.x / 2.0 + nx,
                target.onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y,
                motion.z / 2.0 + nz);
    }

    private void triggerMultiStrike(ItemStack stack, LivingEntity attacker, ServerLevel level, int charge) {
        // The box is the attacker's block grown 10 on every axis, a 21-block cube with no distance
        // filter. Corner entities about 18 blocks away are still included.
        AABB searchBox = new AABB(attacker.blockPosition()).inflate(MULTI_STRIKE_RADIUS);
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, searchBox,
                e -> e.isAlive() && e != attacker);
        if (targets.isEmpty()) return; // no targets → no charge spent

        // Non-player wielders use a mob attack source.
        DamageSource source = attacker instanceof ServerPlayer sp
                ? level.damageSources().playerAttack(sp)
                : level.damageSources().mobAttack(attacker);
        float damage = getMultiStrikeDamage();
        for (LivingEntity target : targets) {
            target.hurt(source, damage);
            spawnCutLines(level, target);
        }
        level.playSound(null, attacker.blockPosition(),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0f, 0.8f);
        // Exactly one charge is spent per activation, however many targets were hit.
        setCharge(stack, charge - 1);
    }

    /**
     * Renders the rift cut effect: a tight X shape across each mob, rendered in the
     * rift dust color. Particle counts kept low so multiple mobs with cuts at once stay
     * performance-friendly.
     */
    private static void spawnCutLines(ServerLevel level, LivingEntity target) {
        double cx = target.getX();
        double cy = target.getY() + target.getBbHeight() * 0.5;
        double cz = target.getZ();

        // A minimum half-size of 0.3 keeps the X visible on small mobs.
        double halfWidth = Math.max(0.3, target.getBbWidth() * 0.6);
        double halfHeight = Math.max(0.3, target.getBbHeight() * 0.4);
        int samplesPerLine = 4; // samples on each side of the line's center

        for (int line = 0; line < 2; line++) {
            // Diagonal angle for each of the two lines. Signs flip the second one to form an X.
            double angle = line == 0 ? Math.PI / 4.0 : -Math.PI / 4.0;
            // At ±45° both offsets are halfWidth·0.707. For a bounding box 0.6 wide, halfWidth is
            // 0.36, giving about ±0.25 per axis at the line ends.
            double dx = Math.cos(angle) * halfWidth;
            double dz = Math.sin(angle) * halfWidth;
            // i runs from -4 to 4, giving 9 particles per line and 18 per target.
            for (int i = -samplesPerLine; i <= samplesPerLine; i++) {
                double t = (double) i / samplesPerLine;
                double px = cx + dx * t;
                double pz = cz + dz * t;
                // The first line rises with t and the second falls, so the two cross at the center
                // in height as well as across.
                double py = cy + (line == 0 ? t : -t) * halfHeight;
                // Single particle per sample — density comes from the number of samples, not the
                // count parameter, so this stays cheap.
                level.sendParticles(RIFT_CUT_DUST,
                        px, py, pz,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    /**
     * This is the only place entries leave wasSwinging. It should run when a player leaves, or the
     * static maps keep that UUID's state.
     */
    public static void cleanup(UUID playerId) {
        wasSwinging.remove(playerId);
        pendingSlashCheckTick.remove(playerId);
        lastMeleeHitTick.remove(playerId);
        processingHit.remove(playerId);
    }

    /**
     * Detects "swing at nothing" while sneaking and fires a long-range slash that damages
     * the first raycast-targeted entity within {@link #LONG_RANGE_SLASH_DISTANCE} blocks.
     */
    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
        // Only the main-hand stack drives slash detection. Held elsewhere, no swing state is
        // updated.
        if (slot != EquipmentSlot.MAINHAND) return;
        if (!(entity instanceof ServerPlayer sp)) return;

        UUID uid = sp.getUUID();

        // --- Swing-start detection via ServerPlayer.swinging ---------------------------
        boolean swingingNow = sp.swinging;
        boolean swingingBefore = wasSwinging.getOrDefault(uid, false);
        // Stored every tick, sneaking or not, so the edge is measured against the previous
        // main-hand tick.
        wasSwinging.put(uid, swingingNow);

        if (swingingNow && !swingingBefore) {
            // The check is deferred one tick so hurtEnemy can record a melee hit from the same
            // swing first.
            pendingSlashCheckTick.put(uid, sp.tickCount + 1);
        }

        // --- Slash resolution (runs once the melee hit would already have registered) -----
        Integer dueTick = pendingSlashCheckTick.get(uid);
        if (dueTick == null) return;
        if (sp.tickCount < dueTick) return;
        // Cleared before the remaining checks, so each swing resolves at most once, even when it
        // fizzles.
        pendingSlashCheckTick.remove(uid);

        // Skip if a melee sweep/multi-strike already landed in this window.
        Integer hitTick = lastMeleeHitTick.get(uid);
        // A swing first seen at tick 100 is due at 101. Any hit recorded at tick 99 or later
        // cancels the slash.
        if (hitTick != null && hitTick >= dueTick - 2) return; // a hit lands between ticks, before the swing is seen
        // Sneaking is checked at resolution time, not when the swing started.
        if (!sp.isShiftKeyDown()) return;

        int charge = getCharge(stack);
        if (charge <= 0) return; // silent fizzle
        triggerLongRangeSlash(stack, sp, level, charge);
    }

    private void triggerLongRangeSlash(ItemStack stack, ServerPlayer attacker, ServerLevel level, int charge) {
        LivingEntity target = findLongRangeTarget(attacker, LONG_RANGE_SLASH_DISTANCE);
        // With no target, nothing is spent and no effects play.
        if (target == null) return;

        AttributeInstance atkAttr = attacker.getAttribute(Attributes.ATTACK_DAMAGE);
        // Uses the attacker's current attack damage attribute, or 1.0 when the attribute is
        // absent.
        float damage = atkAttr != null ? (float) atkAttr.getValue() : 1.0f;
        target.hurtServer(level, level.damageSources().playerAttack(attacker), damage);

        spawnCutLines(level, target);
        level.playSound(null, attacker.blockPosition(),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0f, 0.8f);
        setCharge(stack, charge - 1);
    }

    /**
     * Returns the living entity whose box, grown by 0.3, is entered first along the eye ray, or
     * null if none is. Only entity boxes are tested; blocks along the ray are not.
     */
    public static LivingEntity findLongRangeTarget(ServerPlayer attacker, double maxDistance) {
        Vec3 start = attacker.getEyePosition();
        Vec3 look = attacker.getLookAngle();
        Vec3 end = start.add(look.scale(maxDistance));
        // A broad box sweeps the attacker's box along the whole ray with a 1-block margin. clip
        // then does the exact test.
        AABB searchBox = attacker.getBoundingBox()
                .expandTowards(look.scale(maxDistance))
                .inflate(1.0);

        LivingEntity closest = null;
        double closestDistSq = Double.MAX_VALUE;
        for (LivingEntity candidate : attacker.level().getEntitiesOfClass(LivingEntity.class, searchBox,
                e -> e.isAlive() && e != attacker)) {
            Optional<Vec3> hit = candidate.getBoundingBox().inflate(0.3).clip(start, end);
            if (hit.isEmpty()) continue;
            // Squared distances give the same ordering without a square root.
            double distSq = start.distanceToSqr(hit.get());
            if (distSq < closestDistSq) {
                closestDistSq = distSq;
                closest = candidate;
            }
        }
        return closest;
    }

    @Override
    public InteractionResult use(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Only intercept when sneaking — otherwise pass through so other interactions
        // (block placement, opening menus, etc.) behave normally.
        if (!player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }

        // The client reports success without checking charge. Charge, teleport and cost are all
        // decided on the server.
        if (world.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        int charge = getCharge(stack);
        if (charge <= 0) {
            player.sendSystemMessage(Component.literal(
                    "§cThe Rift Sword has no charge left — recharge it at a Mana Well."));
            // Unlike the melee fizzles, an empty sword here fails with a message.
            return InteractionResult.FAIL;
        }

        if (!(world instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer sp)) {
            return InteractionResult.FAIL;
        }

        Vec3 start = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 end = start.add(look.scale(MAX_TELEPORT_DISTANCE));
        // Tests block colliders only and ignores fluids, so the ray passes through water and lava.
        BlockHitResult hit = world.clip(new ClipContext(
                start, end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player));
        // On a block hit, steps back 0.35 along the look direction so the player is not placed
        // inside the block. With no hit, it uses the full 30-block endpoint, which may be mid-air.
        Vec3 dest = hit.getType() == HitResult.Type.BLOCK
                ? hit.getLocation().subtract(look.scale(0.35))
                : end;
        // The ray starts at the eyes; convert to a feet position unless landing on top of a floor.
        if (hit.getType() != HitResult.Type.BLOCK || hit.getDirection() != Direction.UP) {
            dest = dest.subtract(0.0, player.getEyeHeight(), 0.0);
        }

        serverLevel.sendParticles(ParticleTypes.PORTAL,
                player.getX(), player.getY() + 1.0, player.getZ(),
                40, 0.3, 0.5, 0.3, 0.05);
        serverLevel.playSound(null, player.blockPosition(),
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);

        // Effects play at the origin before the teleport and at the destination after it.
        sp.teleportTo(dest.x, dest.y, dest.z);

        BlockPos destPos = BlockPos.containing(dest);
        serverLevel.sendParticles(ParticleTypes.PORTAL,
                dest.x, dest.y + 1.0, dest.z,
                40, 0.3, 0.5, 0.3, 0.05);
        serverLevel.playSound(null, destPos,
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);

        // Charge is spent only after a teleport has happened.
        setCharge(stack, charge - 1);
        return InteractionResult.CONSUME;
    }
}
