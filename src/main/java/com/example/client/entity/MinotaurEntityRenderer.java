/*
 * Renders the minotaur using the model baked from the MINOTAUR layer, with a 0.6 shadow radius and
 * a held-item layer. Each frame, extractRenderState fills the render state with the base
 * living-entity data, the held-item data, and copies of the six animation states that the model
 * reads in setupAnim.
 */
package com.example.client.entity;

import com.example.entity.MinotaurEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.resources.Identifier;

public class MinotaurEntityRenderer extends MobRenderer<MinotaurEntity, MinotaurEntityRenderState, MinotaurEntityModel> {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("adventurermod", "textures/entity/minotaur.png");
    private final ItemModelResolver itemModelResolver;

    public MinotaurEntityRenderer(EntityRendererProvider.Context context) {
        // The MINOTAUR layer must already be registered through ModEntityModelLayers, or baking it
        // fails.
        super(context, new MinotaurEntityModel(context.bakeLayer(ModEntityModelLayers.MINOTAUR)), 0.6f);
        // Kept for extractRenderState, which needs it to resolve the models of the held items.
        this.itemModelResolver = context.getItemModelResolver();
        // Render the held item with the vanilla item-in-hand layer
        this.addLayer((RenderLayer) new ItemInHandLayer(this));
    }

    @Override
    public MinotaurEntityRenderState createRenderState() {
        return new MinotaurEntityRenderState();
    }

    @Override
    public void extractRenderState(MinotaurEntity entity, MinotaurEntityRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Fills the armed-entity fields that ItemInHandLayer reads, using partialTick to
        // interpolate.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, this.itemModelResolver, partialTick);

        // Each entity animation state is copied into its matching field; a mismatched pair would
        // play the wrong clip.
        state.idleAnimationState.copyFrom(entity.idleAnimationState);
        state.walkAnimationState.copyFrom(entity.walkAnimationState);
        state.runAnimationState.copyFrom(entity.runAnimationState);
        state.roarAnimationState.copyFrom(entity.roarAnimationState);
        state.attackAnimationState.copyFrom(entity.attackAnimationState);
        state.hurtAnimationState.copyFrom(entity.hurtAnimationState);
    }

    @Override
    public Identifier getTextureLocation(MinotaurEntityRenderState state) {
        return TEXTURE;
    }
}
