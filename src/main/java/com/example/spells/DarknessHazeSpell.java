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

/**
 * Darkness Haze.
 *
 * Effect:
 *   - Grants the caster Speed I for 30 seconds on cast.
 *   - Every entity within 6 blocks that the caster can see (caster and own
 *     pets excluded) takes 5 + tier magic damage (staff-boosted), gets
 *     Blindness II for 15 seconds and Weakness I for 5 seconds.
 *   - A burst of black dust and squid ink around the caster; affected
 *     entities keep emitting ink for the blindness duration.
 */
public class DarknessHazeSpell implements Spell {

    // ── Tuning ────────────────────────────────────────────────────────────────

    private static final double BASE_DAMAGE          = 5.0;   // damage per hit entity

    /**
     * The same radius is used for both the damage and the debuffs.
     */
    private static final double EFFECT_RADIUS        = 6.0;   // blindness / weakness area
    private static final int BLINDNESS_TICKS       = 15 * 20; // 15 seconds
    private static final int WEAKNESS_TICKS        = 5 * 20;  // 5 seconds
    private static final int SPEED_TICKS           = 30 * 20; // 30 seconds for caster

    // ── Particle ──────────────────────────────────────────────────────────────

    private static final DustParticleOptions BLACK_DUST =
        new DustParticleOptions(0xFF000000, 1.0f); // solid black

    // ── Spell interface ───────────────────────────────────────────────────────

    @Override public String  id()             { return "darkness_haze"; }
    @Override public int     manaCost()       { return 30;  }
    @Override public int     cooldownTicks()  { return 700; } // 35 seconds
    @Override public double  expReward()      { return 34;  }

    // ── Cast ──────────────────────────────────────────────────────────────────

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        ServerLevel sl = player.level();
        int tier       = SpellApplier.getMagicTier(data);
        // The centre is captured once, so every target is measured from the cast position.
        Vec3 center    = player.position();

        // ── Caster buffs ──────────────────────────────────────────────────────
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, SPEED_TICKS, 0, false, false));

        // ── Particles ─────────────────────────────────────────────────────────
        sl.sendParticles(BLACK_DUST,
                player.getX(), player.getY() + 1.0, player.getZ(),
                700, 3.0, 3.0, 3.0, 1.0);

        // This burst is on top of the black dust. Both use a spread of 3 blocks and a speed of
        // 1.0.
        sl.sendParticles(ParticleTypes.SQUID_INK,
                player.getX(), player.getY(), player.getZ(),
                600, 3.0, 3.0, 3.0, 1.0);

        sl.playSound(null, player.blockPosition(),
                SoundEvents.ALLAY_DEATH, SoundSource.PLAYERS, 2.0f, 0.1f);

        // ── Area effects + damage ──────────────────────────────────────────────
        double scaledDmg = SpellApplier.staffBoost(player, BASE_DAMAGE + tier);

        // The search itself leaves out the caster. Line of sight and pet ownership are filtered in
        // the loop.
        List<LivingEntity> targets = SpellRaycast.entitiesInRadius(
                sl, center, EFFECT_RADIUS, player);

        // Each target that passes takes damage, then gets Blindness II (amplifier 1) and Weakness
        // I. The ink aura is scheduled for the full blindness duration.
        for (LivingEntity target : targets) {
            // Line of sight is measured from the caster to each target, so entities behind walls
            // inside the radius are left alone.
            if (!player.hasLineOfSight(target)) continue;      // requires line of sight
            if (PetFilter.isOwnedByCaster(target, player)) continue; // skip own summons
            // Damage
            target.hurtServer(sl, SpellApplier.magicDamage(sl, player), (float) scaledDmg);

            // Debuffs
            target.addEffect(new MobEffectInstance(
                    MobEffects.BLINDNESS, BLINDNESS_TICKS, 1, false, false));
            // Weakness lasts 5 s and Blindness lasts 15 s, so Weakness always wears off first.
            target.addEffect(new MobEffectInstance(
                    MobEffects.WEAKNESS,  WEAKNESS_TICKS,  0, false, false));

            // Per-entity ink cloud emitted every 15 ticks for the blindness duration
            BurningParticleScheduler.schedule(target, sl, BLINDNESS_TICKS, 15, 6,
                    ParticleTypes.SQUID_INK);
        }
    }
}
