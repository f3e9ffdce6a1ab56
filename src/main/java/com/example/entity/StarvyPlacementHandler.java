/*
 * Puts a carried Starvy back into the world when its carrier sneaks and right-clicks the top face
 * of a block with an empty hand. On the server it rebuilds the entity from the tag stored on the
 * player and places it on the block above the one clicked. Only after the spot proves free does it
 * clear the tag and tell the client the carry has ended. register hooks this into the block-use
 * event.
 */
package com.example.entity;

import com.example.ModAttachments;
import com.example.network.StarvyCarrySyncPacket;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntitySpawnRequest;
import net.minecraft.world.entity.EntityType;

public class StarvyPlacementHandler {
    private StarvyPlacementHandler() {
    }

    public static void register() {
        UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
            // Returning PASS on any failed condition lets the normal block use go ahead.
            if (!player.isSecondaryUseActive()) return InteractionResult.PASS;
            if (!player.getItemInHand(hand).isEmpty()) return InteractionResult.PASS;
            if (hitResult.getDirection() != Direction.UP) return InteractionResult.PASS;

            if (player instanceof ServerPlayer serverPlayer) {
                CompoundTag carriedTag = serverPlayer.getAttachedOrElse(ModAttachments.CARRIED_STARVY, null);
                if (carriedTag == null) return InteractionResult.PASS;

                BlockPos placePos = hitResult.getBlockPos().above();

                ServerLevel serverLevel = (ServerLevel) level;
                Entity loaded = EntityType.loadEntityRecursive(carriedTag, serverLevel,
                        new EntitySpawnRequest(EntitySpawnReason.LOAD, false), entity -> entity);

                if (loaded instanceof StarvyEntity starvy) {
                    // Centres it on the block in x and z, with its feet on top of the clicked
                    // block.
                    starvy.setPos(placePos.getX() + 0.5, placePos.getY(), placePos.getZ() + 0.5);

                    // If it would overlap anything solid, nothing changes: the tag stays attached
                    // and the player keeps carrying it.
                    if (!serverLevel.noCollision(starvy, starvy.getBoundingBox())) {
                        return InteractionResult.PASS;
                    }

                    // The tag is removed only after the spot is checked, so a failed placement
                    // never loses the carried entity.
                    serverPlayer.removeAttached(ModAttachments.CARRIED_STARVY);
                    StarvyCarrySyncPacket.sendTo(serverPlayer, null);

                    starvy.setOrderedToSit(true);
                    starvy.getNavigation().stop();

                    serverLevel.addFreshEntity(starvy);
                    return InteractionResult.SUCCESS;
                }
                // A tag that does not load as a Starvy is dropped and the client told the carry
                // ended; FAIL stops the click from doing anything else.
                serverPlayer.removeAttached(ModAttachments.CARRIED_STARVY);
                StarvyCarrySyncPacket.sendTo(serverPlayer, null);
                return InteractionResult.FAIL;
            }
            return InteractionResult.PASS;
        });
    }
}
