/*
 * Heals the caster once by an amount that grows with magic tier and is then boosted by the staff.
 * It also plays a beacon sound and a large pink dust burst when the caster is in a server level.
 */
package com.example.spells;

import com.example.PlayerData;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class VampiricRecoverySpell implements Spell {

    private static final float BASE_HEAL = 10f;   // 5 hearts base; +0.5 per magic tier
    private static final float HEAL_PER_TIER = 0.5f;

    @Override public String id()             { return "vampiric_recovery"; }
    @Override public int    manaCost()       { return 80; }
    @Override public int    cooldownTicks()  { return 900; }
    @Override public double expReward()      { return 28; }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        int magicTier = SpellApplier.getMagicTier(data);
        // At tier 4 this is 10 + 0.5 × 4 = 12 health, or six hearts, before staffBoost.
        float healAmount = (float) SpellApplier.staffBoost(player,
                BASE_HEAL + HEAL_PER_TIER * magicTier);
        // heal never raises health above the player's maximum, so any surplus from a high tier or
        // boost is lost.
        player.heal(healAmount);

        if (player.level() instanceof ServerLevel level) {
            // Beacon sound on activation
            level.playSound(null, player.blockPosition(), SoundEvents.BEACON_ACTIVATE,
                    SoundSource.PLAYERS, 1.0f, 2.0f);
            // Large burst of pink dust particles
            DustParticleOptions dust = new DustParticleOptions(0xFFFF0099, 1.0f);
            // Spreads 1000 particles across roughly ±2 blocks on each axis around the caster's
            // feet.
            level.sendParticles(dust, player.getX(), player.getY(), player.getZ(),
                    1000, 2.0, 2.0, 2.0, 1.0);
        }
    }
}
