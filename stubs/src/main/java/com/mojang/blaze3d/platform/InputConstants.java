// Stand-in for Minecraft's InputConstants: the kinds of input a key mapping is bound to.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    public enum Type {
        KEYSYM,
        MOUSE;

        /** The key of this type with the given GLFW code. */
        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    /** One key or mouse button: its type and its GLFW code. */
    public record Key(Type type, int value) {
    }
}
