// Stand-in for Minecraft's ModelRenderProperties: how an item layer is drawn (its particle texture, lighting).
package net.minecraft.client.renderer.item;

import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;

public record ModelRenderProperties(boolean usesBlockLight, Identifier particleTexture) {
    public static ModelRenderProperties fromResolvedModel(ModelBaker baker, ResolvedModel model, TextureSlots slots) {
        Identifier particle = slots.getMaterial("particle");
        return new ModelRenderProperties(false, particle != null ? particle : model.id());
    }

    public void applyToLayer(ItemStackRenderState.LayerRenderState layer, ItemDisplayContext context) {
        // Only the context is set here; Minecraft also sets block lighting, the particle icon and
        // the transform.
        layer.setTransformContext(context);
    }
}
