// Stand-in for Fabric API's HudElementRegistry: the ordered HUD elements (the game's own draw nothing here).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private record Entry(Identifier id, HudElement element) {
    }

    private static final List<Entry> ELEMENTS = new ArrayList<>(List.of(
        new Entry(VanillaHudElements.HOTBAR, (graphics, delta) -> { }),
        new Entry(VanillaHudElements.CHAT, (graphics, delta) -> { })));

    private HudElementRegistry() {}

    public static void addLast(Identifier id, HudElement element) {
        checkNew(id);
        ELEMENTS.add(new Entry(id, element));
    }

    public static void attachElementBefore(Identifier beforeThis, Identifier id, HudElement element) {
        checkNew(id);
        ELEMENTS.add(indexOf(beforeThis), new Entry(id, element));
    }

    /** The ids of the HUD elements, in drawing order. */
    public static List<Identifier> ids() {
        return ELEMENTS.stream().map(Entry::id).toList();
    }

    /** The host's part: draws every element of the HUD for one frame, in order. */
    public static void extractAll(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (Entry entry : List.copyOf(ELEMENTS)) entry.element().extractRenderState(graphics, deltaTracker);
    }

    private static int indexOf(Identifier id) {
        for (int i = 0; i < ELEMENTS.size(); i++) {
            if (ELEMENTS.get(i).id().equals(id)) return i;
        }
        throw new IllegalArgumentException("No HUD element " + id);
    }

    private static void checkNew(Identifier id) {
        for (Entry e : ELEMENTS) {
            if (e.id().equals(id)) throw new IllegalArgumentException("HUD element " + id + " is already registered");
        }
    }
}
