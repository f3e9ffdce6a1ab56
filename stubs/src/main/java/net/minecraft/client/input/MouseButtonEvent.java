// Stand-in for Minecraft's MouseButtonEvent: a mouse button at a GUI-scaled position, with modifier bits (1 = shift).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button, int modifiers) {
}
