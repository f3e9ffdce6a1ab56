// Stand-in for Minecraft's ResolvedModel: a block-style model looked up by id, with its texture slots.
package net.minecraft.client.resources.model;

import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.resources.Identifier;

public record ResolvedModel(Identifier id, TextureSlots textureSlots) {
    public TextureSlots getTopTextureSlots() {
        return textureSlots;
    }
}
