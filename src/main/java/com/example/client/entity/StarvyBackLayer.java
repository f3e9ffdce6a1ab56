/*
 * Draws a carried Starvy on a player's back when the player's render state exposes a
 * carried-Starvy tag. One dummy render state is reused for every call; its on-back animation is
 * started once, and each call overwrites its age, shirt flag and tint from the tag. The pose is
 * attached to the player's torso, then the body model is submitted, followed by a tinted shirt
 * model when the tag has a shirt color.
 */
package com.example.client.entity;

import com.example.client.render.StarvyCarrierRenderState;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;

public class StarvyBackLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
	private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("adventurermod", "textures/entity/starvy.png");
	private static final Identifier SHIRT_TEXTURE = Identifier.fromNamespaceAndPath("adventurermod", "textures/entity/starvy_shirt.png");

	/**
	 * Shared by every submit call, so its fields hold only the values from the most recent player
	 * drawn.
	 */
	private final StarvyEntityRenderState dummyState = new StarvyEntityRenderState();
	private final StarvyEntityModel model;
	private final StarvyShirtModel shirtModel;

	public StarvyBackLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parentRenderer, EntityRendererProvider.Context context) {
		super(parentRenderer);
		this.model = new StarvyEntityModel(context.bakeLayer(ModEntityModelLayers.STARVY));
		this.shirtModel = new StarvyShirtModel(context.bakeLayer(ModEntityModelLayers.STARVY_SHIRT));
		// Started at tick 0, so the on-back animation runs from the player's ageInTicks.
		this.dummyState.onBackAnimationState.start(0);
	}

	@Override
	public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords, AvatarRenderState state, float yRot, float xRot) {
		// The cast assumes every render state given to this layer implements
		// StarvyCarrierRenderState; otherwise it throws ClassCastException.
		StarvyCarrierRenderState carrierState = (StarvyCarrierRenderState) state;
		CompoundTag tag = carrierState.exampleMod$getCarriedStarvyTag();
		if (tag == null) {
			return;
		}

		this.dummyState.ageInTicks = state.ageInTicks;

		// A missing ShirtColor key gives -1, which means no shirt and a white tint.
		int shirtColorId = tag.getIntOr("ShirtColor", -1);
		this.dummyState.hasShirt = shirtColorId >= 0;
		this.dummyState.shirtTint = shirtColorId >= 0
			? unpackRgb(DyeColor.byId(shirtColorId).getFireworkColor())
			: new float[]{1.0F, 1.0F, 1.0F};

		// Every transform below is undone by the matching popPose, so it does not leak into later
		// layers.
		poseStack.pushPose();
		// Attach to the player's torso
		this.getParentModel().body.translateAndRotate(poseStack);
		// The sleeping branch shifts the model lower and backward and turns it 180 degrees.
		if (carrierState.exampleMod$isSleeping()) {
			// While the carrier sleeps, shift the carried Starvy and turn it around
			poseStack.translate(0.0F, 0.8F, -0.2F);
			poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
		} else {
			poseStack.translate(0.0F, 0.4F, 0.2F);
		}
		poseStack.scale(0.65F, 0.65F, 0.65F);
		// Babies are drawn smaller
		if (tag.getIntOr("Age", 0) < 0) {
			poseStack.scale(0.6F, 0.6F, 0.6F);
		}
		
		// setupAnim runs before each submit so the model is posed for this frame.
		this.model.setupAnim(this.dummyState);
		submitNodeCollector.submitModel(
			this.model,
			this.dummyState,
			poseStack,
			RenderTypes.entitySolid(TEXTURE),
			lightCoords,
			OverlayTexture.NO_OVERLAY,
			state.outlineColor,
			null
		);

		if (this.dummyState.hasShirt) {
			this.shirtModel.setupAnim(this.dummyState);
			float[] rgb = this.dummyState.shirtTint;
			// Packs the tint as opaque ARGB; for example, rgb {1.0, 0.5, 0.0} rounds to 255, 128,
			// 0, giving 0xFFFF8000.
			int tintColor = 0xFF000000
				| (Math.round(rgb[0] * 255.0F) << 16)
				| (Math.round(rgb[1] * 255.0F) << 8)
				| Math.round(rgb[2] * 255.0F);
			submitNodeCollector.submitModel(
				this.shirtModel,
				this.dummyState,
				poseStack,
				RenderTypes.entityCutout(SHIRT_TEXTURE),
				lightCoords,
				OverlayTexture.NO_OVERLAY,
				tintColor,
				(TextureAtlasSprite) null,
				state.outlineColor,
				null
			);
		}

		poseStack.popPose();
	}

	/**
	 * Splits a packed 0xRRGGBB value into 0 to 1 floats; for example, 0xFF8000 gives {1.0, about
	 * 0.502, 0.0}.
	 */
	private static float[] unpackRgb(int packedRgb) {
		float r = ((packedRgb >> 16) & 0xFF) / 255.0F;
		float g = ((packedRgb >> 8) & 0xFF) / 255.0F;
		float b = (packedRgb & 0xFF) / 255.0F;
		return new float[]{r, g, b};
	}

}
