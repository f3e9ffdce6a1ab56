/*
 * Casts an area wind spell centred one block above the caster's feet: it spawns a particle burst
 * and plays one horse-breath sound at three pitches, then damages entities within a smaller radius
 * and pushes entities within a larger one. Both radii and the damage grow with the magic tier read
 * from the player's data. Damage and push use separate entity lookups, and only the damage pass
 * skips the caster's own pets.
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

public class WindForceSpell implements Spell {

    private static final double BASE_DAMAGE        = 6.0;
    private static final double BASE_DAMAGE_RADIUS = 4.0;
    private static final double BASE_PUSH_RADIUS   = 8.0;
    private static final double RADIUS_PER_TIER    = 0.5;
    private static final float  PUSH_Z       = 6f;
    private static final float  PUSH_Y       = 1f;

    private static final DustParticleOptions GREEN_DUST = new DustParticleOptions(0xFF00FF66, 1.0f);

    @Override public String id()             { return "wind_force"; }
    @Override public int    manaCost()       { return 15; }
    @Override public int    cooldownTicks()  { return 400; }
    @Override public double expReward()      { return 14; }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        ServerLevel level = player.level();
        Vec3 center = player.position().add(0, 1, 0);

        int    tier        = SpellApplier.getMagicTier(data);
        // Each tier adds half a block to both radii, so the push radius stays 4 larger; tier 2
        // gives 5.0 for damage and 9.0 for push.
        double damageRad   = BASE_DAMAGE_RADIUS + tier * RADIUS_PER_TIER;
        double pushRad     = BASE_PUSH_RADIUS   + tier * RADIUS_PER_TIER;

        // Burst effects
        level.sendParticles(GREEN_DUST, player.getX(), player.getY() + 1, player.getZ(), 1000, 3.0, 3.0, 3.0, 1.0);
        // The same sound at pitches 1.0, 0.6 and 0.1 is layered into one lower, fuller burst.
        level.playSound(null, player.blockPosition(), SoundEvents.HORSE_BREATHE, SoundSource.PLAYERS, 1.0f, 1.0f);
        level.playSound(null, player.blockPosition(), SoundEvents.HORSE_BREATHE, SoundSource.PLAYERS, 1.0f, 0.6f);
        level.playSound(null, player.blockPosition(), SoundEvents.HORSE_BREATHE, SoundSource.PLAYERS, 1.0f, 0.1f);

        // Damage
        double dmg = SpellApplier.staffBoost(player, scaledDamage(tier, BASE_DAMAGE));
        // Entities inside both radii are hurt here first and then pushed in the loop below.
        List<LivingEntity> damageTargets = SpellRaycast.entitiesInRadius(level, center, damageRad, player);
        for (LivingEntity target : damageTargets) {
            if (!player.hasLineOfSight(target)) continue;
            if (PetFilter.isOwnedByCaster(target, player)) continue;
            target.hurtServer(level, SpellApplier.magicDamage(level, player), (float) dmg);
        }

        // Push along the horizontal look direction with a fixed upward lift
        Vec3 lookFlat = player.getLookAngle();
        // The look vector's y is replaced by a fixed lift of 1, so looking straight ahead along x
        // gives (6, 1, 0), while looking up or down shrinks the horizontal part.
        Vec3 push = new Vec3(lookFlat.x * PUSH_Z, PUSH_Y, lookFlat.z * PUSH_Z);
        List<LivingEntity> pushTargets = SpellRaycast.entitiesInRadius(level, center, pushRad, player);
        for (LivingEntity target : pushTargets) {
            if (!player.hasLineOfSight(target)) continue;
            // Adds to the target's current velocity rather than replacing it.
            target.setDeltaMovement(target.getDeltaMovement().add(push));
            target.push(0, 0, 0);
            AirborneParticleScheduler.schedule(target, level, 60, 10, 6, GREEN_DUST);
        }
    }

    /**
     * Adds 8% per tier: tier 5 turns a base of 6.0 into 8.4 before the staff boost.
     */
    static double scaledDamage(int tier, double base) {
        return base * (1.0 + tier * 0.08);
    }
}
