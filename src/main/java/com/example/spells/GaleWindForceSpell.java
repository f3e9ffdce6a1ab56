/*
 * Casts a single blast centred one block above the caster. It damages entities within a smaller
 * radius and pushes those within a larger radius along the caster's horizontal look direction.
 * Both passes need line of sight from the caster; only the damage pass skips the caster's pets.
 * Each pushed target is handed to AirborneParticleScheduler.
 */
package com.example.spells;

import com.example.PlayerData;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class GaleWindForceSpell implements Spell {

    private static final double BASE_DAMAGE = 8.0;
    private static final double BASE_DAMAGE_RADIUS = 4.0;
    private static final double BASE_PUSH_RADIUS = 8.0;
    private static final double RADIUS_PER_TIER = 0.5;
    private static final float  PUSH_Z = 7.0f;
    private static final float  PUSH_Y = 1.5f;

    private static final DustParticleOptions CYAN_DUST =
            new DustParticleOptions(0xFF00FFE5, 1.0f);

    @Override public String id()         { return "gale_windforce"; }
    @Override public int manaCost()      { return 18; }
    /**
     * 420 ticks, which is 21 seconds at 20 ticks per second.
     */
    @Override public int cooldownTicks() { return 7 * 60; }
    @Override public double expReward()  { return 18; }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        ServerLevel level = player.level();
        Vec3 center = player.position().add(0.0, 1.0, 0.0);
        int magicTier = SpellApplier.getMagicTier(data);
        double damageRadius = BASE_DAMAGE_RADIUS + magicTier * RADIUS_PER_TIER;
        // Both radii grow by 0.5 per tier, so the push ring always stays 4 blocks wider than the
        // damage ring; for example, tier 4 gives 6.0 and 10.0.
        double pushRadius   = BASE_PUSH_RADIUS   + magicTier * RADIUS_PER_TIER;

        level.sendParticles(CYAN_DUST,
                player.getX(), player.getY() + 1.0, player.getZ(),
                1000, 3.0, 3.0, 3.0, 1.0);
        level.playSound(null, player.blockPosition(), SoundEvents.HORSE_BREATHE,
                SoundSource.PLAYERS, 2.0f, 1.0f);
        level.playSound(null, player.blockPosition(), SoundEvents.HORSE_BREATHE,
                SoundSource.PLAYERS, 2.0f, 0.6f);
        level.playSound(null, player.blockPosition(), SoundEvents.HORSE_BREATHE,
                SoundSource.PLAYERS, 2.0f, 0.1f);
        level.playSound(null, player.blockPosition(), SoundEvents.LIGHTNING_BOLT_THUNDER,
                SoundSource.PLAYERS, 0.5f, 1.4f);

        // scaledDamage gives 8 × (1 + 0.05 × tier), so tier 4 gives 9.6 before staffBoost.
        double scaledDmg = SpellApplier.staffBoost(player, scaledDamage(magicTier, BASE_DAMAGE));
        List<LivingEntity> damageTargets = SpellRaycast.entitiesInRadius(level, center, damageRadius, player);
        for (LivingEntity target : damageTargets) {
            if (!player.hasLineOfSight(target)) continue;
            if (PetFilter.isOwnedByCaster(target, player)) continue;
            target.hurtServer(level, SpellApplier.magicDamage(level, player), (float) scaledDmg);
        }

        Vec3 look = player.getLookAngle();
        // Only look.x and look.z are scaled. Pitch therefore shortens the horizontal shove while
        // the lift stays 1.5; looking straight down gives almost no horizontal push.
        Vec3 pushVelocity = new Vec3(look.x * PUSH_Z, PUSH_Y, look.z * PUSH_Z);
        List<LivingEntity> pushTargets = SpellRaycast.entitiesInRadius(level, center, pushRadius, player);
        for (LivingEntity target : pushTargets) {
            if (!player.hasLineOfSight(target)) continue;
            // The push is added to the current velocity rather than replacing it, so a target that
            // is already moving keeps that motion as well.
            target.setDeltaMovement(target.getDeltaMovement().add(pushVelocity));
            // A zero vector adds no speed. In vanilla, Entity.push also flags the entity as having
            // an impulse, which this call triggers.
            target.push(0.0, 0.0, 0.0);
            AirborneParticleScheduler.schedule(target, level, 60, 10, 6, CYAN_DUST);
        }
    }

    private static double scaledDamage(int tier, double base) {
        return base * (1.0 + tier * 0.05);
    }
}
