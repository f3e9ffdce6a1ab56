package com.example.spells;

import com.example.PlayerData;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Argonaut — charges the caster's next firebolt.
 *
 * <p>Casting stores a charge on the player. The next {@link FireboltSpell} or
 * {@link SoulFireboltSpell} cast (already paid for by that spell) is fired as a charged bolt
 * through {@link #consumeChargeForFirebolt}: a piercing beam up to the first block along the
 * look that hits every enemy it crosses for {@value #BASE_DAMAGE} base magic damage
 * (+10% per magic tier, boosted by a staff) and sets it on fire, then bursts where it ends.
 * The charge is cleared by that shot.
 */
public class ArgonautSpell implements Spell {

    private static final double RAY_DISTANCE = 60.0;
    private static final double BASE_DAMAGE  = 20.0;
    private static final int    FIRE_TICKS   = 300;   // 15 s burn

    /** Players holding an unspent charge. */
    private static final Set<UUID> charged = new HashSet<>();

    @Override public String id()            { return "argonaut"; }
    @Override public int    manaCost()      { return 90; }
    @Override public int    cooldownTicks() { return 600; }   // 30 s
    @Override public double expReward()     { return 30.0; }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        ServerLevel level = player.level();
        charged.add(player.getUUID());

        level.sendParticles(ParticleTypes.FLAME,
                player.getX(), player.getY() + 1.0, player.getZ(),
                60, 0.4, 0.6, 0.4, 0.05);
        level.playSound(null, player.blockPosition(),
                SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 1.0f, 0.5f);

        player.sendSystemMessage(Component.literal(
                "§6§lArgonaut §echarged! §7Your next Firebolt fires a charged bolt."), true);
    }

    /** True while the player holds an unspent Argonaut charge. */
    public static boolean isCharged(ServerPlayer player) {
        return charged.contains(player.getUUID());
    }

    /**
     * Fires the charged bolt for a Firebolt ({@code soul = false}) or Soul Firebolt
     * ({@code soul = true}) cast and clears the charge. The casting spell has already
     * been paid for and has drawn the beam.
     */
    public static void consumeChargeForFirebolt(ServerPlayer player, ServerLevel level,
                                                PlayerData data, boolean soul) {
        charged.remove(player.getUUID());

        SimpleParticleType flame = soul ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.FLAME;
        Vec3 start = player.getEyePosition();
        Vec3 end   = SpellRaycast.blockRaycastEnd(player, RAY_DISTANCE);
        float damage = (float) SpellApplier.staffBoost(player,
                SpellApplier.scaledDamage(data, BASE_DAMAGE));

        // Every living entity the beam crosses, up to the first block.
        AABB searchBox = player.getBoundingBox()
                .expandTowards(end.subtract(start))
                .inflate(1.0);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, searchBox,
                e -> e.isAlive() && e != player)) {
            Optional<Vec3> hit = target.getBoundingBox().inflate(0.3).clip(start, end);
            if (hit.isEmpty()) continue;
            if (PetFilter.isOwnedByCaster(target, player)) continue;
            target.hurtServer(level, SpellApplier.magicDamage(level, player), damage);
            target.setRemainingFireTicks(FIRE_TICKS);
            BurningParticleScheduler.schedule(target, level, FIRE_TICKS, 10, 5, flame);
        }

        // Burst where the beam ends.
        level.sendParticles(flame, end.x, end.y, end.z, 400, 0.6, 0.6, 0.6, 0.2);
        level.playSound(null, end.x, end.y, end.z,
                SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 1.0f, soul ? 0.7f : 1.0f);
    }
}
