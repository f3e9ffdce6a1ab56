// Stand-in for Fabric API's ScreenMouseEvents: per-screen events around mouse clicks.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

public final class ScreenMouseEvents {
    private static final Map<Screen, Event<AllowMouseClick>> ALLOW_CLICK = new WeakHashMap<>();

    private ScreenMouseEvents() {}

    /** The screen's event asked before a click reaches it; a listener returning false consumes the click. */
    public static Event<AllowMouseClick> allowMouseClick(Screen screen) {
        return ALLOW_CLICK.computeIfAbsent(screen, s -> Event.create(listeners -> (sc, event) -> {
            for (AllowMouseClick listener : listeners) {
                if (!listener.allowMouseClick(sc, event)) return false;
            }
            return true;
        }));
    }

    /** The host's part: a screen being initialised again loses the listeners of its previous init. */
    static void clear(Screen screen) {
        ALLOW_CLICK.remove(screen);
    }

    @FunctionalInterface
    public interface AllowMouseClick {
        boolean allowMouseClick(Screen screen, MouseButtonEvent event);
    }
}
