/*
 * Implements a mana-costing area spell. cast finds living entities within four blocks of the
 * caster and heals the non-undead ones, adding a short regeneration. Undead in the same area take
 * magic damage of the same amount instead. It then draws a ground circle with a cross and an outer
 * ring, and plays two sounds. The remaining methods supply the spell's id, cost, cooldown and
 * experience reward.
 */
package com.example.spells;

import com.example.LevelEventHandler;
import com.example.PlayerData;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Area Healing: heals living entities within 4 blocks for 8 + magic tier (staff-boosted)
 * and grants brief regeneration.
 * Undead within the same radius take magic damage instead.
 */
public class AreaHealingSpell implements Spell {

    /**
     * Sets both the target search radius and the outer ring radius. The inner ring radii in
     * spawnCircle are fixed and stop at 4.0.
     */
    private static final double RADIUS = 4.0;
    private static final float BASE_HEAL = 8.0f;
    // Green dust for the healing ritual circle
    private static final int DUST_GREEN = 0xFF00FF44;

    @Override
    public String id() { return "area_healing"; }

    @Override
    public int manaCost() { return 40; }

    /**
     * 400 ticks, twenty seconds at the standard 20 ticks per second.
     */
    @Override
    public int cooldownTicks() { return 400; }

    @Override
    public double expReward() { return 12.0; }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        ServerLevel level = player.level();
        int magicTier = LevelEventHandler.getStatTierIndex(data.magicXp);
        // Example: magic tier 2 gives 8 + 2 = 10 before staffBoost adjusts it. The same amount
        // serves as damage against undead.
        float healAmount = (float) SpellApplier.staffBoost(player, BASE_HEAL + magicTier);
        List<LivingEntity> targets = SpellRaycast.entitiesInRadius(level, player.position(), RADIUS, player);

        for (LivingEntity target : targets) {
            // Undead are recognised by entity type tag and take magic damage credited to the
            // caster instead of healing.
            if (target.getType().builtInRegistryHolder().is(EntityTypeTags.UNDEAD)) {
                target.hurtServer(level, SpellApplier.magicDamage(level, player), healAmount);
            } else {
                // Health is clamped to the maximum, so healing 10 on a 15/20 target gives 20, not
                // 25.
                target.setHealth(Math.min(target.getMaxHealth(), target.getHealth() + healAmount));
                // 60 ticks of Regeneration I, with ambient off and particles visible.
                target.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 0, false, true));
            }
        }

        // Healing circle visuals
        spawnCircle(level, player.position());
        spawnRadialRing(level, player.position(), RADIUS);

        // A null player argument plays the sound for every nearby player, the caster included.
        level.playSound(null, player.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.0f, 1.6f);
        level.playSound(null, player.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.6f, 0.8f);
    }

    private static void spawnCircle(ServerLevel level, Vec3 center) {
        double floorY = center.y + 0.05;
        // Concentric rings, point count scales with radius
        double[] ringRadii = {1.0, 2.0, 3.0, 4.0};
        for (double r : ringRadii) {
            // 28 points per block of radius gives 28, 56, 84 and 112 points for the four rings,
            // 280 particles in all.
            int pointCount = (int)(r * 28);
            for (int i = 0; i < pointCount; i++) {
                double angle = 2 * Math.PI * i / pointCount;
                double px = center.x + r * Math.cos(angle);
                double pz = center.z + r * Math.sin(angle);
                // Green-tinted particles (healing effect)
                level.sendParticles(
                    new DustParticleOptions(DUST_GREEN, 1.0f),
                    px, floorY, pz,
                    1, 0.0, 0.0, 0.0, 0.0
                );
            }
        }
        // Central cross
        for (int i = 0; i < 40; i++) {
            // Maps i from 0 to 39 evenly onto -RADIUS to +RADIUS. i=0 gives -4 and i=39 gives +4,
            // so each arm spans the full 8-block diameter.
            double t = (double) i / 39 * RADIUS * 2 - RADIUS;
            // Two shades of green for the cross arms
            level.sendParticles(
                new DustParticleOptions(0xFF14CC33, 0.6f),
                center.x + t, floorY, center.z,
                1, 0, 0, 0, 0
            );
            // The second arm runs along z in a lighter shade and a larger size than the x arm.
            level.sendParticles(
                new DustParticleOptions(0xFF66FF66, 1.2f),
                center.x, floorY, center.z + t,
                1, 0, 0, 0, 0
            );
        }
    }

    private static void spawnRadialRing(ServerLevel level, Vec3 center, double radius) {
        // The outer ring uses a fixed 64 points whatever the radius.
        int count = 64;
        for (int i = 0; i < count; i++) {
            double angle = 2 * Math.PI * i / count;
            double px = center.x + radius * Math.cos(angle);
            double pz = center.z + radius * Math.sin(angle);
            // Outer green ring
            level.sendParticles(
                new DustParticleOptions(0xFF66FF99, 1.2f),
                px, center.y + 0.5, pz,
                1, 0, 0.3, 0, 0.05
            );
        }
        // Central glow
        level.sendParticles(
            new DustParticleOptions(0xFF33FF33, 1.0f),
            center.x, center.y + 1.0, center.z,
            30, 0.3, 0.5, 0.3, 0.04
        );
    }
}
