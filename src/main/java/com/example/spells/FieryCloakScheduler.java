package com.example.spells;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Manages all continuous fiery-cloak effects while the player has fiery_cloak active.
 *
 * Every INTERVAL_TICKS ticks for each active player:
 *   - Burst of flame + lava + small-flame + smoke particles around the player.
 *   - Fire-ambient sound at the player.
 *   - Sets on fire burnable projectiles within PROJECTILE_BURN_RADIUS blocks that the player does not own.
 *
 * All particle spawning is done per-connection via ClientboundLevelParticlesPacket with
 * the limiter override flag set.
 */
public class FieryCloakScheduler {

    private static final int    INTERVAL_TICKS        = 2;
    private static final double PROJECTILE_BURN_RADIUS = 10.0;
    private static final int    PROJECTILE_FIRE_TICKS  = 100; // 5 seconds

    private static final Set<String> BURNABLE_PROJECTILE_TYPES = Set.of(
            "minecraft:arrow",
            "minecraft:spectral_arrow",
            "minecraft:egg",
            "minecraft:snowball",
            "minecraft:potion", // splash potion
            "minecraft:ender_pearl",
            "minecraft:llama_spit",
            "minecraft:dragon_fireball",
            "minecraft:wither_skull",
            "minecraft:shulker_bullet",
            "minecraft:fireball",
            "minecraft:small_fireball"
    );

    /**
     * Copy-on-write lets start and stop run while the tick loop reads the set. Adding twice has no
     * effect.
     */
    private static final Set<UUID> active = new CopyOnWriteArraySet<>();

    public static void start(ServerPlayer player) {
        active.add(player.getUUID());
    }

    public static void stop(ServerPlayer player) {
        active.remove(player.getUUID());
    }

    public static void onServerTick(MinecraftServer server) {
        int now = server.getTickCount();
        // Runs on even server ticks only, so every active player pulses in the same phase.
        if (now % INTERVAL_TICKS != 0) return;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!active.contains(player.getUUID())) continue;
            if (!(player.level() instanceof ServerLevel level)) continue;

            double x = player.getX();
            double y = player.getY() + 1.0;
            double z = player.getZ();

            // Broadcast to all other players within 64 blocks.
            for (ServerPlayer viewer : server.getPlayerList().getPlayers()) {
                if (viewer == player) continue;
                // 4096 is 64 squared, which compares squared distances without a sqrt.
                if (viewer.distanceToSqr(player) > 4096.0) continue; // 64 blocks
                // Free-floating cloak flames — dense burst.
                viewer.connection.send(new ClientboundLevelParticlesPacket(
                        ParticleTypes.FLAME, true, false,
                        x, y, z, 0.5f, 1.0f, 0.5f, 0.0f, 30));
                // The true flag overrides the client particle limiter. The caster is sent a
                // smaller burst below, not these four.
                viewer.connection.send(new ClientboundLevelParticlesPacket(
                        ParticleTypes.LAVA, true, false,
                        x, y, z, 0.5f, 1.0f, 0.5f, 1.0f, 10));
                viewer.connection.send(new ClientboundLevelParticlesPacket(
                        ParticleTypes.SMALL_FLAME, true, false,
                        x, y, z, 0.5f, 1.0f, 0.5f, 0.04f, 10));
                viewer.connection.send(new ClientboundLevelParticlesPacket(
                        ParticleTypes.SMOKE, true, false,
                        x, y, z, 0.5f, 1.0f, 0.5f, 0.0f, 10));
            }

            // Also send a lighter burst to the player themselves.
            player.connection.send(new ClientboundLevelParticlesPacket(
                    ParticleTypes.FLAME, true, false,
                    x, y, z, 0.3f, 0.8f, 0.3f, 0.0f, 4));
            player.connection.send(new ClientboundLevelParticlesPacket(
                    ParticleTypes.SMALL_FLAME, true, false,
                    x, y, z, 0.3f, 0.8f, 0.3f, 0.04f, 2));

            // Ambient fire sound around the player (server-broadcast).
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.FIRE_AMBIENT, SoundSource.PLAYERS, 1.0f, 1.0f);

            // Burn projectiles within range that the player does not own.
            burnNearbyProjectiles(player, level);
        }
    }

    private static void burnNearbyProjectiles(ServerPlayer player, ServerLevel level) {
        Vec3 pos = player.position();
        AABB box = new AABB(
                pos.x - PROJECTILE_BURN_RADIUS, pos.y - PROJECTILE_BURN_RADIUS, pos.z - PROJECTILE_BURN_RADIUS,
                pos.x + PROJECTILE_BURN_RADIUS, pos.y + PROJECTILE_BURN_RADIUS, pos.z + PROJECTILE_BURN_RADIUS
        );

        // The box is a cube, so corners reach about 17.3 blocks (10 × √3), not 10. Passing the
        // player as the first argument excludes the player.
        for (Entity e : level.getEntities(player, box, ent -> ent instanceof Projectile && ent.isAlive())) {
            String typeId = BuiltInRegistries.ENTITY_TYPE
                    .getKey(e.getType()).toString();
            // Compares the registry id string, so only the listed vanilla types burn.
            if (!BURNABLE_PROJECTILE_TYPES.contains(typeId)) continue;

            // Skip projectiles owned by the player themselves.
            if (e instanceof Projectile proj) {
                var owner = proj.getOwner();
                // A projectile with no owner is burned.
                if (owner != null && owner.getUUID().equals(player.getUUID())) continue;
            }

            // Resets to 100 on every pass (every 2 ticks), so a projectile stays lit while in
            // range.
            e.setRemainingFireTicks(PROJECTILE_FIRE_TICKS);

            // Spawn a small burst of flame particles around the burning projectile.
            level.sendParticles(ParticleTypes.FLAME,
                    e.getX(), e.getY(), e.getZ(),
                    20, 0.22, 0.22, 0.22, 0.13);
        }
    }
}
