/*
 * Connects the Starvy entity to its model. It builds the body model from the STARVY layer with a
 * 0.5 shadow radius and adds the shirt layer. Each frame it copies the entity's animation states,
 * shirt flag and tint into a reusable render state that the model and layer read.
 */
package com.example.client.entity;

import com.example.entity.StarvyEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class StarvyEntityRenderer extends MobRenderer<StarvyEntity, StarvyEntityRenderState, StarvyEntityModel> {
	private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("adventurermod", "textures/entity/starvy.png");

	public StarvyEntityRenderer(EntityRendererProvider.Context context) {
		super(context, new StarvyEntityModel(context.bakeLayer(ModEntityModelLayers.STARVY)), 0.5F);
		this.addLayer(new StarvyShirtLayer(this, context));
	}

	@Override
	public StarvyEntityRenderState createRenderState() {
		return new StarvyEntityRenderState();
	}

	@Override
	public void extractRenderState(StarvyEntity entity, StarvyEntityRenderState state, float partialTick) {
		// The superclass fills the shared living-entity fields the model relies on, such as
		// ageInTicks, isBaby and the look angles.
		super.extractRenderState(entity, state, partialTick);
		// copyFrom makes each render-state timer mirror the entity's, so the model sees which
		// animations are started and how long they have run.
		state.idleAnimationState.copyFrom(entity.idleAnimationState);
		state.idleQuirkAnimationState.copyFrom(entity.idleQuirkAnimationState);
		state.runAnimationState.copyFrom(entity.runAnimationState);
		state.sitIdleAnimationState.copyFrom(entity.sitIdleAnimationState);
		state.sitMouthOpenIdleAnimationState.copyFrom(entity.sitMouthOpenIdleAnimationState);
		state.onBackAnimationState.copyFrom(entity.onBackAnimationState);
		state.hasShirt = entity.hasShirt();
		float[] rgb = entity.getShirtTint();
		state.shirtTint = rgb;
	}

	@Override
	public Identifier getTextureLocation(StarvyEntityRenderState state) {
		return TEXTURE;
	}

	@Override
	protected void scale(StarvyEntityRenderState state, PoseStack poseStack) {
		// Babies are drawn at half size on all three axes instead of using the default scaling.
		if (state.isBaby) {
			poseStack.scale(0.5F, 0.5F, 0.5F);
		} else {
			super.scale(state, poseStack);
		}
	}
}
