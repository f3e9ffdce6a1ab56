// Stand-in for Minecraft's Transformation: a translation, a left rotation, a scale and a right rotation.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Quaternionfc;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class Transformation {
    private final Vector3f translation;
    private final Quaternionf leftRotation;
    private final Vector3f scale;
    private final Quaternionf rightRotation;

    public Transformation(Vector3fc translation, Quaternionfc leftRotation, Vector3fc scale, Quaternionfc rightRotation) {
        // Minecraft's Transformation takes null for any part as identity; here a null part makes
        // the copy constructor throw.
        this.translation = new Vector3f(translation);
        this.leftRotation = new Quaternionf(leftRotation);
        this.scale = new Vector3f(scale);
        this.rightRotation = new Quaternionf(rightRotation);
    }

    public Vector3fc translation() { return translation; }
    public Quaternionfc leftRotation() { return leftRotation; }
    public Vector3fc scale() { return scale; }
    public Quaternionfc rightRotation() { return rightRotation; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Transformation t && translation.equals(t.translation) && leftRotation.equals(t.leftRotation)
            && scale.equals(t.scale) && rightRotation.equals(t.rightRotation);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(translation, leftRotation, scale, rightRotation);
    }
}
