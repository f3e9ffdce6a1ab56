// Stand-in for Minecraft's KeyEvent: a key pressed or released, with its GLFW key, scancode and modifier bits.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
