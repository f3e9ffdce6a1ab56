// Stand-in for Minecraft's Window: the game window's size, in pixels and scaled for the GUI.
package com.mojang.blaze3d.platform;

public class Window {
    private int width = 854;
    private int height = 480;
    private int guiScale = 2;

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / (double) guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / (double) guiScale);
    }
}
