/*
 * Renders the nightstalker drake from the NIGHTSTALKER_DRAKE layer with a 1.2 shadow radius, twice
 * the minotaur's. Each frame, extractRenderState copies the living-entity data, the six animation
 * states, and the rider and saddle flags from the entity into the drake render state that the
 * model reads.
 */
package com.example.client.entity;

import com.example.entity.NightstalkerDrakeEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public class NightstalkerDrakeEntityRenderer extends MobRenderer<NightstalkerDrakeEntity, NightstalkerDrakeEntityRenderState, NightstalkerDrakeEntityModel> {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("adventurermod", "textures/entity/nightstalker_drake.png");

    public NightstalkerDrakeEntityRenderer(EntityRendererProvider.Context ctx) {
        // The NIGHTSTALKER_DRAKE layer must already be registered through ModEntityModelLayers
        // before this bakes it.
        super(ctx, new NightstalkerDrakeEntityModel(ctx.bakeLayer(ModEntityModelLayers.NIGHTSTALKER_DRAKE)), 1.2f);
    }

    @Override
    public NightstalkerDrakeEntityRenderState createRenderState() {
        return new NightstalkerDrakeEntityRenderState();
    }

    @Override
    public void extractRenderState(NightstalkerDrakeEntity entity, NightstalkerDrakeEntityRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);

        // The states are copied so the model reads a per-frame snapshot, not the live entity.
        state.idleAnimationState.copyFrom(entity.idleAnimationState);
        state.runAnimationState.copyFrom(entity.runAnimationState);
        state.walkAnimationState.copyFrom(entity.walkAnimationState);
        state.attackAnimationState.copyFrom(entity.attackAnimationState);
        state.sitIdleAnimationState.copyFrom(entity.sitIdleAnimationState);
        state.roarAnimationState.copyFrom(entity.roarAnimationState);
        // True when the entity has at least one passenger.
        state.isRidden = entity.isVehicle();
        state.hasSaddle = entity.hasSaddle();
    }

    @Override
    public Identifier getTextureLocation(NightstalkerDrakeEntityRenderState state) {
        return TEXTURE;
    }
}
