/*
 * Hooks the inventory screen's render-state extraction and its mouse release so the extra slots
 * panel is drawn and can take clicks, but only while ExtraSlotsClientState reports increased
 * capacity.
 */
package com.example.client.mixin;

import com.example.client.ExtraSlotsClientState;
import com.example.client.ExtraSlotsPanel;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.MouseButtonEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(InventoryScreen.class)
public abstract class ScreenMixin {
    // this is the actual render call for the inventory screen
    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void adventurer$render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks, CallbackInfo ci) {
        if (!ExtraSlotsClientState.hasIncreasedCapacity()) return;
        // Called at HEAD, so the panel is drawn before the rest of the vanilla extraction runs in
        // this frame.
        ExtraSlotsPanel.render(graphics, mouseX, mouseY, partialTicks);
    }

    /**
     * Made cancellable because setting a return value on the callback ends vanilla mouseReleased
     * early.
     */
    @Inject(
        method = {"mouseReleased"},
        at = {@At("HEAD")},
        cancellable = true
    )

    private void adventurer$mouseReleased(
        MouseButtonEvent event,
        CallbackInfoReturnable<Boolean> cir
    ) {
        if (!ExtraSlotsClientState.hasIncreasedCapacity()) return;
        // If the panel reports that it consumed the release, vanilla handling is skipped;
        // otherwise the event falls through to the screen unchanged.
        if (ExtraSlotsPanel.mouseReleased(event.x(), event.y(), event.button())) {
            cir.setReturnValue(true); // returns true for "You handled the event!"
        }
    }
}
