/*
 * Per-frame snapshot that the renderer fills from the entity and that the body model and shirt
 * layer read. It holds six animation states, whether a shirt is worn, and the shirt's RGB tint.
 */
package com.example.client.entity;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.AnimationState;

public class StarvyEntityRenderState extends LivingEntityRenderState {
	public final AnimationState idleAnimationState = new AnimationState();
	public final AnimationState idleQuirkAnimationState = new AnimationState();
	public final AnimationState runAnimationState = new AnimationState();
	public final AnimationState sitIdleAnimationState = new AnimationState();
	public final AnimationState sitMouthOpenIdleAnimationState = new AnimationState();
	public final AnimationState onBackAnimationState = new AnimationState();
	public boolean hasShirt = false;
	/**
	 * Holds three components in 0..1; the white default leaves the shirt texture untinted.
	 */
	public float[] shirtTint = new float[] { 1.0F, 1.0F, 1.0F };
}
