// Stand-in for Minecraft's RenderPipeline: a named way of drawing (shaders and state); the stand-in draws nothing.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public record RenderPipeline(Identifier location) {
}
