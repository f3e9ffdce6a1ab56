// Stand-in for Minecraft's Keyframe: a channel's value at a time (seconds), and how to reach the next one.
package net.minecraft.client.animation;

import org.joml.Vector3fc;

public record Keyframe(float timestamp, Vector3fc target, AnimationChannel.Interpolation interpolation) {
}
