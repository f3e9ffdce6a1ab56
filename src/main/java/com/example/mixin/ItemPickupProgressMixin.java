/*
 * Snapshots a dropped item's stack and count when a player's touch begins on the server. When the
 * touch ends, the drop in count is reported to quest progress as items that server player
 * obtained. The two unique fields carry the snapshot from the head injection to the tail
 * injection, and the tail clears them once it finishes.
 */
package com.example.mixin;

import com.example.quest.QuestObjectiveProgressUpdater;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures collected item progress whenever a player walks over a dropped
 * item, by comparing the stack size before and after the touch.
 */
@Mixin(ItemEntity.class)
public abstract class ItemPickupProgressMixin {

    @Unique private ItemStack adventurermod$preStack = ItemStack.EMPTY;
    /**
     * Kept apart from the stack so the tail compares against the count at entry, even if the stack
     * object is changed during the touch.
     */
    @Unique private int adventurermod$preCount = 0;

    @Inject(method = "playerTouch", at = @At("HEAD"))
    private void adventurermod$captureBeforeTouch(Player player, CallbackInfo ci) {
        ItemEntity self = (ItemEntity) (Object) this;
        if (self.level().isClientSide()) return;
        adventurermod$preStack = self.getItem();
        adventurermod$preCount = adventurermod$preStack.isEmpty() ? 0 : adventurermod$preStack.getCount();
    }

    @Inject(method = "playerTouch", at = @At("TAIL"))
    private void adventurermod$applyRetrieveProgress(Player player, CallbackInfo ci) {
        ItemEntity self = (ItemEntity) (Object) this;
        if (self.level().isClientSide()) return;
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        // An empty or zero-count snapshot means there was nothing to pick up, so nothing is
        // reported.
        if (adventurermod$preStack.isEmpty() || adventurermod$preCount <= 0) return;

        // A removed entity means the whole stack was taken. Example: 10 before with the entity
        // removed gives 10 picked; 10 before with 4 left gives 6.
        int remaining = self.isRemoved() ? 0 : self.getItem().getCount();
        int picked = adventurermod$preCount - remaining;
        if (picked > 0) {
            // The item id comes from the snapshot, because the entity's own stack may be empty or
            // gone by now.
            Identifier itemId = BuiltInRegistries.ITEM.getKey(adventurermod$preStack.getItem());
            if (itemId != null) {
                QuestObjectiveProgressUpdater.onItemObtained(serverPlayer, itemId.toString(), picked);
            }
        }
        adventurermod$preStack = ItemStack.EMPTY;
        adventurermod$preCount = 0;
    }
}
