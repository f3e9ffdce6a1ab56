// Stand-in for Minecraft's ModelBaker: looks up the block-style models an item model refers to.
package net.minecraft.client.resources.model;

import java.util.Map;

import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.resources.Identifier;

/**
 * Looks up the block-style models an item model refers to. Without model files, a model's only texture is the one
 * its id names (item/bread uses the texture item/bread).
 */
public class ModelBaker {
    public ResolvedModel getModel(Identifier id) {
        return new ResolvedModel(id, new TextureSlots(Map.of("layer0", id, "particle", id)));
    }
}
