package com.example.client.entity;

import com.example.entity.NightstalkerDrakeRearPart;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

/**
 * Renderer for the drake's rear part entity. It draws no model of its own.
 */
public class NightstalkerDrakeRearPartRenderer extends EntityRenderer<NightstalkerDrakeRearPart, EntityRenderState> {

    public NightstalkerDrakeRearPartRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * The base state is enough, because this renderer reads nothing beyond what EntityRenderer
     * itself extracts.
     */
    @Override
    public EntityRenderState createRenderState() {
        return new EntityRenderState();
    }
}
