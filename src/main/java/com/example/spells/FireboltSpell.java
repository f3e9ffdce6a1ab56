package com.example.spells;

import com.example.PlayerData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Firebolt aimed at the crosshair target, with a small burning area around the impact point.
 *
 * Hit: {@value #BASE_DAMAGE} base damage, +5% per magic tier, boosted by a staff.
 * Targets are set on fire and take delayed damage of {@value #DOT_DAMAGE} (scaled the same way).
 * Block hit: attempts to light a furnace.
 * Miss: fire particles + sound at the block under the cursor.
 */
public class FireboltSpell implements Spell {

    private static final double RAY_DISTANCE = 60.0;
    private static final double BASE_DAMAGE  = 4.0;
    private static final double DOT_DAMAGE   = 1.0;

    /** Burn duration in seconds. */
    private static final int FIRE_SECONDS = 15;
    private static final double AOE_RADIUS = 2.0;

    @Override public String id()             { return "firebolt"; }
    @Override public int    manaCost()       { return 24; }
    @Override public int    cooldownTicks()  { return 2; }
    @Override public double expReward()      { return 5; }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        ServerLevel level = player.level();

        // ── Cast sound — plays regardless of hit/miss ─────────────────────────
        level.playSound(null, player.blockPosition(),
                SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.0f, 1.3f);

        // ── Argonaut Charged Firebolt ─────────────────────────────────────────
        if (ArgonautSpell.isCharged(player)) {
            // The charged path skips the entity ray, direct damage, furnace lighting and the area
            // burn. It only draws the beam and hands off to consumeChargeForFirebolt.
            Vec3 origin   = player.getEyePosition();
            Vec3 hitPoint = SpellRaycast.blockRaycastEnd(player, RAY_DISTANCE);
            SpellRaycast.spawnParticlesAlongLine(level, origin, hitPoint,
                    ParticleTypes.FLAME, 0.4, 6, 0.08);
            player.swing(InteractionHand.MAIN_HAND, true);
            ArgonautSpell.consumeChargeForFirebolt(player, level, data, false);
            return;
        }

        Vec3 origin = player.getEyePosition();

        // ── Entity hit ────────────────────────────────────────────────────────
        LivingEntity target = SpellRaycast.entityRaycast(player, RAY_DISTANCE);

        // An entity hit lands at the target's mid-height. Otherwise the bolt lands where the block
        // ray ends.
        Vec3 hitPoint = target != null
                ? target.position().add(0, target.getBbHeight() / 2.0, 0)
                : SpellRaycast.blockRaycastEnd(player, RAY_DISTANCE);

        SpellRaycast.spawnParticlesAlongLine(level, origin, hitPoint,
                ParticleTypes.FLAME, 0.5, 3, 0.05);

        level.sendParticles(ParticleTypes.FLAME,
                hitPoint.x, hitPoint.y, hitPoint.z, 300, 0.3, 0.3, 0.3, 0.14);
        level.playSound(null, hitPoint.x, hitPoint.y, hitPoint.z,
                SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 2.0f, 0.8f);

        player.swing(InteractionHand.MAIN_HAND, true);

        // ── Block hit (no entity): try to light furnace, or just effects ──────
        if (target == null) {
            // A separate block ray. The furnace is lit only on an actual BLOCK hit, but the area
            // burn below still runs on a miss.
            BlockHitResult blockHit = SpellRaycast.blockRaycast(player, RAY_DISTANCE);
            if (blockHit.getType() == HitResult.Type.BLOCK) {
                tryLightFurnace(level, blockHit.getBlockPos());
            }
            applyAoeFireburn(player, level, hitPoint, null, data);
            return;
        }

        // Checked after particles, sound and swing, so a blocked shot still shows effects but
        // deals no damage and no area burn.
        if (!player.hasLineOfSight(target)) return;

        // ── Damage + burn ─────────────────────────────────────────────────────
        float scaledBase = (float) scaledDamage(player, data, BASE_DAMAGE);
        // Example: tier 4 gives 4 × 1.2 = 4.8 hit damage and 1.2 delayed damage before the staff
        // boost.
        float scaledDot  = (float) scaledDamage(player, data, DOT_DAMAGE);

        // The caster's own pets take no direct hit, but the area burn below still runs. It filters
        // pets itself.
        if (!PetFilter.isOwnedByCaster(target, player)) {
            target.hurtServer(level, SpellApplier.magicDamage(level, player), scaledBase);
            // 300 ticks is 15 s at 20 ticks per second.
            target.setRemainingFireTicks(300); // 15 s burn for visual reference
            BurningParticleScheduler.schedule(target, level, 300, 10, 5, ParticleTypes.FLAME);
            // Delayed damage — snapshot caster/damage at cast time.
            DelayedDamageScheduler.schedule(target, level, player, scaledDot, 20);
        }
        applyAoeFireburn(player, level, hitPoint, target, data);
    }

    /** Burns all enemies within 2 blocks of the fire bolt's landing point (excluding caster, pets and primaryTarget). */
    private void applyAoeFireburn(ServerPlayer player, ServerLevel level, Vec3 center,
                                   LivingEntity primaryTarget, PlayerData data) {
        // A cube query first, then a spherical 2-block filter below.
        AABB aoeBox = new AABB(
                center.x - AOE_RADIUS, center.y - AOE_RADIUS, center.z - AOE_RADIUS,
                center.x + AOE_RADIUS, center.y + AOE_RADIUS, center.z + AOE_RADIUS);
        // With no primary target, primaryTarget is null, so only the caster is excluded.
        List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class, aoeBox,
                e -> e != player && e != primaryTarget);
        // Returns early so damage is not scaled when nothing is in range.
        if (nearby.isEmpty()) return;
        float scaledDot = (float) scaledDamage(player, data, DOT_DAMAGE);
        for (LivingEntity e : nearby) {
            // Distance is measured to the entity's mid-height, so a tall entity's feet may be in
            // the box but still fail this check.
            if (center.distanceTo(e.position().add(0, e.getBbHeight() / 2.0, 0)) > AOE_RADIUS) continue;
            if (PetFilter.isOwnedByCaster(e, player)) continue;
            e.setRemainingFireTicks(300);
            BurningParticleScheduler.schedule(e, level, 300, 10, 5, ParticleTypes.FLAME);
            DelayedDamageScheduler.schedule(e, level, player, scaledDot, 20);
        }
    }

    // ── Utilities ─────────────────────────────────────────────────────────────

    /**
     * If {@code pos} is an AbstractFurnaceBlock with a furnace block entity, light it and inject 6400 ticks of fuel.
     */
    static void tryLightFurnace(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Needs both the furnace block and its block entity; either missing leaves the block
        // untouched.
        if (!(state.getBlock() instanceof AbstractFurnaceBlock)) return;
        if (!(level.getBlockEntity(pos)
                instanceof AbstractFurnaceBlockEntity furnace)) return;
        // Overwrites any existing fuel state.
        furnace.litTimeRemaining = 80 * 80;          // 6400 ticks
        // Total time differs from remaining time; only this pair is written here.
        furnace.litTotalTime     = 20 * 80;          // 1600 ticks
        // Flag 3 notifies neighbours and sends the change to clients.
        level.setBlock(pos, state.setValue(
                AbstractFurnaceBlock.LIT, true), 3);
        // Marks the block entity so the fuel change is saved.
        furnace.setChanged();
    }

    private static double scaledDamage(ServerPlayer player, PlayerData data, double base) {
        int tier = SpellApplier.getMagicTier(data);
        // 5% per tier, linear. Example: tier 10 gives base × 1.5.
        double tierScaled = base * (1.0 + tier * 0.05);
        return SpellApplier.staffBoost(player, tierScaled);
    }

}
