package com.example.client.mixin;

import com.example.client.render.StarvyCarrierRenderState;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.nbt.CompoundTag;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Adds a {@link CompoundTag} field and a sleeping flag to the render state so we can pass
 * Starvy's data from the entity to the renderer.
 */
@Mixin(AvatarRenderState.class)
public class AvatarRenderStateMixin implements StarvyCarrierRenderState {

    /**
     * Null when the avatar carries no Starvy. AvatarRendererMixin overwrites it on every
     * extraction, so it never holds an earlier frame's value.
     */
    @Unique
    private @Nullable CompoundTag exampleMod$carriedStarvyTag;

    /**
     * Copied from the entity so the renderer can read it from the render state alone.
     */
    @Unique
    private boolean exampleMod$sleeping;

    @Override
    public void exampleMod$setCarriedStarvyTag(@Nullable CompoundTag tag) {
        this.exampleMod$carriedStarvyTag = tag;
    }

    @Override
    public @Nullable CompoundTag exampleMod$getCarriedStarvyTag() {
        return this.exampleMod$carriedStarvyTag;
    }

    @Override
    public void exampleMod$setSleeping(boolean sleeping) {
        this.exampleMod$sleeping = sleeping;
    }

    @Override
    public boolean exampleMod$isSleeping() {
        return this.exampleMod$sleeping;
    }
}
