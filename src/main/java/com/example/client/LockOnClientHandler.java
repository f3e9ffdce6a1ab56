/*
 * Sends a lock-on request to the server on each key press and turns the camera toward whichever
 * entity the server reports back. The target id arrives in LockOnSyncPacket and is kept in a
 * static field. A HUD callback that draws nothing serves as a per-frame hook to steer yaw and
 * pitch. register must run during client setup before any of this takes effect.
 */
package com.example.client;

import com.example.network.LockOnPacket;
import com.example.network.LockOnSyncPacket;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.lwjgl.glfw.GLFW;

public class LockOnClientHandler {
    public static KeyMapping LOCK_ON_KEY;
    /**
     * Id the server last sent; -1 means no lock, and disconnect resets to it.
     */
    private static int lockedEntityId = -1;

    // Tracks wall-clock time between frames so the camera lerp is framerate-independent.
    private static long lastFrameNanos = 0L;
    private static final double SMOOTHING_RATE = 8.0; // higher = snappier track

    public static void register() {
        LOCK_ON_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.adventurermod.lock_on",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_Z,
                AdventurerKeybindings.CATEGORY
        ));

        ClientPlayNetworking.registerGlobalReceiver(
                LockOnSyncPacket.TYPE,
                (payload, context) -> {
                    // Moves the update onto the client thread, where trackTarget reads these
                    // fields.
                    context.client().execute(() -> {
                        lockedEntityId = payload.targetEntityId();
                        // Reset dt clock so the first frame after acquiring lock uses the default step.
                        lastFrameNanos = 0L;
                    });
                }
        );

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            lockedEntityId = -1;
            lastFrameNanos = 0L;
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.player == null) return;

            // Drains every queued press, one packet each; nothing toggles locally, since the
            // server's reply sets the target.
            while (LOCK_ON_KEY.consumeClick()) {
                ClientPlayNetworking.send(new LockOnPacket());
            }
        });

        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath("adventurermod", "lock_on_tracker"),
                (graphics, deltaTracker) -> trackTarget(Minecraft.getInstance())
        );
    }

    private static void trackTarget(Minecraft client) {
        if (lockedEntityId == -1 || client.player == null || client.level == null) {
            return;
        }
        Entity target = client.level.getEntity(lockedEntityId);
        // An entity not loaded on the client keeps the lock but leaves the camera alone.
        if (target == null) {
            return;
        }

        long now = System.nanoTime();
        // The first frame after a reset uses 0.05 s, one 20 Hz tick.
        double dt = lastFrameNanos == 0L ? 0.05 : (now - lastFrameNanos) / 1_000_000_000.0;
        lastFrameNanos = now;
        // Cap dt so a long frame doesn't snap the camera in one go. 100ms keeps a worst case bounded.
        dt = Math.min(dt, 0.1);

        Vec3 eye = client.player.getEyePosition();
        // Aim at the target's bounding-box center.
        Vec3 targetPos = target.getBoundingBox().getCenter();
        Vec3 diff = targetPos.subtract(eye);

        double horizDist = Math.sqrt(diff.x * diff.x + diff.z * diff.z);
        // Yaw 0 faces +z and 90 faces -x, hence atan2(-x, z); pitch is negated because negative
        // pitch looks up.
        float desiredYaw = (float) Math.toDegrees(Math.atan2(-diff.x, diff.z));
        float desiredPitch = (float) -Math.toDegrees(Math.atan2(diff.y, horizDist));

        // Exponential lerp toward the desired rotation. The 1 - e^(-rate * dt) form gives a
        // result that's both smooth and framerate-independent.
        float t = (float) (1.0 - Math.exp(-SMOOTHING_RATE * dt));

        // At 60 fps dt is about 0.0167, so t is about 0.125 of the remaining angle per frame; at
        // the 0.1 cap t is about 0.55.
        float currentYaw = client.player.getYRot();
        float currentPitch = client.player.getXRot();

        client.player.setYRot(lerpAngle(currentYaw, desiredYaw, t));
        client.player.setXRot(lerpAngle(currentPitch, desiredPitch, t));

        client.player.yHeadRot = client.player.getYRot();
        client.player.yBodyRot = client.player.getYRot();
    }

    private static float lerpAngle(float from, float to, float t) {
        // Wraps the difference into [-180, 180) to turn the short way: 170 to -170 gives ((-340 %
        // 360) + 540) % 360 - 180 = 20. The result is not normalised.
        float delta = (((to - from) % 360) + 540) % 360 - 180;
        return from + delta * t;
    }
}
