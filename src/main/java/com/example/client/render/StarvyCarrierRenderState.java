/*
 * Lets an avatar render state carry the nullable carried Starvy tag and the sleeping flag to the
 * renderer.
 */
package com.example.client.render;

import net.minecraft.nbt.CompoundTag;

import org.jspecify.annotations.Nullable;

public interface StarvyCarrierRenderState {
    void exampleMod$setCarriedStarvyTag(@Nullable CompoundTag tag);

    @Nullable
    CompoundTag exampleMod$getCarriedStarvyTag();

    void exampleMod$setSleeping(boolean sleeping);

    boolean exampleMod$isSleeping();
}
