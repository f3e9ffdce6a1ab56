/*
 * Hooks Fabric's attack callback so that a server player's hit on a living entity reports that
 * entity type's registry id, such as "minecraft:zombie", to QuestObjectiveProgressUpdater.
 */
package com.example.quest;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;

/**
 * Counts a player's hit on a living entity towards ATTACK_MOB ("punch") objectives.
 */
public final class QuestAttackProgressHandler {
    private QuestAttackProgressHandler() {
    }

    public static void register() {
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // The callback also fires on the client; progress is only counted on the server.
            if (world.isClientSide()) {
                return InteractionResult.PASS;
            }
            if (!(player instanceof ServerPlayer serverPlayer) || !(entity instanceof LivingEntity)) {
                return InteractionResult.PASS;
            }
            Identifier entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            if (entityId == null) {
                return InteractionResult.PASS;
            }
            QuestObjectiveProgressUpdater.onMobAttacked(serverPlayer, entityId.toString());
            // PASS is returned on every path, so the counting never cancels or replaces the hit
            // itself.
            return InteractionResult.PASS;
        });
    }
}
