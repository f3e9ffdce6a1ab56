package com.example.client.entity;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;

import org.joml.Vector3f;

/**
 * Animations of the Minotaur, baked by {@link MinotaurEntityModel}.
 *
 * <p>The keyframes are placeholders: every bone of the model holds its rest
 * pose. Lengths follow {@link com.example.entity.MinotaurEntity}: idle, walk
 * and run loop while their state lasts; roar lasts the roar goal's 30 ticks,
 * attack 10 ticks and hurt 6 ticks.
 */
public final class MinotaurAnimation {

    private static final String[] BONES = {
            "controller", "leg_left", "leg_right", "body", "chest", "belly", "head", "arm_right", "arm_left"
    };

    public static final AnimationDefinition IDLE = blank(BONES, 2.0F, true);
    public static final AnimationDefinition WALK = blank(BONES, 1.0F, true);
    public static final AnimationDefinition RUN = blank(BONES, 0.5F, true);
    public static final AnimationDefinition ROAR = blank(BONES, 1.5F, false);
    public static final AnimationDefinition ATTACK = blank(BONES, 0.5F, false);
    public static final AnimationDefinition HURT = blank(BONES, 0.3F, false);

    private MinotaurAnimation() {}

    /** A definition of the given length in which every bone stays at rest (the placeholders of all three creatures). */
    static AnimationDefinition blank(String[] bones, float lengthInSeconds, boolean looping) {
        AnimationDefinition.Builder builder = AnimationDefinition.Builder.withLength(lengthInSeconds);
        if (looping) {
            builder.looping();
        }
        for (String bone : bones) {
            builder.addAnimation(bone, new AnimationChannel(AnimationChannel.Targets.ROTATION,
                    new Keyframe(0.0F, new Vector3f(), AnimationChannel.Interpolations.LINEAR),
                    new Keyframe(lengthInSeconds, new Vector3f(), AnimationChannel.Interpolations.LINEAR)));
        }
        return builder.build();
    }
}
