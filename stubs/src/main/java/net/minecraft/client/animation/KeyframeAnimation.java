// Stand-in for Minecraft's KeyframeAnimation: an animation bound to a model's parts, applied at a moment of its run.
package net.minecraft.client.animation;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.AnimationState;

import org.joml.Vector3f;

public class KeyframeAnimation {
    record Entry(ModelPart part, AnimationChannel channel) {
    }

    private final AnimationDefinition definition;
    private final List<Entry> entries;

    KeyframeAnimation(AnimationDefinition definition, List<Entry> entries) {
        this.definition = definition;
        this.entries = entries;
    }

    /** Adds the animation's values, at the time the state has been running by {@code ageInTicks}, to the parts. */
    public void apply(AnimationState state, float ageInTicks) {
        if (!state.isStarted()) return;
        float seconds = (ageInTicks - state.getStartTick()) / 20.0F;
        applyAt(seconds, 1.0F);
    }

    /** Adds the values at {@code seconds} into the animation (wrapped when looping), scaled. */
    public void applyAt(float seconds, float scale) {
        float length = definition.lengthInSeconds();
        float t = definition.looping() && length > 0 ? seconds % length : Math.min(seconds, length);
        t = Math.max(0, t);
        Vector3f value = new Vector3f();
        for (Entry entry : entries) {
            Keyframe[] keyframes = entry.channel().keyframes();
            if (keyframes.length == 0) continue;
            int to = 0;
            while (to < keyframes.length - 1 && keyframes[to].timestamp() < t) to++;
            int from = Math.max(0, to - 1);
            float span = keyframes[to].timestamp() - keyframes[from].timestamp();
            float alpha = span > 0 ? Math.max(0, Math.min(1, (t - keyframes[from].timestamp()) / span)) : 0.0F;
            keyframes[to].interpolation().apply(value, alpha, keyframes, from, to, scale);
            entry.channel().target().apply(entry.part(), value);
        }
    }
}
