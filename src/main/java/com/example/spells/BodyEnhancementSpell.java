package com.example.spells;

import com.example.PlayerData;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Body Enhancement.
 *
 * Effect: temporarily boosts the caster's physical capabilities:
 *   • Strength I
 *   • Resistance II
 *   • Regeneration II
 *   • Speed I
 *   • Haste I
 *
 * Duration: base 20 s + 1 s per magic tier, then boosted by the held staff.
 * A red dust aura surrounds the caster for the whole duration.
 */
public class BodyEnhancementSpell implements Spell {

    /** Base duration before tier scaling (20 seconds × 20 ticks/s). */
    private static final int BASE_TICKS = 400;

    @Override public String  id()            { return "body_enhancement"; }
    @Override public int     manaCost()      { return 20;      }
    @Override public int     cooldownTicks() { return 800; } // 40 seconds
    @Override public double  expReward()     { return 24;  }

    private static final DustParticleOptions RED_DUST = new DustParticleOptions(0xFFFF0000, 1.0f);

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        ServerLevel sl  = player.level();
        int level = SpellApplier.getMagicTier(data);

        // Duration grows with magic tier and is extended by the staff boost.
        int duration = (int) Math.round(SpellApplier.staffBoost(player, BASE_TICKS + level * 20));

        player.addEffect(new MobEffectInstance(MobEffects.STRENGTH,      duration, 0, false, false));
        // Amplifier 1 means level II and amplifier 0 means level I. Resistance and Regeneration
        // are the two level II effects.
        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE,    duration, 1, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION,  duration, 1, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.SPEED,         duration, 0, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.HASTE,         duration, 0, false, false));

        sl.playSound(null, player.blockPosition(),
                SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 2.0f, 2.0f);
        sl.sendParticles(RED_DUST, player.getX(), player.getY(), player.getZ(), 100, 0.4, 1, 0.4, 0);

        // The aura lasts exactly as long as the effects and emits 30 particles every 20 ticks.
        BuffAuraScheduler.schedule(player, sl, duration, 20, RED_DUST, 30, 0.8, 0.1, 0.8);
    }
}
