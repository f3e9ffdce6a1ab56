// Stand-in for Minecraft's RenderType: how a model is drawn (here only its name and texture; nothing is drawn).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
}
