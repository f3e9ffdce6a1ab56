/*
 * Melee item that applies Poison II for 100 ticks to the target on every hit and spends one
 * durability. When the attacker is a server-side player, it also sweeps the area around the
 * target. The sweep gathers living entities in a small box around the primary target and keeps
 * those within SWEEP_RANGE of the attacker, excluding both attacker and target. Each one takes
 * fixed damage from a player-attack source and is pushed away from the attacker. Unlike
 * BattleAxeItem's cleave, the sweep has no facing or alliance filter.
 */
package com.example;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Crystal Knife — melee weapon whose every hit poisons the target and also
 * sweeps a small area around the initial target.
 */
public class CrystalKnifeItem extends Item {

    private static final int POISON_DURATION_TICKS = 100;
    private static final int POISON_AMPLIFIER = 1; // Poison II
    private static final double SWEEP_RANGE = 3.0;
    private static final float SWEEP_DAMAGE = 2.0f;

    public CrystalKnifeItem(Properties settings) {
        super(settings);
    }

    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The trailing arguments make the effect non-ambient with visible particles. It is applied
        // on every hit, whoever the attacker is.
        target.addEffect(new MobEffectInstance(MobEffects.POISON, POISON_DURATION_TICKS, POISON_AMPLIFIER, false, true));
        stack.hurtAndBreak(1, attacker, attacker.getEquipmentSlotForItem(stack));

        if (attacker instanceof ServerPlayer sp
            && attacker.level() instanceof ServerLevel serverLevel) {
            triggerSweep(sp, target, serverLevel);
        }
    }

    private void triggerSweep(ServerPlayer attacker, LivingEntity primaryTarget, ServerLevel level) {
        level.sendParticles(ParticleTypes.SWEEP_ATTACK,
            primaryTarget.getX(), primaryTarget.getY(0.5), primaryTarget.getZ(),
            0, 0.0, 0.0, 0.0, 0.0);

        level.playSound(null, attacker.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0f, 1.0f);

        // The box reaches 1 block sideways and 0.25 vertically past the target's bounds, so
        // candidates must stand next to the target. The 3.0 attacker-distance check can still drop
        // some of them; for example, a neighbour of a target that is already 2.5 blocks away may
        // fail it.
        AABB searchBox = primaryTarget.getBoundingBox().inflate(1.0, 0.25, 1.0);
        // Allies and non-hostile mobs in the box are hit too, since only the attacker and the
        // primary target are excluded.
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, searchBox,
            e -> e.isAlive()
                && e != attacker
                && e != primaryTarget
                && attacker.distanceTo(e) <= SWEEP_RANGE);

        if (targets.isEmpty()) {
            return;
        }

        DamageSource source = level.damageSources().playerAttack(attacker);
        for (LivingEntity t : targets) {
            t.hurt(source, SWEEP_DAMAGE);
            applyOutwardKnockback(attacker, t, 0.4);
        }
    }

    /**
     * Halves the target's horizontal motion and adds strength outward from the attacker. A
     * grounded target gets an upward value of min(0.4, y/2 + strength), while an airborne one
     * keeps its vertical speed; a target at zero horizontal distance is left alone.
     */
    private static void applyOutwardKnockback(LivingEntity source, LivingEntity target, double strength) {
        double dx = target.getX() - source.getX();
        double dz = target.getZ() - source.getZ();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        if (horizontalDist < 0.0001) {
            return;
        }
        double nx = (dx / horizontalDist) * strength;
        double nz = (dz / horizontalDist) * strength;
        Vec3 motion = target.getDeltaMovement();
        target.setDeltaMovement(
            motion.x / 2.0 + nx,
            target.onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y,
            motion.z / 2.0 + nz
        );
    }
}
