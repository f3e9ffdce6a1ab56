// Stand-in for Minecraft's PoseStack: a stack of model transforms (pushed, moved, rotated, scaled, popped).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionfc;

/**
 * Holds only position matrices; Minecraft's poses also carry a normal matrix that rotations and
 * scales update.
 */
public class PoseStack {
    private final Deque<Matrix4f> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Matrix4f());
    }

    public void pushPose() {
        poses.push(new Matrix4f(poses.peek()));
    }

    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("Pose stack underflow");
        poses.pop();
    }

    public boolean isEmpty() {
        return poses.size() == 1;
    }

    /** The current transform. */
    public Matrix4f pose() {
        return poses.peek();
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        poses.peek().translate(x, y, z);
    }

    public void mulPose(Quaternionfc rotation) {
        poses.peek().rotate(rotation);
    }

    public void scale(float x, float y, float z) {
        poses.peek().scale(x, y, z);
    }
}
