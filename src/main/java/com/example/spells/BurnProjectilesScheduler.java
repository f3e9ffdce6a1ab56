package com.example.spells;

import com.example.Skill;

import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.phys.AABB;

/**
 * Registered on {@link ServerTickEvents#END_SERVER_TICK}.
 *
 * For every player with Fiery Cloak or Soul Fiery Cloak toggled on we scan for
 * burnable projectiles (arrows, spectral arrows, fireballs, etc.) within
 * {@link #BURN_RADIUS} blocks.
 * Each nearby projectile has a 1-in-3 chance per tick to burn away, leaving a
 * burst of flame (or soul flame) particles.
 */
public class BurnProjectilesScheduler {

    private static final double BURN_RADIUS    = 5.0;
    private static final double PARTICLE_SPREAD  = 0.22;
    private static final double PARTICLE_SPEED  = 0.13;
    private static final int PARTICLE_COUNT = 20;
    private static final Random RANDOM = new Random();

    /**
     * Call this only once. Each call registers another listener, and projectiles would then be
     * rolled several times per tick.
     */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(BurnProjectilesScheduler::onTick);
    }

    private static void onTick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!(player.level() instanceof ServerLevel level)) continue;

            // If both cloaks are active, the soul variant decides which particles are used.
            boolean isSoul = ActiveToggleTracker.isActive(player.getUUID(), Skill.SOUL_FIERY_CLOAK);
            if (!isSoul && !ActiveToggleTracker.isActive(player.getUUID(), Skill.FIERY_CLOAK)) continue;

            // Collect nearby burnable entities
            AABB searchBox = player.getBoundingBox().inflate(BURN_RADIUS);
            // getEntities leaves out the player. The box is a cube, so the distance check trims it
            // to a 5-block sphere measured between entity positions.
            List<Entity> nearby = level.getEntities(player, searchBox,
                    e -> isBurnableProjectile(e) && e.distanceTo(player) <= BURN_RADIUS);

            for (Entity e : nearby) {
                // 1-in-3 burn chance per tick
                if (RANDOM.nextInt(3) == 0) {
                    if (isSoul) {
                        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                            e.getX(), e.getY(), e.getZ(), PARTICLE_COUNT, PARTICLE_SPREAD, PARTICLE_SPREAD, PARTICLE_SPREAD, PARTICLE_SPEED
                        );
                    } else {
                            level.sendParticles(ParticleTypes.FLAME,
                            e.getX(), e.getY(), e.getZ(), PARTICLE_COUNT, PARTICLE_SPREAD, PARTICLE_SPREAD, PARTICLE_SPREAD, PARTICLE_SPEED
                        );
                    }
                    // discard removes the projectile outright, with no impact or drop.
                    e.discard();
                }
            }
        }
    }

    /** Returns true for projectile types that can be burned away. */
    private static boolean isBurnableProjectile(Entity e) {
        if (!(e instanceof Projectile)) return false;
        // Many entity types extend AbstractArrow, such as thrown tridents, so arrows are matched
        // by registry id.
        if (e instanceof AbstractArrow) {
            // Only plain and spectral arrows burn; other arrow types are left alone.
            String key = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString();
            return key.equals("minecraft:arrow") || key.equals("minecraft:spectral_arrow");
        }
        // Non-arrow projectiles also go by registry id. Any id not listed is never burnt.
        String key = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString();
        return switch (key) {
            case "minecraft:egg",
                 "minecraft:snowball",
                 "minecraft:potion",
                 "minecraft:ender_pearl",
                 "minecraft:llama_spit",
                 "minecraft:dragon_fireball",
                 "minecraft:wither_skull",
                 "minecraft:shulker_bullet",
                 "minecraft:fireball",
                 "minecraft:small_fireball" -> true;
            default -> false;
        };
    }
}
