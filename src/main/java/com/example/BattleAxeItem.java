/*
 * Axe built on a fixed iron-tier material; when a server-side player lands a hit, it also cleaves
 * other enemies. hurtEnemy spends one durability, then triggerCleave plays a sweep effect and
 * collects living entities in a box around the attacker. It keeps those within cleaveRange that
 * are not allied in either direction and lie inside a horizontal cone along the look direction.
 * Each one is hurt with a player-attack source and pushed away from the attacker. Subclasses can
 * supply another material and stats through the protected constructor and override cleaveRange and
 * cleaveDamage.
 */
package com.example;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Battle Axe — a high-damage, slow axe. On hit, its swing also damages other
 * enemies within range in a frontal cone in front of the attacker. Just extends
 * AxeItem directly — no custom attribute-modifier wiring.
 */
public class BattleAxeItem extends AxeItem {

    protected static final double CLEAVE_RANGE = 3.0;
    protected static final float CLEAVE_DAMAGE = 5.0f;
    /**
     * The threshold is compared with a dot product of horizontal unit vectors, so height is
     * ignored; a target 90 degrees off the look direction scores 0 and is excluded.
     */
    private static final double CLEAVE_ANGLE_DOT = 0.42; // cosine of the cone's half-angle (about 65 degrees)

    protected static final float ATTACK_DAMAGE = 10.0f;
    protected static final float ATTACK_SPEED = -3.2f;
    protected static final TagKey<Item> REPAIR_MATERIALS = TagKey.create(
        Registries.ITEM,
        Identifier.fromNamespaceAndPath("adventurermod", "battle_axe_repair_materials")
    );
    /**
     * Blocks that iron tools cannot harvest drop nothing for this axe either. The arguments give
     * 1777 durability, 6.0 mining speed, no extra damage bonus and enchantability 15, and the axe
     * is repaired with items in the mod tag.
     */
    protected static final ToolMaterial MATERIAL = new ToolMaterial(
        BlockTags.INCORRECT_FOR_IRON_TOOL,
        1777,
        6.0f,
        0.0f,
        15,
        REPAIR_MATERIALS
    );

    public BattleAxeItem(Properties settings) {
        this(MATERIAL, ATTACK_DAMAGE, ATTACK_SPEED, settings);
    }

    protected BattleAxeItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties settings) {
        super(material, attackDamage, attackSpeed, settings);
    }

    protected double cleaveRange() {
        return CLEAVE_RANGE;
    }

    protected float cleaveDamage() {
        return CLEAVE_DAMAGE;
    }

    /**
     * Durability is spent on every hit, but only a player attacker on the server triggers the
     * cleave.
     */
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.hurtAndBreak(1, attacker, attacker.getEquipmentSlotForItem(stack));

        if (attacker instanceof ServerPlayer sp && attacker.level() instanceof ServerLevel serverLevel) {
            triggerCleave(sp, target, serverLevel);
        }
    }

    private void triggerCleave(ServerPlayer attacker, LivingEntity primaryTarget, ServerLevel level) {
        // A particle count of 0 sends a single sweep particle at the target's mid-height.
        level.sendParticles(ParticleTypes.SWEEP_ATTACK,
            primaryTarget.getX(), primaryTarget.getY(0.5), primaryTarget.getZ(),
            0, 0.0, 0.0, 0.0, 0.0);

        // Passing null as the player sends the sound to everyone nearby, the attacker included.
        level.playSound(null, attacker.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0f, 1.0f);

        Vec3 look = attacker.getLookAngle();
        double range = cleaveRange();
        // The box is a cube around the attacker, and the distanceTo filter trims it to a sphere.
        // For example, an entity offset by 3 on both x and z lies inside the box but is about 4.24
        // away, so it is dropped.
        AABB searchBox = attacker.getBoundingBox().inflate(range);
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, searchBox,
            e -> e.isAlive()
                && e != attacker
                && e != primaryTarget
                && !attacker.isAlliedTo(e)
                && !e.isAlliedTo(attacker)
                && attacker.distanceTo(e) <= range
                && isInFrontalCone(attacker, e, look));

        if (targets.isEmpty()) {
            return;
        }
        DamageSource source = level.damageSources().playerAttack(attacker);
        float damage = cleaveDamage();
        for (LivingEntity t : targets) {
            t.hurt(source, damage);
            // Push outward from the attacker rather than toward them.
            applyOutwardKnockback(attacker, t, 0.4);
        }
    }

    /**
     * Example: a player looking along +x with look (1,0,0) and a target at dx=1, dz=1 gives a unit
     * vector of (0.707, 0.707) and a dot of 0.707, so it is in. A target at dx=1, dz=3 gives 0.316
     * and is out. Because look keeps its vertical part, pitching up or down shortens look.x and
     * look.z and narrows the cone.
     */
    private static boolean isInFrontalCone(LivingEntity attacker, LivingEntity target, Vec3 look) {
        double dx = target.getX() - attacker.getX();
        double dz = target.getZ() - attacker.getZ();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        if (horizontalDist < 0.0001) {
            return true; // standing practically on top of them
        }
        double nx = dx / horizontalDist;
        double nz = dz / horizontalDist;
        double dot = nx * look.x + nz * look.z;
        return dot >= CLEAVE_ANGLE_DOT;
    }

    /**
     * Halves the target's horizontal motion and adds strength along the outward unit vector. A
     * grounded target gets an upward value of min(0.4, y/2 + strength), so a resting target hit
     * with 0.4 rises at 0.4; an airborne target keeps its vertical motion.
     */
    private static void applyOutwardKnockback(LivingEntity source, LivingEntity target, double strength) {
        double dx = target.getX() - source.getX();
        double dz = target.getZ() - source.getZ();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        // With no horizontal offset there is no direction to push along, so the motion is left
        // unchanged.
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
