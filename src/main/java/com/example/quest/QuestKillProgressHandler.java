/*
 * Forwards every non-villager death caused by a player to the quest progress updater as one kill
 * of that entity's registry id. It runs from Fabric's AFTER_DEATH event, and villagers are
 * excluded before the attacker is checked.
 */
package com.example.quest;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;

public final class QuestKillProgressHandler {
    private QuestKillProgressHandler() {
    }

    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof Villager) {
                return;
            }
            // getEntity is the responsible entity rather than the direct one, so a projectile kill
            // still credits the player who fired it.
            Entity attacker = source.getEntity();
            if (!(attacker instanceof ServerPlayer player)) {
                return;
            }
            Identifier entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            if (entityId == null) {
                return;
            }
            QuestObjectiveProgressUpdater.onMobKilled(player, entityId.toString());
        });
    }
}
