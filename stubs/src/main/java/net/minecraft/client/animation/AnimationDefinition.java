// Stand-in for Minecraft's AnimationDefinition: an animation's length, looping, and channels per bone name.
package net.minecraft.client.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;

public record AnimationDefinition(float lengthInSeconds, boolean looping, Map<String, List<AnimationChannel>> boneAnimations) {
    /** Binds the channels to the parts of a baked model; every bone must be a part of it. */
    public KeyframeAnimation bake(ModelPart root) {
        Function<String, ModelPart> lookup = root.createPartLookup();
        List<KeyframeAnimation.Entry> entries = new ArrayList<>();
        boneAnimations.forEach((bone, channels) -> {
            ModelPart part = lookup.apply(bone);
            if (part == null) throw new IllegalArgumentException("Cannot animate " + bone + ", which does not exist in the model");
            for (AnimationChannel channel : channels) entries.add(new KeyframeAnimation.Entry(part, channel));
        });
        return new KeyframeAnimation(this, entries);
    }

    public static class Builder {
        private final float length;
        private boolean looping;
        private final Map<String, List<AnimationChannel>> animationByBone = new LinkedHashMap<>();

        private Builder(float length) {
            this.length = length;
        }

        public static Builder withLength(float lengthInSeconds) {
            return new Builder(lengthInSeconds);
        }

        public Builder looping() {
            this.looping = true;
            return this;
        }

        public Builder addAnimation(String bone, AnimationChannel channel) {
            animationByBone.computeIfAbsent(bone, b -> new ArrayList<>()).add(channel);
            return this;
        }

        public AnimationDefinition build() {
            return new AnimationDefinition(length, looping, animationByBone);
        }
    }
}
