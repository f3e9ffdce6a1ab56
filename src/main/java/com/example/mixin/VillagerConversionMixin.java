package com.example.mixin;

import com.example.quest.QuestGiverReassignmentHandler;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.npc.villager.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Handles the loss of a quest giver <em>before</em> lightning converts the
 * villager: {@link net.minecraft.world.entity.npc.villager.Villager#thunderHit}
 * is the vanilla path that turns a villager into a witch.
 */
@Mixin(Villager.class)
public abstract class VillagerConversionMixin {

    /**
     * HEAD runs while the villager still exists, so the loss handler can read its UUID and state.
     * It fires on every thunderHit call, whether or not a conversion follows.
     */
    @Inject(method = "thunderHit", at = @At("HEAD"))
    private void adventurermod$stripGiverMarkerBeforeWitchConversion(ServerLevel level,
                                                                     LightningBolt lightning,
                                                                     CallbackInfo ci) {
        Villager self = (Villager) (Object) this;
        QuestGiverReassignmentHandler.handleGiverLoss(level, self);
    }
}
