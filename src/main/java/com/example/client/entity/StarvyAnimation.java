package com.example.client.entity;

import net.minecraft.client.animation.AnimationDefinition;

/**
 * Animations of the Starvy, baked by both {@link StarvyEntityModel} and
 * {@link StarvyShirtModel}, so they name only bones both models have.
 *
 * <p>The keyframes are placeholders: every bone holds its rest pose. Lengths
 * follow {@link com.example.entity.StarvyEntity}: the idle quirk plays once
 * for its 60 ticks; idle, run, the two sitting idles and the carried-on-back
 * pose loop while their state lasts.
 */
public final class StarvyAnimation {

    private static final String[] BONES = {
            "controller", "body", "tail", "tail_base", "tail_middle", "tail_point",
            "head", "face_up", "ear_left", "ear_right", "face_down",
            "leg_front_left", "leg_back_left", "leg_front_right", "leg_back_right"
    };

    public static final AnimationDefinition IDLE = MinotaurAnimation.blank(BONES, 2.0F, true);
    public static final AnimationDefinition IDLE_QUIRK = MinotaurAnimation.blank(BONES, 3.0F, false);
    public static final AnimationDefinition RUN = MinotaurAnimation.blank(BONES, 0.5F, true);
    public static final AnimationDefinition SIT_IDLE = MinotaurAnimation.blank(BONES, 2.0F, true);
    public static final AnimationDefinition SIT_MOUTH_OPEN_IDLE = MinotaurAnimation.blank(BONES, 2.0F, true);
    public static final AnimationDefinition ON_BACK = MinotaurAnimation.blank(BONES, 2.0F, true);

    private StarvyAnimation() {}
}
