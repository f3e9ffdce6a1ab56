// Stand-in for Minecraft's KeyMapping: a named action bound to a key, counting its presses and knowing if it is held.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Key key;
    private final Category category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
        ALL.put(name, this);
    }

    public String getName() { return name; }
    public InputConstants.Key getKey() { return key; }
    public Category getCategory() { return category; }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    /** True once for each press not yet consumed. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Whether a keyboard event is for this mapping's key. */
    public boolean matches(KeyEvent event) {
        return key.type() == InputConstants.Type.KEYSYM && key.value() == event.key();
    }

    /** The host's part: a press of the key counts one click for every mapping bound to it. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key.equals(key)) mapping.clickCount++;
        }
    }

    /** The host's part: the key goes down or up for every mapping bound to it. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key.equals(key)) mapping.setDown(down);
        }
    }

    /** Every key mapping created so far, vanilla and modded. */
    public static List<KeyMapping> all() {
        return new ArrayList<>(ALL.values());
    }

    /** A group of key mappings in the controls screen. */
    public record Category(Identifier id) {
        private static final List<Category> CATEGORIES = new ArrayList<>();
        public static final Category MOVEMENT = register(Identifier.withDefaultNamespace("movement"));
        public static final Category GAMEPLAY = register(Identifier.withDefaultNamespace("gameplay"));
        public static final Category INVENTORY = register(Identifier.withDefaultNamespace("inventory"));

        public static Category register(Identifier id) {
            for (Category c : CATEGORIES) {
                if (c.id.equals(id)) throw new IllegalArgumentException("Key category " + id + " is already registered");
            }
            Category category = new Category(id);
            CATEGORIES.add(category);
            return category;
        }
    }
}
