// Stand-in for Minecraft's ItemStackRenderState: what an item model resolved for a stack in one frame: its layers.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Vector3fc;

public class ItemStackRenderState {
    public ItemDisplayContext displayContext = ItemDisplayContext.NONE;
    private final List<LayerRenderState> layers = new ArrayList<>();
    private final List<Object> modelIdentity = new ArrayList<>();

    public void clear() {
        displayContext = ItemDisplayContext.NONE;
        layers.clear();
        modelIdentity.clear();
    }

    /** Adds to what identifies the resolved model (used to tell two results apart). */
    public void appendModelIdentityElement(Object element) {
        modelIdentity.add(element);
    }

    public LayerRenderState newLayer() {
        LayerRenderState layer = new LayerRenderState();
        layers.add(layer);
        return layer;
    }

    public List<LayerRenderState> layers() {
        return layers;
    }

    public boolean isEmpty() {
        return layers.isEmpty();
    }

    /** Submits every layer at the current pose. */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords, int outlineColor) {
        for (LayerRenderState layer : layers) layer.submit(poseStack, collector, lightCoords, overlayCoords, outlineColor);
    }

    /** One layer: a plain model with tints, or a special renderer with its argument. */
    public class LayerRenderState {
        private Supplier<Vector3fc[]> extents = () -> new Vector3fc[0];
        private SpecialModelRenderer<Object> specialRenderer;
        private Object specialArgument;
        private Object model;
        private int[] tints = new int[0];
        private ItemDisplayContext transformContext = ItemDisplayContext.NONE;

        public void setExtents(Supplier<Vector3fc[]> extents) {
            this.extents = extents;
        }

        public Vector3fc[] getExtents() {
            return extents.get();
        }

        @SuppressWarnings("unchecked")
        public <T> void setupSpecialModel(SpecialModelRenderer<T> renderer, T argument) {
            this.specialRenderer = (SpecialModelRenderer<Object>) renderer;
            this.specialArgument = argument;
        }

        public SpecialModelRenderer<?> specialRenderer() {
            return specialRenderer;
        }

        public Object specialArgument() {
            return specialArgument;
        }

        /** The plain model this layer shows (here, what names it). */
        public void setModel(Object model) {
            this.model = model;
        }

        public Object model() {
            return model;
        }

        public void setTints(int[] tints) {
            this.tints = tints;
        }

        public int[] tints() {
            return tints;
        }

        public void setTransformContext(ItemDisplayContext context) {
            this.transformContext = context;
        }

        public ItemDisplayContext transformContext() {
            return transformContext;
        }

        void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords, int outlineColor) {
            if (specialRenderer != null) {
                // The foil flag is always false here, since this stub keeps no foil state;
                // Minecraft passes whether the layer has a glint.
                specialRenderer.submit(specialArgument, poseStack, collector, lightCoords, overlayCoords, false, outlineColor);
            } else {
                // Only the first tint reaches the collector here, or -1 when there is none;
                // Minecraft submits the layer's whole tint array.
                collector.submitItemLayer(model, tints.length > 0 ? tints[0] : -1, poseStack);
            }
        }
    }
}
