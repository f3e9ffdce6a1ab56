package com.example.client.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// Gives access to the screen's top-left corner on screen
@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
    /**
     * Reads the private field by name, so the string must match the field in
     * AbstractContainerScreen.
     */
    @Accessor("leftPos")
    int adventurer$getLeftPos();

    @Accessor("topPos")
    int adventurer$getTopPos();
}
