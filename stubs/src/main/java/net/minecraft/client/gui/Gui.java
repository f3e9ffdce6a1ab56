// Stand-in for Minecraft's Gui: the in-game overlay (the HUD) and the screen shown over it.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;

public class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The HUD sprite of a mob effect: mob_effect/<effect name>, in the effect's namespace. */
    public static Identifier getMobEffectSprite(Holder<MobEffect> effect) {
        return effect.unwrapKey().map(key -> key.identifier().withPrefix("mob_effect/"))
            .orElse(Identifier.withDefaultNamespace("mob_effect/unknown"));
    }

    /** The screen shown, or null in game. */
    public Screen screen() {
        return screen;
    }

    /** Shows a screen (initialised at the window's GUI-scaled size), or none with null. */
    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) {
            next.init(minecraft, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        }
    }

    /** The HUD of one frame: every HUD element in order. */
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        HudElementRegistry.extractAll(graphics, deltaTracker);
    }
}
