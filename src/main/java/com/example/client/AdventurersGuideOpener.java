package com.example.client;

import net.minecraft.client.Minecraft;

/**
 * Client-only entry point for opening the Adventurer's Guide.
 */
public final class AdventurersGuideOpener {

	private AdventurersGuideOpener() {
	}

	public static void open() {
		Minecraft.getInstance().gui.setScreen(new AdventurersGuideScreen());
	}
}
