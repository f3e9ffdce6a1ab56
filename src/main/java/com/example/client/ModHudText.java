/*
 * Keeps one short-lived message in static fields and draws it centred above the hotbar until a
 * game tick deadline. show sets the message, either when called directly or when a
 * ModHudTextPayload arrives from the network. It first decides from expiry, priority, source and
 * distance whether the new text may replace the current one. render clears the fields back to
 * their sentinels once the deadline passes, so the next show finds the slot free.
 */
package com.example.client;

import com.example.network.ModHudTextPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Mostra un testo passeggero sopra la hotbar, ricevuto via
 * {@link ModHudTextPayload} o tramite {@link #show}, e lo nasconde quando
 * la durata e' scaduta. Un nuovo testo sostituisce quello attuale solo se
 * quest'ultimo e' scaduto o se la priorita'/sorgente lo consente.
 */
public final class ModHudText {

    private static String currentText = null;
    private static long expiresAtTick = 0L;
    /**
     * The sentinels Integer.MIN_VALUE and Float.MAX_VALUE mean that no message is held, so any
     * later message ranks above them.
     */
    private static int currentPriority = Integer.MIN_VALUE;
    private static String currentSource = "";
    private static float currentDistance = Float.MAX_VALUE;

    private ModHudText() {}

    public static void register() {
        // The receiver hands work to the client thread, so the static fields change on the same
        // thread that render reads them from.
        ClientPlayNetworking.registerGlobalReceiver(ModHudTextPayload.TYPE,
                (payload, context) -> context.client().execute(() -> show(
                        payload.text(), payload.durationTicks(),
                        payload.priority(), payload.source(), payload.distance())));

        HudElementRegistry.attachElementBefore(
                VanillaHudElements.HOTBAR,
                Identifier.fromNamespaceAndPath("adventurermod", "hud_text"),
                ModHudText::render
        );
    }

    public static void show(String coloredText, int durationTicks) {
        // Uses default priority 10, an anonymous source and distance 0.
        show(coloredText, durationTicks, 10, "", 0f);
    }

    public static void show(String coloredText, int durationTicks, int priority, String source) {
        show(coloredText, durationTicks, priority, source, 0f);
    }

    public static void show(String coloredText, int durationTicks, int priority, String source, float distance) {
        Minecraft mc = Minecraft.getInstance();
        long now;
        if (mc.level == null) {
            // Nessun mondo caricato: usa il tick 0
            now = 0L;
        } else {
            now = mc.level.getGameTime();
        }

        // The slot counts as expired when nothing is shown or the current tick is past the
        // deadline.
        boolean expired = (currentText == null) ||
                          (now > expiresAtTick);
        boolean higherPriority = priority > currentPriority;
        boolean samePriority = priority == currentPriority;
        // Se una delle due sorgenti è anonima (source vuoto), le tratta come stessa sorgente
        boolean sameOrAnonymousSource = currentSource.isEmpty() || source.isEmpty() || source.equals(currentSource);
        // At equal priority, a message from a different named source wins only if it is strictly
        // closer. For example, with current source "a" at distance 5, source "b" at 3 replaces it,
        // while "b" at 7 is dropped.
        boolean closerDifferentSource = samePriority && !sameOrAnonymousSource && distance < currentDistance;
        boolean samePriorityAllowed = samePriority && (sameOrAnonymousSource || closerDifferentSource);
        // A message with lower priority is accepted only after the current one expires; a higher
        // priority always replaces it.
        if (!expired && !higherPriority && !samePriorityAllowed) {
            return;
        }
        
        currentText = coloredText;
        // The text stays visible while now is not greater than the deadline, which covers
        // durationTicks + 1 game ticks.
        expiresAtTick = now + durationTicks;
        currentPriority = priority;
        currentSource = source;
        currentDistance = distance;
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
        if (currentText == null) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        long now = mc.level.getGameTime();
        // Resetting to the sentinels makes the next show treat the slot as expired.
        if (now > expiresAtTick) {
            currentText = null;
            currentPriority = Integer.MIN_VALUE;
            currentSource = "";
            currentDistance = Float.MAX_VALUE;
            return;
        }

        int textWidth = mc.font.width(currentText);
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();
        int x = screenWidth / 2 - textWidth / 2;
        // The y position is a fixed offset above the bottom edge of the scaled screen.
        int y = screenHeight - 68;
        graphics.text(mc.font, currentText, x, y, 0xFFFFFFFF, true);
    }
}
