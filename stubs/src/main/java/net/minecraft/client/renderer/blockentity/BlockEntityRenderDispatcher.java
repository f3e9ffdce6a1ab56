// Stand-in for Minecraft's BlockEntityRenderDispatcher: a renderer per block entity type, and drawing with it.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** A renderer per block entity type (from Fabric's registry), and the drawing of a block entity with it. */
public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = new HashMap<>();

    public BlockEntityRenderDispatcher(ItemModelResolver itemModelResolver, EntityModelSet modelSet) {
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(itemModelResolver, modelSet);
        BlockEntityRendererRegistry.providers().forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    /** The renderer of the block entity's type, or null. */
    public BlockEntityRenderer<?, ?> getRenderer(BlockEntityType<?> type) {
        return renderers.get(type);
    }

    /** Extracts the block entity's state and submits it; returns the state, or null without a renderer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public BlockEntityRenderState submit(BlockEntity blockEntity, float partialTick, PoseStack poseStack,
                                         SubmitNodeCollector collector, CameraRenderState camera) {
        BlockEntityRenderer renderer = renderers.get(blockEntity.getType());
        if (renderer == null) return null;
        BlockEntityRenderState state = renderer.createRenderState();
        renderer.extractRenderState(blockEntity, state, partialTick, camera.pos, null);
        poseStack.pushPose();
        poseStack.translate(state.blockPos.getX() - camera.pos.x, state.blockPos.getY() - camera.pos.y, state.blockPos.getZ() - camera.pos.z);
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
        return state;
    }
}
