// Stand-in for Minecraft's SubmitNodeCollector: collects what a frame asks to draw.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.joml.Matrix4f;

/**
 * Collects what a frame asks to draw. Nothing is drawn; each submission is recorded (what, with which render type
 * and tint, at which transform) so it can be read back.
 */
public class SubmitNodeCollector {
    /** One thing submitted: a model (with the render state it was set up from) or an item layer. */
    public record Submission(Object what, Object state, RenderType renderType, int tintColor, Matrix4f pose) {
    }

    private final List<Submission> submissions = new ArrayList<>();

    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType,
                                int lightCoords, int overlayCoords, int outlineColor,
                                ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        submitModel(model, state, poseStack, renderType, lightCoords, overlayCoords, -1, null, outlineColor, crumblingOverlay);
    }

    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType,
                                int lightCoords, int overlayCoords, int tintColor, TextureAtlasSprite sprite,
                                int outlineColor, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        submissions.add(new Submission(model, state, renderType, tintColor, new Matrix4f(poseStack.pose())));
    }

    /** An item layer (its model identity and tint), as the item render state submits it. */
    public void submitItemLayer(Object modelIdentity, int tintColor, PoseStack poseStack) {
        submissions.add(new Submission(modelIdentity, null, null, tintColor, new Matrix4f(poseStack.pose())));
    }

    /** Everything submitted so far, in order. */
    public List<Submission> submissions() {
        return submissions;
    }
}
