package com.example.spells;

import com.example.PlayerData;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Toggled area attack. While it is on, each tick callback hits every living entity within 6 blocks
 * except the caster's pets.
 */
public class TempestSlashSpell implements Spell {

    /** Radius around the caster. */
    private static final double RADIUS = 6.0;

    /**
     * Base damage per tick per target.
     * Scales with Magic skill tier: +0.0125 per tier, then boosted by the staff.
     */
    private static final double BASE_DAMAGE     = 0.075;
    private static final double DAMAGE_PER_TIER = 0.0125;

    /** Ticks for which a hit entity cannot regenerate. */
    private static final int REGEN_BLOCK_TICKS = 20;

    @Override public String  id()             { return "tempest_slash"; }
    /**
     * Nothing is paid up front. The toggle drains 5 mana every 5-tick interval instead.
     */
    @Override public int     manaCost()       { return 0; }
    @Override public int     cooldownTicks()  { return 0; }
    @Override public double  expReward()      { return 12; }
    @Override public boolean isToggle()       { return true; }
    @Override public int toggleTickInterval()        { return 5; }
    @Override public int toggleManaCostPerInterval() { return 5; }

    @Override
    public void onToggleOn(ServerPlayer player, PlayerData data) {
        if (!(player.level() instanceof ServerLevel level)) return;
        // Unsheathe sound
        level.playSound(null, player.blockPosition(),
                SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.PLAYERS, 1.0f, 0.8f);
    }

    @Override
    public boolean onToggleTick(ServerPlayer player, PlayerData data) {
        // Returning true keeps the toggle on. This tick only skips its work when the level is not
        // a server level.
        if (!(player.level() instanceof ServerLevel level)) return true;

        int magicTier = SpellApplier.getMagicTier(data);
        // At magic tier 4 this is 0.075 + 0.05 = 0.125 before the staff boost.
        float damage  = (float) SpellApplier.staffBoost(player,
                BASE_DAMAGE + DAMAGE_PER_TIER * magicTier);

        int currentTick = level.getServer().getTickCount();
        Vec3 center = player.position();

        List<LivingEntity> targets = SpellRaycast.entitiesInRadius(level, center, RADIUS, player);
        for (LivingEntity target : targets) {
            // Skip the caster's own pets
            if (PetFilter.isOwnedByCaster(target, player)) continue;
            // Reset invulnerability so the hit lands, then keep at least
            // 20 ticks for players and 10 ticks for everything else.
            target.invulnerableTime = 0;
            // invulnerableTime is zeroed first so the hit lands every interval. Otherwise vanilla
            // hurt cooldown frames would swallow most pulses.
            target.hurtServer(level, level.damageSources().playerAttack(player), damage);
            // The next pulse comes 5 ticks later and zeroes this again. So the floor only blocks
            // other damage sources between pulses.
            int minInvulnerable = (target instanceof ServerPlayer) ? 20 : 10;
            if (target.invulnerableTime < minInvulnerable) {
                target.invulnerableTime = minInvulnerable;
            }
            // Kill horizontal knockback so targets stay in range between ticks
            Vec3 vel = target.getDeltaMovement();
            // Vertical motion is kept. hurtMarked makes the server push the changed velocity to
            // clients.
            target.setDeltaMovement(0.0, vel.y, 0.0);
            target.hurtMarked = true;
            // Block regen for a short while after each hit
            RegenBlockTracker.block(target, currentTick, REGEN_BLOCK_TICKS);
            level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                    target.getX(), target.getY() + 1, target.getZ(),
                    1, 0.1, 0.1, 0.1, 0);
        }

        // Cloud puff around the caster only when something was hit
        if (!targets.isEmpty()) {
            level.sendParticles(ParticleTypes.CLOUD,
                    player.getX(), player.getY() + 0.5, player.getZ(),
                    6, 0.6, 0.3, 0.6, 0.02);
        }
        // This tick never ends the toggle on its own.
        return true;
    }

    @Override
    public void onToggleOff(ServerPlayer player, PlayerData data) {
        if (!(player.level() instanceof ServerLevel level)) return;
        // Sheathe particles
        DustParticleOptions dust = new DustParticleOptions(0xFFAACCFF, 1.0f);
        level.sendParticles(dust, player.getX(), player.getY() + 1, player.getZ(),
                30, 0.5, 0.5, 0.5, 0.05);
    }
}
