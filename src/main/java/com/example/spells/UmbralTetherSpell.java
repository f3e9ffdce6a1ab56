/*
 * Pulls one living target from up to 50 blocks away onto the caster's own position and cripples it
 * with slowness and weakness. cast raycasts for a target and rejects a miss or the ender dragon.
 * It then scales the debuff duration by magic tier and the staff, teleports the target, applies
 * both effects, and plays particles and sound only when the caster is in a server level.
 */
package com.example.spells;

import com.example.PlayerData;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;

public class UmbralTetherSpell implements Spell {

    private static final double RAYCAST_DISTANCE = 50.0;
    private static final int    BASE_DEBUFF_TICKS = 40; // 2 s base; +1 s per magic tier

    @Override public String id()            { return "umbral_tether"; }
    @Override public int    manaCost()      { return 60; }
    @Override public int    cooldownTicks() { return 500; }
    @Override public double expReward()     { return 16; }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        LivingEntity target = SpellRaycast.entityRaycast(player, RAYCAST_DISTANCE);
        // A miss or an ender dragon ends the cast with only a chat message: nothing is moved and
        // no effect is applied.
        if (target == null || target instanceof EnderDragon) {
            player.sendSystemMessage(Component.literal("§7Umbral Tether found no valid target."));
            return;
        }

        int magicTier     = SpellApplier.getMagicTier(data);
        // Duration in ticks is 40 + 20 per tier before staffBoost, rounded to an int; for example,
        // tier 3 gives 40 + 60 = 100 ticks, or 5 s, when unboosted.
        int debuffTicks   = (int) Math.round(SpellApplier.staffBoost(player, BASE_DEBUFF_TICKS + magicTier * 20));

        // Pull the target to the caster's position
        Vec3 destination = player.position();
        // The target lands exactly at the caster's feet, not in front of them, so both end up on
        // the same spot.
        target.teleportTo(destination.x, destination.y, destination.z);

        // Debuff target
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, debuffTicks, 9, false, true)); // Slowness X
        // Amplifier 1 is Weakness II. It uses the same duration as the slowness, and the flags
        // mean the effect is not ambient and shows particles.
        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, debuffTicks, 1, false, true));

        if (player.level() instanceof ServerLevel level) {
            DustParticleOptions dust = new DustParticleOptions(0xFF4D004D, 1.0f);
            level.sendParticles(dust, player.getX(), player.getY() + 1, player.getZ(),
                    200, 0.6, 0.9, 0.6, 1.0);
            level.playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
                    SoundSource.PLAYERS, 2.0f, 1.1f);
        }
    }
}
