/*
 * Keeps the set of player UUIDs with the cloak on; start and stop add and remove entries. On every
 * even server tick, onServerTick goes through the online players and, for each one in the set,
 * sends soul-fire particles to other players within 64 blocks and a lighter set to the wearer,
 * plays an ambient sound, and sets fire to listed projectile types inside a cube around them.
 * Projectiles owned by the wearer are never set alight. Entries for players who go offline stay in
 * the set but are skipped until they return, because only online players are looped over.
 */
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

public class SoulFieryCloakScheduler {

    /**
     * With 20 ticks per second the effect runs ten times a second.
     */
    private static final int INTERVAL_TICKS = 2;
    private static final double PROJECTILE_BURN_RADIUS = 10.0;
    private static final int PROJECTILE_FIRE_TICKS = 100;

    /**
     * Matched against the registry key's string form, so only the exact ids listed here are set
     * alight.
     */
    private static final Set<String> BURNABLE_PROJECTILE_TYPES = Set.of(
            "minecraft:arrow",
            "minecraft:spectral_arrow",
            "minecraft:egg",
            "minecraft:snowball",
            "minecraft:potion",
            "minecraft:ender_pearl",
            "minecraft:llama_spit",
            "minecraft:dragon_fireball",
            "minecraft:wither_skull",
            "minecraft:shulker_bullet",
            "minecraft:fireball",
            "minecraft:small_fireball"
    );

    // Thread-safe set of players actively feeling the cloak effect
    private static final Set<UUID> active = new CopyOnWriteArraySet<>();

    /**
     * Set semantics make a repeated start a no-op.
     */
    public static void start(ServerPlayer player) {
        active.add(player.getUUID());
    }

    /**
     * Removing a player who is not in the set does nothing.
     */
    public static void stop(ServerPlayer player) {
        active.remove(player.getUUID());
    }

    /** Called every server tick — every INTERVAL_TICKS sends cloak particles to players within
     *  64 blocks, plays the ambient sound and burns nearby projectiles. */
    public static void onServerTick(MinecraftServer server) {
        int now = server.getTickCount();
        // Only even tick counts pass.
        if (now % INTERVAL_TICKS != 0) return;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!active.contains(player.getUUID())) continue;

            ServerLevel level = player.level();
            double x = player.getX();
            double y = player.getY() + 1.0;
            double z = player.getZ();

            // Outer cloak particles for other nearby players
            for (ServerPlayer observer : server.getPlayerList().getPlayers()) {
                if (observer == player) continue;
                // Compares squared distances, so 64 * 64 is a 64-block limit.
                if (observer.distanceToSqr(player) > 64.0 * 64.0) continue;
                observer.connection.send(new ClientboundLevelParticlesPacket(
                        ParticleTypes.SOUL_FIRE_FLAME, true, false, x, y, z, 0.5f, 1.0f, 0.5f, 0.0f, 30));
                observer.connection.send(new ClientboundLevelParticlesPacket(
                        ParticleTypes.SOUL, true, false, x, y, z, 0.5f, 1.0f, 0.5f, 1.0f, 10));
                observer.connection.send(new ClientboundLevelParticlesPacket(
                        ParticleTypes.SOUL_FIRE_FLAME, true, false, x, y, z, 0.5f, 1.0f, 0.5f, 0.04f, 10));
                observer.connection.send(new ClientboundLevelParticlesPacket(
                        ParticleTypes.SOUL, true, false, x, y, z, 0.5f, 1.0f, 0.5f, 0.0f, 10));
            }
            // Smaller, lighter particles shown only to the cloaked player
            player.connection.send(new ClientboundLevelParticlesPacket(
                    ParticleTypes.SOUL_FIRE_FLAME, true, false, x, y, z, 0.3f, 0.8f, 0.3f, 0.0f, 4));
            player.connection.send(new ClientboundLevelParticlesPacket(
                    ParticleTypes.SOUL, true, false, x, y, z, 0.3f, 0.8f, 0.3f, 0.04f, 2));

            // Ambient soul escape sound
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.SOUL_ESCAPE, SoundSource.PLAYERS, 0.6f, 0.8f);

            // Runs once per cloaked player each pass, so overlapping cloaks can hit the same
            // projectile more than once.
            burnNearbyProjectiles(player, level);
        }
    }

    private static void burnNearbyProjectiles(ServerPlayer player, ServerLevel level) {
        Vec3 pos = player.position();
        // A cube 20 blocks on a side centred on the wearer's feet, not a sphere.
        AABB box = new AABB(
                pos.x - PROJECTILE_BURN_RADIUS, pos.y - PROJECTILE_BURN_RADIUS, pos.z - PROJECTILE_BURN_RADIUS,
                pos.x + PROJECTILE_BURN_RADIUS, pos.y + PROJECTILE_BURN_RADIUS, pos.z + PROJECTILE_BURN_RADIUS
        );
        // The first argument keeps the wearer out of the results, and the predicate limits them to
        // living projectiles.
        for (Entity entity : level.getEntities(player, box, e -> e instanceof Projectile && e.isAlive())) {
            String typeId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
            if (!BURNABLE_PROJECTILE_TYPES.contains(typeId)) continue;
            if (entity instanceof Projectile proj) {
                Entity owner = proj.getOwner();
                // Projectiles with no owner are still set alight; only the wearer's own are
                // spared.
                if (owner != null && owner.getUUID().equals(player.getUUID())) continue;
            }
            // The fire is reset to 100 ticks on every pass rather than added to, so a projectile
            // in range keeps burning for about 5 seconds after it leaves.
            entity.setRemainingFireTicks(PROJECTILE_FIRE_TICKS);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, entity.getX(), entity.getY(), entity.getZ(),
                    20, 0.22, 0.22, 0.22, 0.13);
        }
    }
}
