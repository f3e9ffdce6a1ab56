/*
 * Casts a delayed shadow blast. At cast time it scales the damage through SpellApplier, takes a
 * fixed origin at the caster's mid-height, slows the caster, and schedules four server tasks at 2,
 * 30, 31 and 32 ticks. The first task pulls nearby entities inward with magic damage. The next two
 * deal player-attack damage over a wider radius. The last knocks everything in range outward and
 * plays the purple explosion effects. Every task checks that the caster is still alive and in the
 * casting level before acting, and only the three damage phases skip the caster's pets.
 */
package com.example.spells;

import com.example.PlayerData;

import java.util.List;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class AtomicShadowsSpell implements Spell {

    /**
     * These are base damages and radii in blocks around the cast origin. Knockback reaches 18
     * blocks, between the 9-block implosion and the 21-block explosion.
     */
    private static final double IMPLODE_DAMAGE  = 12.0;
    private static final double EXPLODE_DAMAGE  = 25.0;
    private static final double IMPLODE_RADIUS  =  9.0;
    private static final double EXPLODE_RADIUS  = 21.0;
    private static final double KNOCKBACK_RADIUS = 18.0;
    private static final int    IMPLODE_DELAY   = 2;
    /**
     * The values 30 and 31 put the two explosion hits one tick apart, which is why the second hit
     * resets invulnerableTime. Each delay counts from the cast.
     */
    private static final int    EXPLODE_DELAY   = 30;
    private static final int    EXPLODE_DELAY_2 = 31;
    private static final int    BURST_DELAY     = 32;

    // Shadow purple colors (0xFFRRGGBB format)
    private static final DustParticleOptions SHADOW_DUST = new DustParticleOptions(0xFF9900FF, 1.0f);
    private static final DustColorTransitionOptions SHADOW_TRANSITION =
            new DustColorTransitionOptions(0xFF000000, 0xFF9900FF, 1.0f);  // Black to purple
    private static final int FLASH_COLOR = 0xFF9900FF;  // Purple flash

    @Override public String id() { return "atomic_shadows"; }
    @Override public int manaCost() { return 180; }  // Slightly cheaper than Atomic Light
    @Override public int cooldownTicks() { return 1500; }  // 75 sec cooldown
    @Override public double expReward() { return 55; }  // Slightly less EXP than Atomic Light

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        ServerLevel level = player.level();
        // Scaling goes through SpellApplier with only the player and the base value. It is done
        // once, so nothing that changes during the delays alters the hits.
        double implodeDmg = SpellApplier.scaledDamage(player, IMPLODE_DAMAGE);
        double explodeDmg = SpellApplier.scaledDamage(player, EXPLODE_DAMAGE);
        // The origin sits at half the eye height, 0.81 above the feet for an eye height of 1.62.
        // Every phase uses this point even after the caster moves away.
        Vec3 castOrigin = eyeOrigin(player);

        // Implosion phase - shadow particles
        spawnImplodeParticles(level, castOrigin);
        level.playSound(null, player.blockPosition(),
                SoundEvents.END_PORTAL_SPAWN, SoundSource.PLAYERS, 1.0f, 2.0f);

        // Apply slowness for warmup
        player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 20, 15, false, false));

        // Scheduled implosion damage (pulls entities toward center)
        DelayedTask.schedule(level.getServer(), IMPLODE_DELAY, () -> {
            // A caster who has died or left this level cancels the phase; earlier phases are not
            // undone.
            if (!player.isAlive() || player.level() != level) return;
            for (LivingEntity target : entitiesInRadius(level, player, castOrigin, IMPLODE_RADIUS)) {
                if (PetFilter.isOwnedByCaster(target, player)) continue;
                // The direction toward the origin is normalised to length 0.6, so the pull does
                // not weaken with distance. Its vertical part is replaced by a fixed 0.15 lift.
                Vec3 pull = castOrigin.subtract(target.position()).normalize().scale(0.6);
                target.push(pull.x, 0.15, pull.z);
                target.hurt(implodeSource(level, player), (float) implodeDmg);
                // Flags the entity so its changed motion is sent to clients.
                target.hurtMarked = true;
            }
        });

        // Double-strike damage at EXPLODE_DELAY
        DelayedTask.schedule(level.getServer(), EXPLODE_DELAY, () -> {
            if (!player.isAlive() || player.level() != level) return;
            for (LivingEntity target : entitiesInRadius(level, player, castOrigin, EXPLODE_RADIUS)) {
                if (PetFilter.isOwnedByCaster(target, player)) continue;
                // The player-attack source credits the hit to the caster. The implosion phase used
                // magic damage instead.
                target.hurt(playerSource(level, player), (float) explodeDmg);
                target.hurtMarked = true;
            }
        });

        // Second hit of double-strike
        DelayedTask.schedule(level.getServer(), EXPLODE_DELAY_2, () -> {
            if (!player.isAlive() || player.level() != level) return;
            for (LivingEntity target : entitiesInRadius(level, player, castOrigin, EXPLODE_RADIUS)) {
                if (PetFilter.isOwnedByCaster(target, player)) continue;
                // Zeroing the hurt cooldown lets this hit, one tick after the first, deal full
                // damage instead of being blocked by the immunity window the first hit opened.
                target.invulnerableTime = 0;
                target.hurt(playerSource(level, player), (float) explodeDmg);
                target.hurtMarked = true;
            }
        });

        // Shadow burst / knockback wave
        DelayedTask.schedule(level.getServer(), BURST_DELAY, () -> {
            if (!player.isAlive() || player.level() != level) return;
            // Pets are not skipped here, so they are pushed too. Every target gets a horizontal
            // push of 2.0 with a 1.0 lift, whatever its distance.
            for (LivingEntity target : entitiesInRadius(level, player, castOrigin, KNOCKBACK_RADIUS)) {
                Vec3 away = target.position().subtract(castOrigin).normalize();
                target.push(away.x * 2.0, 1.0, away.z * 2.0);
                target.hurtMarked = true;
            }
            // Effects play after the final damage phase. Sounds use the caster's current block
            // position, not the fixed origin.
            spawnExplodeParticles(level, castOrigin);
            level.playSound(null, player.blockPosition(),
                    SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.PLAYERS, 3.0f, 0.1f);
            level.playSound(null, player.blockPosition(),
                    SoundEvents.END_PORTAL_SPAWN, SoundSource.PLAYERS, 3.0f, 2.0f);
            level.playSound(null, player.blockPosition(),
                    SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 3.0f, 0.8f);
        });
    }

    /**
     * Both clouds fill a narrow column, 0.45 by 1.5 by 0.45, around the origin, with twice as many
     * transition particles as plain dust.
     */
    private void spawnImplodeParticles(ServerLevel level, Vec3 o) {
        // Dark purple shadow particles
        level.sendParticles(SHADOW_DUST, o.x, o.y, o.z,
                750, 0.45, 1.5, 0.45, 2.0);
        level.sendParticles(SHADOW_TRANSITION, o.x, o.y, o.z,
                1500, 0.45, 1.5, 0.45, 2.0);
    }

    /**
     * Dust spreads 9 blocks per axis and the flash 15, while the explosion particles stay within 9
     * and 6 blocks.
     */
    private void spawnExplodeParticles(ServerLevel level, Vec3 o) {
        // Dark purple explosion particles
        level.sendParticles(SHADOW_DUST, o.x, o.y, o.z,
                3000, 9.0, 9.0, 9.0, 2.0);
        level.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, FLASH_COLOR),
                o.x, o.y, o.z, 150, 15.0, 15.0, 15.0, 0.01);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                o.x, o.y, o.z, 40, 9.0, 9.0, 9.0, 2.0);
        level.sendParticles(ParticleTypes.EXPLOSION,
                o.x, o.y, o.z, 105, 6.0, 6.0, 6.0, 0.5);
    }

    private List<LivingEntity> entitiesInRadius(ServerLevel level, ServerPlayer caster, Vec3 pos, double radius) {
        // The caster is passed last, in the order that SpellRaycast's signature expects.
        return SpellRaycast.entitiesInRadius(level, pos, radius, caster);
    }

    private Vec3 eyeOrigin(ServerPlayer player) {
        return player.position().add(0, player.getEyeHeight() * 0.5, 0);
    }

    private DamageSource playerSource(ServerLevel level, ServerPlayer player) {
        // Credits the explosion hits to the caster as a player attack.
        return level.damageSources().playerAttack(player);
    }

    private DamageSource implodeSource(ServerLevel level, ServerPlayer player) {
        // Magic damage type, with the caster as both the direct and the causing entity; the
        // lookups throw if the registry or the magic entry is absent.
        return new DamageSource(
                level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                        .getOrThrow(DamageTypes.MAGIC),
                player, player);
    }
}
