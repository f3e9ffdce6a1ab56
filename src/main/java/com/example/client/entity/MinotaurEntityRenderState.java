/*
 * Render state for the Minotaur: the armed-entity fields plus one AnimationState for each of the
 * six clips MinotaurAnimation defines.
 */
package com.example.client.entity;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.world.entity.AnimationState;

public class MinotaurEntityRenderState extends ArmedEntityRenderState {
    /**
     * The fields are final, so the same AnimationState objects last for the whole life of this
     * render state.
     */
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState walkAnimationState = new AnimationState();
    public final AnimationState runAnimationState = new AnimationState();
    public final AnimationState roarAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState hurtAnimationState = new AnimationState();
}
