// Stand-in for Minecraft's SpecialModelRenderer: an item layer drawn by code from an argument taken from the stack.
package net.minecraft.client.renderer.special;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3fc;

public interface SpecialModelRenderer<T> {
    void submit(T argument, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords,
                int overlayCoords, boolean hasFoil, int outlineColor);

    T extractArgument(ItemStack stack);

    /** Gives the corners of the space the drawn model takes. */
    void getExtents(Consumer<Vector3fc> output);
}
