package com.example.client.mixin;

import com.example.client.ExtraSlotsClientState;
import com.example.client.ExtraSlotsPanel;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Opens the extra-slots panel at the inventory's corner whenever the screen initialises, so the
 * panel follows the screen's computed position.
 */
@Mixin(InventoryScreen.class)
public abstract class InventoryScreenMixin {
    // this method is called when the vanilla inventory screen is initialized
    // every time, it adjusts the panel's position.
    @Inject(method = "init", at = @At("TAIL"))
    private void adventurer$onInit(CallbackInfo ci) {
        // check if upgraded
        if (!ExtraSlotsClientState.hasIncreasedCapacity()) return;
        System.out.println("render called, panel should be visible now");
        // using the mixin AbstractContainerScreenAccessor,
        // get the top-left corner of the screen and open the panel there

        // mixin classes have to be cast through Object to reach the accessor interface
        AbstractContainerScreenAccessor acc = (AbstractContainerScreenAccessor) (Object) this;
        // Runs at TAIL because leftPos and topPos are only set during init. Before that, the panel
        // would be placed from stale or zero coordinates.
        ExtraSlotsPanel.open(acc.adventurer$getLeftPos(), acc.adventurer$getTopPos());
    }

}
