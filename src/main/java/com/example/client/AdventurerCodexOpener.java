package com.example.client;

import com.example.network.OpenCodexPacket;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;

/**
 * Client-side entry points for opening the codex.
 */
public final class AdventurerCodexOpener {

	private AdventurerCodexOpener() {
	}

	/**
	 * Requests the server open the codex for this player.
	 */
	public static void requestOpen() {
		// Only sends the empty request packet; this method never opens a screen itself.
		ClientPlayNetworking.send(new OpenCodexPacket());
	}

	/**
	 * Opens the codex screen directly, without a server permission check.
	 */
	public static void open() {
		// Replaces whatever screen is open, with no server round trip.
		Minecraft.getInstance().gui.setScreen(new AdventurerCodexScreen());
	}
}
