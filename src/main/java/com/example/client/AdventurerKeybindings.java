/*
 * Registers four key mappings and one end-of-tick handler. The handler turns key presses into
 * server packets and a local codex toggle, and sends a throttled psychic control packet while use
 * is held. register must run once before the first tick; the public key fields stay null until
 * then, and the handler reads them every tick.
 */
package com.example.client;

import com.example.Skill;
import com.example.network.DashPacket;
import com.example.network.FirstSpellPacket;
import com.example.network.PsychicControlPacket;
import com.example.network.SecondSpellPacket;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public class AdventurerKeybindings {

	// All adventurer-mod keys are grouped under one custom category in the
	// controls screen.
	public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
		Identifier.fromNamespaceAndPath("adventurermod", "main")
	);

	public static KeyMapping FIRST_SPELL_KEY;
	public static KeyMapping SECOND_SPELL_KEY;
	public static KeyMapping DASH_KEY;
	public static KeyMapping CODEX_KEY;

	// Client-side debounce for holding right-click with the psychic skill:
	// a held key sends at most one packet per 200 ms.
	private static long lastPsychicClickMs = 0L;

	public static void register() {
		FIRST_SPELL_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
			"key.adventurermod.first_spell",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_T,
			CATEGORY
		));

		SECOND_SPELL_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
			"key.adventurermod.second_spell",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_Y,
			CATEGORY
		));

		DASH_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
			"key.adventurermod.dash",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_R,
			CATEGORY
		));

		CODEX_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
			"key.adventurermod.codex",
			InputConstants.Type.KEYSYM,
			GLFW.GLFW_KEY_H,
			CATEGORY
		));

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			if (client.player == null) return;

			// Each loop drains every click queued since the last tick, so two quick presses within
			// one tick send two packets.
			while (FIRST_SPELL_KEY.consumeClick()) {
				ClientPlayNetworking.send(new FirstSpellPacket());
			}
			while (SECOND_SPELL_KEY.consumeClick()) {
				ClientPlayNetworking.send(new SecondSpellPacket());
			}
			while (DASH_KEY.consumeClick()) {
				LocalPlayer player = client.player;
				boolean forward = client.options.keyUp.isDown();
				boolean backward = client.options.keyDown.isDown();
				boolean left = client.options.keyLeft.isDown();
				boolean right = client.options.keyRight.isDown();
				// Direction codes are 0 for forward or no input, 1 backward, 2 left and 3 right.
				// Backward wins over strafing and opposite keys cancel out: back plus left sends
				// 1, left plus right sends 0.
				byte direction = 0;
				if (backward && !forward) {
					direction = 1;
				} else if (left && !right) {
					direction = 2;
				} else if (right && !left) {
					direction = 3;
				}
				ClientPlayNetworking.send(new DashPacket(direction, player.getYRot(), player.getXRot()));
			}
			while (CODEX_KEY.consumeClick()) {
				// Acts as a toggle: it closes the codex if that is the open screen, otherwise it
				// sends the open request packet rather than opening the screen locally.
				if (client.gui.screen() instanceof AdventurerCodexScreen) {
					client.gui.setScreen(null);
				} else {
					AdventurerCodexOpener.requestOpen();
				}
			}

			// Psychic tier-2 skill: while right-click is held (and no item is in use),
			// send a control packet carrying whether the player is sneaking.
			Skill t2Skill = ClientPlayerData.get().getSkillTier2();
			if (t2Skill == Skill.PSYCHIC) {
				boolean useDown = client.options.keyUse.isDown();
				if (useDown && !client.player.isUsingItem()) {
					long now = System.currentTimeMillis();
					// The throttle is based on wall-clock time rather than ticks: holding use
					// sends at most once per 200 ms. Releasing the key resets nothing, so a press
					// more than 200 ms after the last send goes out at once.
					if (now - lastPsychicClickMs >= 200) {
						lastPsychicClickMs = now;
						boolean sneaking = client.player.isShiftKeyDown();
						ClientPlayNetworking.send(new PsychicControlPacket(sneaking));
					}
				}
			}
		});
	}
}
