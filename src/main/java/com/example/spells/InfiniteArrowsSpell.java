/*
 * Casting computes one per-arrow damage value from the caster's magic tier and a staff adjustment,
 * then hands a 60-tick volley to InfiniteArrowsScheduler, which fires the arrows on later server
 * ticks. The cast itself only plays a sound.
 */
package com.example.spells;

import com.example.PlayerData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class InfiniteArrowsSpell implements Spell {

    private static final int   DURATION_TICKS  = 60;  // 3 seconds
    private static final float BASE_DAMAGE     = 4.0f;
    private static final float DAMAGE_PER_TIER = 1.0f;

    @Override public String id() { return "infinite_arrows"; }
    @Override public int    manaCost()      { return 130; }
    @Override public int    cooldownTicks() { return 1400; } // 70 s
    @Override public double expReward()     { return 26.0; }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        // Returns without registering a volley when the player's level is not a ServerLevel.
        if (!(player.level() instanceof ServerLevel level)) return;
        int   magicTier = SpellApplier.getMagicTier(data);
        // Example: magic tier 2 gives 4 + 1 × 2 = 6 before staffBoost. The scheduler then applies
        // its own multiplier per arrow.
        float damage    = (float) SpellApplier.staffBoost(player, BASE_DAMAGE + DAMAGE_PER_TIER * magicTier);

        InfiniteArrowsScheduler.start(player, level, DURATION_TICKS, damage);

        level.playSound(null, player.blockPosition(),
                SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1.5f, 0.8f);
    }
}
