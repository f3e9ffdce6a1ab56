/*
 * Draws a sandwich block entity as a stack of flat item models. One bread sits at the bottom, each
 * ingredient rises one step higher with a growing spin about the vertical axis, and a second bread
 * sits on top when the sandwich is capped. extractRenderState copies everything needed from the
 * entity into a SandwichRenderState by resolving the bread model and one model per ingredient.
 * submit then works only from that state, pushing a pose for each layer and submitting the
 * resolved models.
 */
package com.example.client;

import com.example.SandwichBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Renderer per il panino 3D.
 *
 * In {@link #extractRenderState} risolve tutti gli {@link ItemStackRenderState}
 * (pane + ingredienti). In {@link #submit} li renderizza
 * con posizioni/rotazioni procedurali.
 */
public class SandwichBlockEntityRenderer implements BlockEntityRenderer<SandwichBlockEntity, SandwichBlockEntityRenderer.SandwichRenderState> {

    /**
     * BASE_HEIGHT is the bottom bread's height in the block. INGREDIENT_HEIGHT_STEP spaces the
     * layers, and INGREDIENT_ROTATION_DEGREES is the extra yaw added for each layer.
     */
    private static final float BASE_HEIGHT = 0.024f;
    private static final float INGREDIENT_HEIGHT_STEP = 0.036f;
    private static final float INGREDIENT_ROTATION_DEGREES = 37.0f;

    private final ItemModelResolver itemModelResolver;

    public SandwichBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.itemModelResolver = context.itemModelResolver();
    }

    /**
     * Render state che contiene i modelli resolti dell'item. Gli ItemStackRenderState
     * vengono popolati in extractRenderState e poi submissati in submit.
     */
    public static class SandwichRenderState extends BlockEntityRenderState {
        /**
         * This one bread state serves both the bottom slice and the top slice.
         */
        final ItemStackRenderState bread = new ItemStackRenderState();
        final List<ItemStackRenderState> ingredients = new ArrayList<>();
        boolean capped;
    }

    @Override
    public SandwichRenderState createRenderState() {
        return new SandwichRenderState();
    }

    @Override
    public void extractRenderState(SandwichBlockEntity entity, SandwichRenderState state,
                                    float partialTicks, Vec3 cameraPosition,
                                    ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        // extractBase fills the shared fields, including the lightCoords that submit uses.
        BlockEntityRenderState.extractBase(entity, state, breakProgress);

        Level level = entity.getLevel();
        itemModelResolver.updateForTopItem(state.bread,
                new ItemStack(Items.BREAD), ItemDisplayContext.FIXED, level, null, 0);

        List<Holder<Item>> ingredients = entity.ingredients();
        // Clearing first keeps a reused state from holding ingredient entries from an earlier
        // extraction.
        state.ingredients.clear();
        // List order is kept, so the first ingredient is drawn lowest.
        for (Holder<Item> ingredient : ingredients) {
            ItemStackRenderState ingredientState = new ItemStackRenderState();
            itemModelResolver.updateForTopItem(ingredientState,
                    new ItemStack(ingredient), ItemDisplayContext.FIXED, level, null, 0);
            state.ingredients.add(ingredientState);
        }
        state.capped = entity.isCapped();
    }

    @Override
    public void submit(SandwichRenderState state, PoseStack poseStack,
                        SubmitNodeCollector submitNodeCollector, CameraRenderState camera) {
        int light = state.lightCoords;
        int overlay = OverlayTexture.NO_OVERLAY;

        // Each layer pushes and pops its own pose, so its translate, rotate and scale do not carry
        // into the next layer.
        poseStack.pushPose();
        poseStack.translate(0.5, BASE_HEIGHT, 0.5);
        // Rotating 90 degrees about X lays the flat item model horizontal, and the translate
        // centres it in the block.
        poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
        poseStack.scale(0.7f, 0.7f, 0.66f);
        state.bread.submit(poseStack, submitNodeCollector, light, overlay, 0);
        poseStack.popPose();

        // Pan 2D piatti con ingredienti impilati
        float height = 0.06f;
        int index = 0;
        // Layers start at y 0.06 and rise 0.036 each. The first ingredient sits at 0.06 with a 37
        // degree turn, the second at 0.096 with 74, and the third at 0.132 with 111.
        for (ItemStackRenderState ingredient : state.ingredients) {
            poseStack.pushPose();
            poseStack.translate(0.5, height, 0.5);
            // The yaw is applied before the X tilt, so each layer spins about the vertical axis
            // while lying flat.
            poseStack.mulPose(Axis.YP.rotationDegrees(INGREDIENT_ROTATION_DEGREES * (index + 1)));
            poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
            // Ingredients are scaled slightly smaller than the bread, 0.6 against 0.7.
            poseStack.scale(0.6f, 0.6f, 0.54f);
            ingredient.submit(poseStack, submitNodeCollector, light, overlay, 0);
            poseStack.popPose();
            height += INGREDIENT_HEIGHT_STEP;
            index++;
        }

        // The top bread uses the height left by the loop: 0.06 with no ingredients, or 0.06 + 3 *
        // 0.036 = 0.168 with three.
        if (state.capped) {
            poseStack.pushPose();
            poseStack.translate(0.5, height, 0.5);
            poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
            poseStack.scale(0.7f, 0.7f, 0.66f);
            state.bread.submit(poseStack, submitNodeCollector, light, overlay, 0);
            poseStack.popPose();
        }
    }
}
