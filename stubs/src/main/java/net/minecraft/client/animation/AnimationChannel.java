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

        /** Offsets in pixels. */
        public static final Target POSITION = ModelPart::offsetPos;
        /** Offsets in degrees, applied as radians. */
        public static final Target ROTATION = (part, v) -> part.offsetRotation(new Vector3f(v).mul((float) (Math.PI / 180.0)));
        /** Offsets of the scale. */
        public static final Target SCALE = ModelPart::offsetScale;
    }

    public static final class Interpolations {
        private Interpolations() {}

        public static final Interpolation LINEAR = (out, alpha, keyframes, from, to, scale) ->
            new Vector3f(keyframes[from].target()).lerp(keyframes[to].target(), alpha, out).mul(scale);

        /** A Catmull-Rom spline through the keyframes around the two. */
        public static final Interpolation CATMULLROM = (out, alpha, keyframes, from, to, scale) -> {
            Vector3f p0 = new Vector3f(keyframes[Math.max(0, from - 1)].target());
            Vector3f p1 = new Vector3f(keyframes[from].target());
            Vector3f p2 = new Vector3f(keyframes[to].target());
            Vector3f p3 = new Vector3f(keyframes[Math.min(keyframes.length - 1, to + 1)].target());
            out.set(catmullRom(alpha, p0.x, p1.x, p2.x, p3.x), catmullRom(alpha, p0.y, p1.y, p2.y, p3.y),
                catmullRom(alpha, p0.z, p1.z, p2.z, p3.z));
            return out.mul(scale);
        };

        private static float catmullRom(float t, float p0, float p1, float p2, float p3) {
            return 0.5F * (2 * p1 + (p2 - p0) * t + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t * t + (3 * p1 - p0 - 3 * p2 + p3) * t * t * t);
        }
    }
}
