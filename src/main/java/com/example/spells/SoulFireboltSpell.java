/*
 * Fires an instant soul-fire bolt along the player's look direction. A charged player is routed to
 * ArgonautSpell before any targeting. Otherwise an entity raycast picks a target, falling back to
 * the block hit point, and the impact spot drives both visuals and a small area burn. The direct
 * target takes immediate damage plus fire and delayed damage; nearby entities get only fire and
 * delayed damage, all scaled by magic tier and staff boost through scaledDamage.
 */
package com.example.spells;

import com.example.PlayerData;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Soul Firebolt.
 *
 * <p>Raycasts up to 60 blocks along the player's look direction. A living target that is hit
 * takes tier-scaled magic damage, is set on fire for 16 seconds and gets delayed damage
 * scheduled via {@link DelayedDamageScheduler}. Every other entity within 2 blocks of the
 * impact point is set on fire and scheduled for delayed damage as well.
 *
 * <p>If the player is charged, the charge is consumed by {@link ArgonautSpell} instead.
 */
public class SoulFireboltSpell implements Spell {

    /**
     * Fire lasts FIRE_SECONDS * 20 = 320 ticks.
     */
    private static final double RAY_DISTANCE  = 60.0;
    private static final double BASE_DAMAGE   = 5.0;
    private static final double DOT_DAMAGE    = 1.0;
    private static final int    FIRE_SECONDS  = 16;
    private static final double AOE_RADIUS    = 2.0;

    @Override public String id()             { return "soul_firebolt"; }
    @Override public int    manaCost()        { return 26; }
    @Override public int    cooldownTicks()   { return 1; }
    @Override public double expReward()       { return 6.0; }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        ServerLevel level = player.level();
        level.playSound(null, player.blockPosition(),
            SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.0f, 0.9f);

        // The charged branch only draws a denser particle line and returns, so no damage or area
        // burn from this class is applied in that case.
        if (ArgonautSpell.isCharged(player)) {
            Vec3 origin = player.getEyePosition();
            Vec3 hitPoint = SpellRaycast.blockRaycastEnd(player, RAY_DISTANCE);

            SpellRaycast.spawnParticlesAlongLine(level, origin, hitPoint,
                ParticleTypes.SOUL_FIRE_FLAME, 0.4, 6, 0.08);

            player.swing(InteractionHand.MAIN_HAND, true);

            ArgonautSpell.consumeChargeForFirebolt(player, level, data, true);
            return;
        }

        Vec3 origin = player.getEyePosition();
        LivingEntity target = SpellRaycast.entityRaycast(player, RAY_DISTANCE);

        Vec3 hitPoint;
        if (target != null) {
            // Aiming at mid-body puts particles and the area centre at the target's chest rather
            // than its feet.
            hitPoint = target.position().add(0, target.getBbHeight() / 2.0, 0);
        } else {
            hitPoint = SpellRaycast.blockRaycastEnd(player, RAY_DISTANCE);
        }

        SpellRaycast.spawnParticlesAlongLine(level, origin, hitPoint,
            ParticleTypes.SOUL_FIRE_FLAME, 0.5, 3, 0.05);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
            hitPoint.x, hitPoint.y, hitPoint.z, 300, 0.3, 0.3, 0.3, 0.14);
        level.playSound(null, hitPoint.x, hitPoint.y, hitPoint.z,
            SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 2.0f, 0.6f);

        player.swing(InteractionHand.MAIN_HAND, true);

        // With no entity hit, a second block raycast checks for a furnace to light, and the area
        // burn still runs around the end point.
        if (target == null) {
            BlockHitResult blockHit = SpellRaycast.blockRaycast(player, RAY_DISTANCE);
            if (blockHit.getType() == HitResult.Type.BLOCK) {
                FireboltSpell.tryLightFurnace(level, blockHit.getBlockPos());
            }
            applyAoeFireburn(player, level, hitPoint, null, data);
            return;
        }

        // A blocked line of sight returns before the area burn, so the nearby entities are spared
        // as well.
        if (!player.hasLineOfSight(target)) return;

        float scaledBase = (float) scaledDamage(player, data, BASE_DAMAGE);
        float scaledDot  = (float) scaledDamage(player, data, DOT_DAMAGE);

        // A pet owned by the caster is skipped for direct damage, but the area burn below still
        // runs around it.
        if (!PetFilter.isOwnedByCaster(target, player)) {
            target.hurtServer(level, SpellApplier.magicDamage(level, player), scaledBase);
            target.setRemainingFireTicks(FIRE_SECONDS * 20);
            BurningParticleScheduler.schedule(target, level, FIRE_SECONDS * 20, 10, 3,
                ParticleTypes.SOUL_FIRE_FLAME);
            DelayedDamageScheduler.schedule(target, level, player, scaledDot, 20);
        }

        applyAoeFireburn(player, level, hitPoint, target, data);
    }

    /**
     * The box of half-width 2 is only a prefilter; the loop keeps entities whose mid-body lies
     * within 2 of the centre, so box corners are excluded. The caster and the primary target are
     * filtered out, the latter having already been burned.
     */
    private void applyAoeFireburn(ServerPlayer player, ServerLevel level,
                                   Vec3 center, LivingEntity primaryTarget, PlayerData data) {
        AABB aoeBox = new AABB(
            center.x - AOE_RADIUS, center.y - AOE_RADIUS, center.z - AOE_RADIUS,
            center.x + AOE_RADIUS, center.y + AOE_RADIUS, center.z + AOE_RADIUS);
        List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class, aoeBox,
            e -> e != player && e != primaryTarget);
        // Returning early skips the damage computation when nothing is in range.
        if (nearby.isEmpty()) return;
        float scaledDot = (float) scaledDamage(player, data, DOT_DAMAGE);
        for (LivingEntity entity : nearby) {
            if (center.distanceTo(entity.position().add(0, entity.getBbHeight() / 2.0, 0))
                    > AOE_RADIUS) continue;
            if (PetFilter.isOwnedByCaster(entity, player)) continue;
            entity.setRemainingFireTicks(FIRE_SECONDS * 20);
            BurningParticleScheduler.schedule(entity, level, FIRE_SECONDS * 20, 10, 3,
                ParticleTypes.SOUL_FIRE_FLAME);
            DelayedDamageScheduler.schedule(entity, level, player, scaledDot, 20);
        }
    }

    /**
     * Adds 10% per magic tier, then the staff multiplier; tier 3 turns base 5 into 6.5, and 7.8
     * with a staff held. It reads tier from the data passed in rather than looking the player up.
     */
    private static double scaledDamage(ServerPlayer player, PlayerData data, double base) {
        int tier = SpellApplier.getMagicTier(data);
        double tierScaled = base * (1.0 + tier * 0.1);
        return SpellApplier.staffBoost(player, tierScaled);
    }
}
