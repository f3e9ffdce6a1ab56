/*
 * Keeps up a toggled area attack: on each toggle tick it hits the living entities within six
 * blocks of the caster, skipping those PetFilter marks as the caster's own. Each one hit loses its
 * horizontal motion and is passed to RegenBlockTracker. onToggleOn and onToggleOff only play sound
 * and particles. onToggleTick does all the damage, invulnerability and velocity work, and it
 * returns true on every path, so the spell never asks for the toggle to end.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class GaleSlashSpell implements Spell {

    private static final double RADIUS  = 6.0;
    private static final double BASE_DAMAGE = 0.45;
    private static final double DAMAGE_PER_TIER = 0.08;
    /**
     * This is passed to RegenBlockTracker with the current server tick. Toggle ticks come every 5
     * ticks, so a target that stays in range is blocked again long before the 20 ticks run out.
     */
    private static final int    REGEN_BLOCK_TICKS = 20;   // 1 s — block HP regen

    private static final DustParticleOptions CYAN_DUST =
            new DustParticleOptions(0x00FFE6, 1.0f);
    private static final DustParticleOptions CYAN_DUST_SMALL =
            new DustParticleOptions(0x00FFE6, 0.75f);

    @Override public String id()           { return "gale_slash"; }
    @Override public int manaCost()        { return 0; }
    @Override public int cooldownTicks()   { return 0; }
    @Override public double expReward()    { return 16; }

    @Override public boolean isToggle()              { return true; }
    /**
     * At 8 mana per 5-tick interval, keeping the toggle on costs 32 mana per 20 ticks.
     */
    @Override public int toggleTickInterval()        { return 5; }
    @Override public int toggleManaCostPerInterval() { return 8; }

    @Override
    public void onToggleOn(ServerPlayer player, PlayerData data) {
        if (!(player.level() instanceof ServerLevel level)) return;
        level.playSound(null, player.blockPosition(),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0f, 1.1f);
        level.sendParticles(CYAN_DUST,
                player.getX(), player.getY() + 1.0, player.getZ(),
                800, 3.0, 3.0, 3.0, 0.0);
    }

    @Override
    public boolean onToggleTick(ServerPlayer player, PlayerData data) {
        if (!(player.level() instanceof ServerLevel level)) return true;
        int magicTier = SpellApplier.getMagicTier(data);
        // Damage per hit before staffBoost is 0.45 plus 0.08 per magic tier; for example, tier 5
        // gives 0.45 + 0.40 = 0.85.
        float damage = (float) SpellApplier.staffBoost(player, BASE_DAMAGE + DAMAGE_PER_TIER * magicTier);
        int currentTick = level.getServer().getTickCount();

        Vec3 center = player.position();
        List<LivingEntity> targets = SpellRaycast.entitiesInRadius(level, center, RADIUS, player);

        for (LivingEntity t : targets) {
            if (PetFilter.isOwnedByCaster(t, player)) continue;
            // Reset invulnerability so every tick deals damage (no damage immunity stacking)
            t.invulnerableTime = 0;
            t.hurtServer(level, level.damageSources().playerAttack(player), damage);
            // Build back minimal invulnerability
            int minInvulnerable = (t instanceof ServerPlayer) ? 20 : 10;
            // The window is raised only when it is below the floor, so a longer window set by the
            // hit itself stays. The next toggle tick sets it back to zero, so the floor only
            // affects other damage that lands between ticks.
            if (t.invulnerableTime < minInvulnerable) t.invulnerableTime = minInvulnerable;
            // Strip all horizontal movement → immobilised
            Vec3 vel = t.getDeltaMovement();
            t.setDeltaMovement(0.0, vel.y, 0.0);
            // Marks the entity so the cleared horizontal velocity is sent to clients. Vertical
            // speed is kept, so targets can still fall or jump.
            t.hurtMarked = true;
            // Block HP regeneration
            RegenBlockTracker.block(t, currentTick, REGEN_BLOCK_TICKS);
            // Hit visual
            level.sendParticles(CYAN_DUST,
                    t.getX(), t.getY() + 1.0, t.getZ(),
                    12, 0.3, 0.4, 0.3, 0.04);
            level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                    t.getX(), t.getY() + 1.0, t.getZ(),
                    1, 0.1, 0.1, 0.1, 0.0);
        }

        // Swirl around the caster whenever something is in range
        if (!targets.isEmpty()) {
            // The horizontal spread is RADIUS / 3 = 2 blocks per axis. This swirl plays whenever
            // the list is non-empty, even if every entry was a skipped pet.
            level.sendParticles(CYAN_DUST_SMALL,
                    player.getX(), player.getY() + 0.5, player.getZ(),
                    200, RADIUS / 3.0, 2.0, RADIUS / 3.0, 0.01);
        }
        return true;
    }

    @Override
    public void onToggleOff(ServerPlayer player, PlayerData data) {
        if (!(player.level() instanceof ServerLevel level)) return;
        level.sendParticles(CYAN_DUST,
                player.getX(), player.getY() + 1.0, player.getZ(),
                60, 1.5, 1.5, 1.5, 0.08);
    }
}
