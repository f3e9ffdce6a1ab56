// Stand-in for Minecraft's AnimationChannel: the keyframes of one property (position, rotation or scale) of a bone.
package net.minecraft.client.animation;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Vector3f;

public record AnimationChannel(Target target, Keyframe... keyframes) {
    /** Adds a sampled value to a part's pose. */
    @FunctionalInterface
    public interface Target {
        void apply(ModelPart part, Vector3f value);
    }

    /** The value between keyframes {@code from} and {@code to} at {@code alpha} (0..1). */
    @FunctionalInterface
    public interface Interpolation {
        Vector3f apply(Vector3f out, float alpha, Keyframe[] keyframes, int from, int to, float scale);
    }

    public static final class Targets {
        private Targets() {}

        /** Offsets in degrees, applied as radians. */
        public static final Target ROTATION = (part, v) -> part.offsetRotation(new Vector3f(v).mul((float) (Math.PI / 180.0)));
        /** Offsets of the scale. */
        public static final Target SCALE = ModelPart::offsetScale;
    }

    public static final class Interpolations {
        private Interpolations() {}

        public static final Interpolation LINEAR = (out, alpha, keyframes, from, to, scale) ->
            new Vector3f(keyframes[from].target()).lerp(keyframes[to].target(), alpha, out).mul(scale);
    }
}
