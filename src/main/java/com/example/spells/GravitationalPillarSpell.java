/*
 * Casts a single debuff at the end point of SpellRaycast.blockRaycastEnd over 60 blocks. It draws
 * a tall dust column there and gives each entity that SpellRaycast finds within 6 blocks
 * blindness, slowness and weakness with hidden particles. There is no pet check and no
 * line-of-sight check. Durations grow by 20 ticks per magic tier before staffBoost, and the
 * slowness length also sets how long BurningParticleScheduler runs on each target.
 */
package com.example.spells;

import com.example.PlayerData;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class GravitationalPillarSpell implements Spell {

    private static final double RAYCAST_DISTANCE = 60.0;
    private static final double EFFECT_RADIUS    = 6.0;

    private static final int BASE_BLINDNESS_TICKS = 60;
    private static final int BASE_SLOWNESS_TICKS  = 300;
    private static final int BASE_WEAKNESS_TICKS  = 200;

    // Purple dust particles
    private static final DustParticleOptions PURPLE_DUST =
            new DustParticleOptions(0xFF800080, 2.0f);

    @Override public String id()         { return "gravitational_pillar"; }
    @Override public int manaCost()      { return 25; }
    /**
     * 900 ticks, which is 45 seconds.
     */
    @Override public int cooldownTicks() { return 15 * 60; }
    @Override public double expReward()  { return 22; }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        ServerLevel level = player.level();
        int magicTier = SpellApplier.getMagicTier(data);
        int bonusTicks = magicTier * 20;
        int blindnessTicks = (int) Math.round(SpellApplier.staffBoost(player, BASE_BLINDNESS_TICKS + bonusTicks));
        int slownessTicks  = (int) Math.round(SpellApplier.staffBoost(player, BASE_SLOWNESS_TICKS + bonusTicks));
        // For example, tier 5 adds 100 ticks, giving blindness 160, slowness 400 and weakness 300
        // before staffBoost, each rounded to whole ticks.
        int weaknessTicks  = (int) Math.round(SpellApplier.staffBoost(player, BASE_WEAKNESS_TICKS + bonusTicks));

        Vec3 hitPos = SpellRaycast.blockRaycastEnd(player, RAYCAST_DISTANCE);

        // Purple dust column at the impact point, sound at the caster
        level.sendParticles(PURPLE_DUST,
                hitPos.x, hitPos.y, hitPos.z,
                2000, 0.9, 5.0, 0.9, 1.0);
        level.playSound(null, player.blockPosition(),
                SoundEvents.ALLAY_DEATH, SoundSource.PLAYERS, 1.0f, 2.0f);

        List<LivingEntity> targets =
                SpellRaycast.entitiesInRadius(level, hitPos, EFFECT_RADIUS, player);

        for (LivingEntity target : targets) {
            target.addEffect(new MobEffectInstance(
                    MobEffects.BLINDNESS, blindnessTicks, 1, false, false));
            // Amplifier 10 is Slowness XI, which is enough to stop walking. The two false flags
            // make the effect non-ambient and hide its particles.
            target.addEffect(new MobEffectInstance(
                    MobEffects.SLOWNESS, slownessTicks, 10, false, false));
            target.addEffect(new MobEffectInstance(
                    MobEffects.WEAKNESS, weaknessTicks, 1, false, false));
            // This uses the same tick count as the slowness, so the portal particles last exactly
            // as long as the target stays slowed.
            BurningParticleScheduler.schedule(target, level, slownessTicks, 15, 8, ParticleTypes.REVERSE_PORTAL);
        }
    }
}
