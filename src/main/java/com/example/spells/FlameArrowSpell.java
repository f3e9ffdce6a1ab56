/*
 * Implements a charged fire spell that takes two presses. The first cast stores the server tick in
 * a static per-player map, and that stored tick is what marks the player as charging. While the
 * entry exists, tickCharge draws a particle spiral, plays sounds and shows an action-bar progress
 * bar. A second cast, or the charge reaching 300 ticks inside tickCharge, removes the entry and
 * calls fireArrow with the elapsed ticks. fireArrow scales damage and splash radius by charge
 * time, magic tier and tier multipliers. It then raycasts up to 80 blocks, damages one entity
 * directly and splashes everything else around the hit point.
 */
package com.example.spells;

import com.example.LevelEventHandler;
import com.example.PlayerData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class FlameArrowSpell implements Spell {

    /**
     * Maps each player's UUID to the tick their charge began, and a present key means a charge is
     * pending. The map is static, so all instances share it, and entries leave only through a
     * release cast, auto-fire or cancelCharge.
     */
    private static final Map<UUID, Integer> chargeStartTick = new HashMap<>();
    /**
     * Charge time at which the damage ratio in fireArrow reaches 1. A release at 30 ticks gives a
     * ratio of 0.5 and a charge factor of 0.75.
     */
    private static final int BASE_RATIO_CAP_TICKS   = 60;
    private static final int FIERY_THRESHOLD_TICKS  = 200;
    /**
     * SOUL_THRESHOLD_TICKS and MAX_CHARGE_TICKS are both 300, so reaching the soul tier and
     * auto-firing happen on the same tick.
     */
    private static final int SOUL_THRESHOLD_TICKS   = 300;
    private static final int MAX_CHARGE_TICKS        = 300;

    private static final float BASE_DIRECT_DAMAGE = 18.0f;
    private static final float BASE_SPLASH_DAMAGE = 10.0f;
    private static final double SPLASH_RADIUS     = 3.0;
    private static final double MAX_RANGE         = 80.0;

    private static final DustParticleOptions SOUL_DUST =
            new DustParticleOptions(0xFF1DE1EA, 1.0f);
    private static final int SOUL_FLASH_COLOR = 0xFF1DE1EA;

    @Override public String id() { return "flame_arrow"; }

    @Override public int manaCost() { return 120; }

    @Override public int cooldownTicks() { return 1200; }

    @Override public double expReward() { return 35.0; }

    @Override
    public boolean skipsResourceConsumption(ServerPlayer player) {
        // Returns true whenever no charge is recorded for the player and false while one is
        // pending.
        return !isCharging(player.getUUID());
    }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        UUID uid = player.getUUID();
        // tickCharge subtracts its nowTick from this stored value, so both must come from the same
        // server tick counter.
        int now = player.level().getServer().getTickCount();

        Integer startTick = chargeStartTick.get(uid);
        // No entry means this press starts a charge. Nothing is fired and no damage is dealt yet.
        if (startTick == null) {
            chargeStartTick.put(uid, now);

            player.sendSystemMessage(
                Component.literal("§6§lFlame Arrow §echarging... §7(press again to fire)"), true);

            ServerLevel level = player.level();
            level.sendParticles(ParticleTypes.FLAME,
                player.getX(), player.getY() + 1.2, player.getZ(),
                15, 0.2, 0.2, 0.2, 0.05);
            level.playSound(null, player.blockPosition(),
                SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 0.5f, 0.6f);

        } else {
            // Second press: the elapsed ticks select the tier. For example, a press 250 ticks
            // after the first gives the fiery tier.
            int elapsed = now - startTick;
            // The entry is removed before firing, so the next cast starts a fresh charge instead
            // of firing again.
            chargeStartTick.remove(uid);
            fireArrow(player, data, elapsed);
        }
    }

    /**
     * Meant to be called once per tick for a player, and it returns at once when no charge is
     * pending. All effects scale with the elapsed ticks, and at MAX_CHARGE_TICKS the arrow fires
     * without a second press.
     */
    public static void tickCharge(ServerPlayer player, PlayerData data, int nowTick) {
        UUID uid = player.getUUID();
        Integer startTick = chargeStartTick.get(uid);
        if (startTick == null) return;

        int elapsed = nowTick - startTick;
        // Normalised over the full 300 ticks and capped at 1. For example, 150 elapsed ticks give
        // 0.5.
        float chargeRatio  = Math.min(1f, elapsed / (float) MAX_CHARGE_TICKS);
        boolean fieryReached = elapsed >= FIERY_THRESHOLD_TICKS;
        boolean soulReached  = elapsed >= SOUL_THRESHOLD_TICKS;

        ServerLevel level = player.level();

        // The angle advances 0.5 radians per tick. The second particle sits at angle + PI, so two
        // flames circle opposite each other. The radius grows from 0.5 to 1.0 and the height from
        // 0.5 to 1.3 above the feet as the charge fills.
        double angle = elapsed * 0.5;
        double r = 0.5 + chargeRatio * 0.5;
        SimpleParticleType spiralParticle =
            soulReached ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.FLAME;
        level.sendParticles(spiralParticle,
            player.getX() + r * Math.cos(angle),
            player.getY() + 0.5 + chargeRatio * 0.8,
            player.getZ() + r * Math.sin(angle),
            1, 0, 0, 0, 0.02);
        level.sendParticles(spiralParticle,
            player.getX() + r * Math.cos(angle + Math.PI),
            player.getY() + 0.5 + chargeRatio * 0.8,
            player.getZ() + r * Math.sin(angle + Math.PI),
            1, 0, 0, 0, 0.02);

        // Dust appears every third tick and every second tick once the fiery tier is reached, with
        // more particles per burst.
        int dustInterval = fieryReached ? 2 : 3;
        if (elapsed % dustInterval == 0) {
            level.sendParticles(
                soulReached ? SOUL_DUST : new DustParticleOptions(0xFFFF7D00, 1.0f),
                player.getX(), player.getY() + 1.0, player.getZ(),
                fieryReached ? 6 : 4, 0.3, 0.3, 0.3, 0.0);
        }

        // A crackle plays every 10 ticks. Its volume rises from 0.15 to 0.5 and its pitch from 0.8
        // to 1.4 with the charge ratio.
        if (elapsed % 10 == 0) {
            float pitch = 0.8f + chargeRatio * 0.6f;
            level.playSound(null, player.blockPosition(),
                SoundEvents.FIRE_AMBIENT, SoundSource.PLAYERS, 0.15f + chargeRatio * 0.35f, pitch);
        }

        // These equality checks run only on the exact threshold tick. On that tick the
        // announcement replaces the progress bar message.
        if (elapsed == FIERY_THRESHOLD_TICKS) {
            level.playSound(null, player.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.0f, 1.4f);
            level.playSound(null, player.blockPosition(), SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 1.0f, 1.2f);
            level.sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + 1.2, player.getZ(),
                30, 0.4, 0.4, 0.4, 0.06);
            player.sendSystemMessage(Component.literal("§6§lFiery tier reached! §7(keep holding for Soul Fiery)"), true);
        } else if (elapsed == SOUL_THRESHOLD_TICKS) {
            level.playSound(null, player.blockPosition(),
                SoundEvents.SOUL_ESCAPE.value(), SoundSource.PLAYERS, 1.0f, 0.7f);
            level.playSound(null, player.blockPosition(), SoundEvents.BEACON_DEACTIVATE,
                SoundSource.PLAYERS, 0.6f, 1.3f);
            level.sendParticles(ParticleTypes.SOUL, player.getX(), player.getY() + 1.2, player.getZ(),
                30, 0.4, 0.4, 0.4, 0.06);
            player.sendSystemMessage(Component.literal("§b§lSoul Fiery tier reached! §7Release now — max power"), true);
        } else {
            // The bar has 20 cells. At a ratio of 0.5, 10 cells are drawn in the tier colour and
            // 10 in grey.
            int bars = (int)(chargeRatio * 20);
            String color = soulReached ? "§b§l" : fieryReached ? "§c§l" : "§6§l";
            String label = soulReached ? "SOUL FIERY" : fieryReached ? "FIERY" : "CHARGING";
            String bar = color + "[" + "█".repeat(bars) + "§8" + "█".repeat(20 - bars)
                    + color + "] §e" + label;
            player.sendSystemMessage(Component.literal(bar), true);
        }

        // Auto-fire. This path calls fireArrow directly instead of going through cast, so it looks
        // up the spell in the player's tier-4 skill slot and applies that spell's cast cost
        // itself. If the lookup returns null, the arrow fires without any cost.
        if (elapsed >= MAX_CHARGE_TICKS) {
            chargeStartTick.remove(uid);
            Spell spell = SpellRegistry.get(data.getSkillTier4());
            if (spell != null) SecondSpellCaster.applyCastCost(player, data, spell, nowTick);
            fireArrow(player, data, elapsed);
        }
    }

    /**
     * Drops a pending charge without firing or charging any cost.
     */
    public static void cancelCharge(UUID playerId) {
        chargeStartTick.remove(playerId);
    }

    public static boolean isCharging(UUID playerId) {
        return chargeStartTick.containsKey(playerId);
    }

    /**
     * Resolves the shot. The tiers are exclusive: soul takes precedence over fiery. Worked example
     * with 200 elapsed ticks and magic tier 2: fiery, damage ×1.4, radius 4.2, ratio 1, scale 1.3,
     * giving direct damage of 32.76 and splash damage of 18.2 before staffBoost.
     */
    private static void fireArrow(ServerPlayer player, PlayerData data, int elapsed) {
        ServerLevel level = player.level();
        int magicTier = LevelEventHandler.getStatTierIndex(data.magicXp);
        boolean soulFieryActive = elapsed >= SOUL_THRESHOLD_TICKS;
        boolean fieryActive     = !soulFieryActive && elapsed >= FIERY_THRESHOLD_TICKS;
        boolean boosted         = soulFieryActive || fieryActive;
        double damageMult = soulFieryActive ? 1.5 : fieryActive ? 1.4 : 1.0;
        double radiusMult = soulFieryActive ? 1.6 : fieryActive ? 1.4 : 1.0;
        // Capped at 60 ticks, so the charge factor ranges from 0.5 to 1.0. An instant release
        // deals half damage.
        float damageRatio = Math.min(1f, elapsed / (float) BASE_RATIO_CAP_TICKS);
        float scaleMult = 1.0f + magicTier * 0.15f;
        float directDmg = (float) SpellApplier.staffBoost(player,
                BASE_DIRECT_DAMAGE * scaleMult * (0.5f + damageRatio * 0.5f) * damageMult);
        float splashDmg = (float) SpellApplier.staffBoost(player,
                BASE_SPLASH_DAMAGE * scaleMult * (0.5f + damageRatio * 0.5f) * damageMult);
        double splashRadius = SPLASH_RADIUS * radiusMult;

        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();

        spawnBowShapeParticles(level, eye, look, player.getYRot(), player.getXRot(), soulFieryActive);

        // The first entity hit becomes the impact point, at the middle of its bounding box height.
        // If no entity is hit, the impact point is where the block ray ends.
        LivingEntity hitEntity = SpellRaycast.entityRaycast(player, MAX_RANGE);
        Vec3 hitPoint;

        if (hitEntity != null) {
            hitPoint = hitEntity.position().add(0, hitEntity.getBbHeight() / 2, 0);
            // A pet owned by the caster still stops the arrow and hosts the splash, but it takes
            // no direct damage or fire.
            if (!PetFilter.isOwnedByCaster(hitEntity, player)) {
                hitEntity.hurtServer(level, SpellApplier.magicDamage(level, player), directDmg);
                hitEntity.igniteForSeconds(4);
            }
        } else {
            hitPoint = SpellRaycast.blockRaycastEnd(player, MAX_RANGE);
        }

        SpellRaycast.spawnParticlesAlongLine(level, eye, hitPoint,
            soulFieryActive ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.FLAME,
            0.5, boosted ? 5 : 3, 0.1);
        SpellRaycast.spawnParticlesAlongLine(level, eye, hitPoint,
            soulFieryActive ? SOUL_DUST : new DustParticleOptions(0xFFFF7D00, 1.0f),
            0.8, boosted ? 2 : 1, 0.05);

        spawnHitExplosionParticles(level, hitPoint, soulFieryActive, boosted);

        List<LivingEntity> splashTargets = SpellRaycast.entitiesInRadius(level, hitPoint, splashRadius, player);
        for (LivingEntity splash : splashTargets) {
            // The direct target is skipped here so it is not damaged a second time by the splash.
            if (splash == hitEntity) continue;
            if (PetFilter.isOwnedByCaster(splash, player)) continue;
            splash.hurtServer(level, SpellApplier.magicDamage(level, player), splashDmg);
            splash.igniteForSeconds(4);
        }

        // Random flames spread over a disc the size of the splash radius and up to 1.5 blocks high
        // at the impact point.
        int aoeFlameCount = boosted ? 50 : 30;
        for (int i = 0; i < aoeFlameCount; i++) {
            double angle = Math.random() * 2 * Math.PI;
            double dist = Math.random() * splashRadius;
            level.sendParticles(
                soulFieryActive ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.FLAME,
                hitPoint.x + dist * Math.cos(angle),
                hitPoint.y + Math.random() * 1.5,
                hitPoint.z + dist * Math.sin(angle),
                1, 0, 0.05, 0, 0.02);
        }
        if (soulFieryActive) {
            for (int i = 0; i < 25; i++) {
                double angle = Math.random() * 2 * Math.PI;
                double dist = Math.random() * splashRadius;
                level.sendParticles(ParticleTypes.SOUL,
                    hitPoint.x + dist * Math.cos(angle),
                    hitPoint.y + Math.random() * 1.5,
                    hitPoint.z + dist * Math.sin(angle),
                    1, 0, 0.05, 0, 0.02);
            }
        }

        level.playSound(null, hitPoint.x, hitPoint.y, hitPoint.z,
            SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.PLAYERS, 1.0f, 0.5f);
        level.playSound(null, hitPoint.x, hitPoint.y, hitPoint.z,
            SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 1.0f, 0.8f);
        // Each tier gets its own layered impact sounds. An uncharged tier only gets the two sounds
        // above.
        if (fieryActive) {
            level.playSound(null, hitPoint.x, hitPoint.y, hitPoint.z,
                SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 1.0f, 1.1f);
        } else if (soulFieryActive) {
            level.playSound(null, hitPoint.x, hitPoint.y, hitPoint.z,
                SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 1.0f, 0.8f);
            level.playSound(null, hitPoint.x, hitPoint.y, hitPoint.z,
                SoundEvents.SOUL_ESCAPE, SoundSource.PLAYERS, 0.8f, 0.8f);
            level.playSound(null, hitPoint.x, hitPoint.y, hitPoint.z,
                SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundSource.PLAYERS, 0.5f, 1.3f);
        }

        // The launch pitch is 0.7 plus half the damage ratio plus a tier offset. For example, a
        // full-charge soul shot gives 0.7 + 0.5 - 0.15 = 1.05.
        float tierPitchOffset = soulFieryActive ? -0.15f : fieryActive ? 0.1f : 0f;
        level.playSound(null, player.blockPosition(),
            SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS,
            1.0f, 0.7f + damageRatio * 0.5f + tierPitchOffset);
        if (fieryActive) {
            level.playSound(null, player.blockPosition(),
                SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 1.2f, 1.1f);
        } else if (soulFieryActive) {
            level.playSound(null, player.blockPosition(),
                SoundEvents.SOUL_ESCAPE.value(), SoundSource.PLAYERS, 1.0f, 0.6f);
        }
    }

    private static void spawnBowShapeParticles(ServerLevel level, Vec3 eye, Vec3 look,
                                               float yRot, float xRot, boolean soul) {
        // Build a local right/up frame from look direction
        double yawRad = Math.toRadians(yRot);
        double pitchRad = Math.toRadians(xRot);
        Vec3 right = new Vec3(Math.cos(yawRad), 0, Math.sin(yawRad));
        // The up vector is the negated, normalised cross product of look and right. It is
        // perpendicular to both, so offsets along it stay in the plane facing the player.
        Vec3 up = look.cross(right).normalize().scale(-1);

        // Bow shape points in local units (side, vertical, forward)
        double[][] bowPoints = {
            {0, -0.25, 1.0},
            {0, -0.25, 0.875},
            {0, -0.375, 0.75},
            {0, -0.25, 0.75},
            {0, -0.125, 0.75},
            {0, -0.5, 0.625},
            {0, -0.25, 0.5},
            {0, 0.125, 0.5},
            {0, -0.75, 0.375},
            {0, -0.25, 0.375},
            {0, 0.375, 0.375},
            {0, -1.0, 0.25},
            {0, -0.25, 0.25},
            {0, 0.5, 0.25},
            {0, -1.25, 0.125},
            {0, -0.25, 0.125},
            {0, 0.625, 0.125},
            {0, -1.625, 0.0},
            {0, -0.25, 0.0},
            {0, 0.75, 0.0},
            {0, -1.25, -0.125},
            {0, -0.25, -0.125},
            {0, 0.875, -0.125},
            {0, -1.375, -0.25},
            {0, -0.25, -0.25},
            {0, 1.125, -0.25},
            {0, -1.5, -0.375},
            {0, -0.25, -0.375},
            {0, 1.375, -0.375},
            {0, -1.375, -0.5},
            {0, -0.25, -0.5},
            {0, 1.0, -0.5},
            {0, -0.25, -0.625},
            {0, 1.125, -0.625},
            {0, -0.375, -0.75},
            {0, -0.25, -0.75},
            {0, -0.375, -0.875},
            {0, -0.25, -1.0},
            {0, -0.375, -1.125},
            {0, -0.25, -1.375},
            {0, -0.25, -1.5},
            {0, -0.25, -1.625},
        };

        // Each point is placed at eye + look·forward + right·side + up·upOff, with one dust
        // particle per point. Every side value is 0, so the whole shape lies in the plane of look
        // and up.
        for (double[] pt : bowPoints) {
            double side = pt[0], upOff = pt[1], forward = pt[2];
            Vec3 worldPos = eye.add(look.scale(forward)).add(right.scale(side)).add(up.scale(upOff));
            level.sendParticles(
                soul ? SOUL_DUST : new DustParticleOptions(0xFFFF7D00, 1.0f),
                worldPos.x, worldPos.y, worldPos.z,
                1, 0, 0, 0, 0.0);
        }
    }

    /**
     * The spread is 2, 10 and 2, which makes a tall column of particles around the impact point.
     * Boosted tiers raise every count, the soul tier adds 800 soul particles, and boosted tiers
     * add 8 large explosion particles.
     */
    private static void spawnHitExplosionParticles(ServerLevel level, Vec3 pos,
                                                   boolean soul, boolean boosted) {
        int flameCount    = boosted ? 4500 : 3000;
        int flashCount    = boosted ? 20   : 10;
        int emitterCount  = boosted ? 18   : 10;

        level.sendParticles(
            soul ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.FLAME,
            pos.x, pos.y, pos.z,
            flameCount,
            2.0, 10.0, 2.0,
            0.1);

        level.sendParticles(
            ColorParticleOption.create(ParticleTypes.FLASH,
                soul ? SOUL_FLASH_COLOR : 0xFFFF6600),
            pos.x, pos.y, pos.z,
            flashCount,
            2.0, 10.0, 2.0,
            0.1);

        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
            pos.x, pos.y, pos.z,
            emitterCount,
            2.0, 10.0, 2.0,
            0.1);

        if (soul) {
            level.sendParticles(ParticleTypes.SOUL,
                pos.x, pos.y, pos.z,
                800,
                2.0, 10.0, 2.0,
                0.1);
        }

        if (boosted) {
            level.sendParticles(ParticleTypes.EXPLOSION,
                pos.x, pos.y, pos.z,
                8,
                1.5, 1.5, 1.5,
                0.2);
        }
    }
}
