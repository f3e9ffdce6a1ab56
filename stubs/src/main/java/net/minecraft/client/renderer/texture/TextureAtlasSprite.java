// Stand-in for Minecraft's TextureAtlasSprite: a named picture in a texture atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier name) {
}
