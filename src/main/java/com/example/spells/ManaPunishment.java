package com.example.spells;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Punishment for trying to cast a spell with too little mana.
 * Deals 1 point of magic damage and applies 10 seconds of Nausea II.
 */
public final class ManaPunishment {

    private static final float DAMAGE         = 1.0f;
    private static final int   NAUSEA_TICKS   = 200;  // 10 seconds
    private static final int   NAUSEA_AMPLIFIER = 1;  // Nausea II

    private ManaPunishment() {}

    /**
     * Inflicts the standard mana-shortage punishment on the given player.
     *
     * $EVENT - Mana Shortage
     * $EFFECT - Deals 1 HP of magic damage and applies 10 seconds of Nausea II
     */
    public static void apply(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) return;

        // Reset invincibility so the hit always lands regardless of recent damage
        player.invulnerableTime = 0;
        player.hurtServer(level, level.damageSources().magic(), DAMAGE);
        // Cleared again afterwards, so the punishment does not grant a fresh immunity window
        // against the next real hit.
        player.invulnerableTime = 0;

        // Ambient is false and particles are shown. Amplifier 1 is level II.
        player.addEffect(new MobEffectInstance(MobEffects.NAUSEA,
            NAUSEA_TICKS, NAUSEA_AMPLIFIER, false, true));
    }
}
