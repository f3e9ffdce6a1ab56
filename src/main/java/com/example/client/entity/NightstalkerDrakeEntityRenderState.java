/*
 * Per-frame snapshot of a drake for its model: six animation states copied from the entity, plus
 * flags for whether it carries a rider and whether it has a saddle.
 */
package com.example.client.entity;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.AnimationState;

public class NightstalkerDrakeEntityRenderState extends LivingEntityRenderState {
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState runAnimationState = new AnimationState();
    public final AnimationState walkAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState sitIdleAnimationState = new AnimationState();
    public final AnimationState roarAnimationState = new AnimationState();
    /**
     * Both flags stay false until the renderer's extractRenderState sets them.
     */
    public boolean isRidden = false;
    public boolean hasSaddle = false;
}
