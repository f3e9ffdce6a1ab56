/*
 * Damages and knocks back living entities around the caster, with damage and radius growing with
 * magic tier and damage also passed through staffBoost. It plays a slam sound and spreads stone,
 * dirt and explosion particles across the radius, then hits each target returned by
 * SpellRaycast.entitiesInRadius. Targets are skipped if the caster has no line of sight to them or
 * if PetFilter reports them as owned by the caster.
 */
package com.example.spells;

import com.example.PlayerData;

import java.util.List;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class ShatteringStompSpell implements Spell {

    private static final double BASE_DAMAGE = 12.0;
    private static final double BASE_RADIUS = 6.0;

    @Override public String id()           { return "shattering_stomp"; }
    @Override public int manaCost()        { return 25; }
    @Override public int cooldownTicks()   { return 600; } // 30 seconds
    @Override public double expReward()    { return 18.0; }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        ServerLevel level = player.level();
        int tier = SpellApplier.getMagicTier(data);
        // Example: tier 3 gives 12 + 3 = 15 before staffBoost and a radius of 6 + 1.5 = 7.5
        // blocks.
        double damage = SpellApplier.staffBoost(player, BASE_DAMAGE + tier * 1.0);
        double radius = BASE_RADIUS + tier * 0.5;

        Vec3 center = player.position();

        // Ground slam effect — torn earth
        level.playSound(null, player.blockPosition(),
                SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.PLAYERS, 1.0f, 0.1f);
        // A spread equal to the radius on x and z and zero on y lays the debris flat across the
        // hit area.
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.STONE.defaultBlockState()), player.getX(), player.getY(), player.getZ(),
                100, radius, 0.0, radius, 1.0);

        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.DIRT.defaultBlockState()), player.getX(), player.getY(), player.getZ(),
                1000, radius, 0.0, radius, 1.0);

        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, player.getX(), player.getY(), player.getZ(),
                2, 0.0, 0.0, 0.0, 1.0);

        // Hit all living entities in radius
        Vec3 look = player.getLookAngle();
        // Every target gets the same vector, based on where the caster faces rather than away from
        // the centre: twice the look direction's horizontal parts plus a fixed 1.0 upward, so
        // looking straight up or down gives almost no horizontal push.
        Vec3 pushVelocity = new Vec3(look.x * 2.0, 1.0, look.z * 2.0);
        List<LivingEntity> targets = SpellRaycast.entitiesInRadius(level, center, radius, player);
        for (LivingEntity target : targets) {
            // Entities behind walls are left untouched, including the particles and sound.
            if (!player.hasLineOfSight(target)) continue;
            if (PetFilter.isOwnedByCaster(target, player)) continue;
            // Damage is computed in double and cast to float for hurtServer.
            target.hurtServer(level, SpellApplier.magicDamage(level, player), (float) damage);
            target.setDeltaMovement(target.getDeltaMovement().add(pushVelocity));
            target.push(0, 0, 0);

            // Per-hit burst of stone particles at the target's mid-height
            level.sendParticles(new BlockParticleOption(
                    ParticleTypes.BLOCK, Blocks.STONE.defaultBlockState()),
                    target.getX(), target.getY() + target.getBbHeight() / 2, target.getZ(),
                    20, 0.3, 0.3, 0.3, 0.5);

            // The sound plays at each target's position, once per entity hit.
            level.playSound(null, target.getX(), target.getY(), target.getZ(),
                    SoundEvents.BONE_BLOCK_BREAK, SoundSource.PLAYERS, 1.0f, 0.8f);
        }
    }
}
