/*
 * Keeps clients informed of each mob's server-side level as stored by MobTierTracker. When a
 * player starts tracking a Mob, that player is sent the mob's entity id and level. broadcastLevel
 * resends the current value to every player tracking the mob.
 */
package com.example.network;

import com.example.mobs.MobTierTracker;

import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public final class MobLevelSyncHandler {

    private MobLevelSyncHandler() {}

    public static void register() {
        EntityTrackingEvents.START_TRACKING.register(MobLevelSyncHandler::onStartTracking);
    }

    private static void onStartTracking(Entity trackedEntity, ServerPlayer player) {
        // Entities that are not Mob instances are ignored, so players and other entities produce
        // no packet.
        if (!(trackedEntity instanceof Mob mob)) return;
        int level = MobTierTracker.getLevel(mob.getUUID());
        ServerPlayNetworking.send(player, new MobLevelSyncPacket(mob.getId(), level));
    }

    /**
     * Push the server-side mob level to every player currently tracking this mob.
     */
    public static void broadcastLevel(Mob mob) {
        int level = MobTierTracker.getLevel(mob.getUUID());
        for (ServerPlayer player : PlayerLookup.tracking(mob)) {
            ServerPlayNetworking.send(player, new MobLevelSyncPacket(mob.getId(), level));
        }
    }
}
