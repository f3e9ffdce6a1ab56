/*
 * Lets a player of level 5 or higher toggle a lock on the living entity they look at, and keeps
 * that lock checked over time. A LockOnPacket toggles the lock as a server task, and the shared
 * map stores player UUID to target UUID. The client is sent the target's entity id, or -1 when the
 * lock ends. tick must run each server tick to drop locks whose player is gone or whose target
 * died, left the level or moved beyond 50 blocks. clearOnLogout removes a player's entry.
 */
package com.example.network;

import com.example.PlayerData;
import com.example.PlayerDataManager;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class LockOnHandler {

    private static final int MIN_LEVEL = 5;
    private static final double ACQUIRE_RANGE = 30.0;   // max distance along the look ray to acquire a target
    private static final double BREAK_RANGE = 50.0;     // beyond this distance from the player the lock is released

    // Player UUID -> locked entity UUID (entity is resolved each tick via ServerLevel)
    private static final Map<UUID, UUID> lockedTarget = new ConcurrentHashMap<>();

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(LockOnPacket.TYPE, (payload, context) ->
                context.server().execute(() -> handleToggle(context.player())));
    }

    private static void handleToggle(ServerPlayer player) {
        PlayerData data = PlayerDataManager.get(player);
        // The level check comes before the toggle, so a player below level 5 cannot release an
        // existing lock either.
        if (data.level < MIN_LEVEL) {
            player.sendSystemMessage(Component.literal("§cYou need to be Level " + MIN_LEVEL + " or higher to lock on!"));
            return;
        }

        UUID uuid = player.getUUID();
        // An existing lock turns the press into a release, so switching targets takes two presses.
        if (lockedTarget.remove(uuid) != null) {
            sendSync(player, -1);
            player.sendSystemMessage(Component.literal("§7Lock-on disabled."));
            return;
        }

        LivingEntity target = findTarget(player);
        if (target == null) {
            player.sendSystemMessage(Component.literal("§cNo target in range."));
            return;
        }

        lockedTarget.put(uuid, target.getUUID());
        sendSync(player, target.getId());
        player.sendSystemMessage(Component.literal("§aLocked onto " + target.getDisplayName().getString() + "."));
    }

    public static void tick(MinecraftServer server) {
        if (lockedTarget.isEmpty()) return;
        // Entries are removed while iterating; ConcurrentHashMap iterators tolerate this and do
        // not throw.
        for (Map.Entry<UUID, UUID> entry : lockedTarget.entrySet()) {
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // A player missing from the player list has left, so the entry is dropped without a
            // sync.
            if (player == null) {
                lockedTarget.remove(entry.getKey());
                continue;
            }
            ServerLevel level = player.level();
            // The target is looked up by UUID in the player's current level only, so a target
            // elsewhere resolves to null and fails the check.
            Entity targetEntity = level.getEntity(entry.getValue());
            boolean stillValid = targetEntity instanceof LivingEntity le
                    && le.isAlive()
                    && le.level() == level
                    && player.distanceTo(le) <= BREAK_RANGE;
            if (!stillValid) {
                lockedTarget.remove(entry.getKey());
                sendSync(player, -1);
                player.sendSystemMessage(Component.literal("§7Lock-on target lost."));
            }
        }
    }

    public static void clearOnLogout(ServerPlayer player) {
        lockedTarget.remove(player.getUUID());
    }

    private static void sendSync(ServerPlayer player, int targetEntityId) {
        ServerPlayNetworking.send(player, new LockOnSyncPacket(targetEntityId));
    }

    private static LivingEntity findTarget(ServerPlayer player) {
        Vec3 eyePos = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0f);
        // End of the 30-block look ray; a candidate must intersect the segment from the eye to
        // this point.
        Vec3 reachEnd = eyePos.add(look.scale(ACQUIRE_RANGE));

        // Sweeping the player's box 30 blocks along the look vector and growing it by 1 gives a
        // coarse box around the whole ray, so the entity query covers only that region.
        AABB searchBox = player.getBoundingBox()
                .expandTowards(look.scale(ACQUIRE_RANGE))
                .inflate(1.0);

        LivingEntity best = null;
        double bestDistSq = Double.MAX_VALUE;
        for (LivingEntity candidate : player.level().getEntitiesOfClass(LivingEntity.class, searchBox,
                e -> e != player && e.isAlive() && e.isPickable())) {
            // Each box is grown by 0.3 so a ray passing just beside an entity still hits. Keeping
            // the nearest hit point means an entity behind another is not chosen.
            AABB hitBox = candidate.getBoundingBox().inflate(0.3);
            Optional<Vec3> hit = hitBox.clip(eyePos, reachEnd);
            if (hit.isPresent()) {
                double distSq = eyePos.distanceToSqr(hit.get());
                if (distSq < bestDistSq) {
                    bestDistSq = distSq;
                    best = candidate;
                }
            }
        }
        return best;
    }
}
