/*
 * Draws a tinted shirt over the Starvy body when the render state says one is worn. It uses a
 * separate model posed from the same state, so the shirt follows the body's animation.
 */
package com.example.client.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

public class StarvyShirtLayer extends RenderLayer<StarvyEntityRenderState, StarvyEntityModel> {
	private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("adventurermod", "textures/entity/starvy_shirt.png");
	private final StarvyShirtModel model;

	public StarvyShirtLayer(RenderLayerParent<StarvyEntityRenderState, StarvyEntityModel> parentRenderer, EntityRendererProvider.Context context) {
		super(parentRenderer);
		this.model = new StarvyShirtModel(context.bakeLayer(ModEntityModelLayers.STARVY_SHIRT));
	}

	@Override
	public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords, StarvyEntityRenderState state, float yRot, float xRot) {
		// With no shirt, nothing is submitted and the shirt model is not even posed.
		if (!state.hasShirt) return;
		this.model.setupAnim(state);
		float[] rgb = state.shirtTint;
		// Packs the tint as opaque ARGB: each component in 0..1 is scaled to 0..255 and shifted
		// into its byte. For example, {1.0, 0.5, 0.0} becomes 0xFF000000 | 255<<16 | 128<<8 | 0 =
		// 0xFFFF8000, since Math.round(127.5) is 128.
		int tintColor = 0xFF000000 | Math.round(rgb[0] * 255.0F) << 16 | Math.round(rgb[1] * 255.0F) << 8 | Math.round(rgb[2] * 255.0F);
		// Renders with cutout and the shirt texture, no overlay, and the entity's outline color
		// passed through, so an outline also covers the shirt.
		submitNodeCollector.submitModel(this.model, state, poseStack, RenderTypes.entityCutout(TEXTURE), lightCoords, OverlayTexture.NO_OVERLAY, tintColor, (TextureAtlasSprite) null, state.outlineColor, null);
	}
}
