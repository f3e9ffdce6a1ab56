package com.example.client.mixin;

import com.example.ModAttachments;
import com.example.client.ClientCarriedStarvyState;
import com.example.client.render.StarvyCarrierRenderState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Avatar;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Copies Starvy's carried data from an avatar to its render state each frame.
 */
@Mixin(AvatarRenderer.class)
public abstract class AvatarRendererMixin {

    /**
     * Runs at TAIL, after vanilla has filled the state. Both fields are written on every call,
     * including null, so a reused state never keeps an old Starvy.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void exampleMod$copyCarriedStarvy(
            Avatar entity,
            AvatarRenderState state,
            float partialTick,
            CallbackInfo ci) {
        // Null means nothing is carried, and it is still passed on so the previous value is
        // cleared.
        @Nullable CompoundTag tag;

        // Special case for the local player, whose carried Starvy comes from the client-side state
        if (entity == Minecraft.getInstance().player) {
            // The local player's value comes from ClientCarriedStarvyState instead of the
            // attachment.
            tag = ClientCarriedStarvyState.get();
        } else {
            // Otherwise read from the carried Starvy attachment
            tag = entity.getAttachedOrElse(
                    ModAttachments.CARRIED_STARVY,
                    null
            );
        }

        ((StarvyCarrierRenderState) state).exampleMod$setCarriedStarvyTag(tag);

        ((StarvyCarrierRenderState) state).exampleMod$setSleeping(entity.isSleeping());
    }
}
