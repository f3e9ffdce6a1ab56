package com.example.mixin;

import com.example.spells.RegenBlockTracker;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips healing while {@link RegenBlockTracker} blocks the entity's regeneration
 * (Gale Slash and Tempest Slash), measured in server ticks as the spells pass them.
 */
@Mixin(LivingEntity.class)
public abstract class RegenBlockMixin {

    @Inject(method = "heal", at = @At("HEAD"), cancellable = true)
    private void adventurermod$skipBlockedHeal(float amount, CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (self.level() instanceof ServerLevel level
                && RegenBlockTracker.isBlocked(self, level.getServer().getTickCount())) {
            ci.cancel();
        }
    }
}
