// Stand-in for Minecraft's EntityRenderDispatcher: holds a renderer per entity type and draws entities with them.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Holds a renderer per entity type (the mods' ones from Fabric's registry, and the player's), made when the client
 * loads its resources, and draws entities with them.
 */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private final EntityModelSet modelSet;

    /** Bakes every model layer (the game's and the mods'), then makes every renderer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public EntityRenderDispatcher(ItemModelResolver itemModelResolver) {
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>(ModelLayers.createRoots());
        roots.putAll(ModelLayerRegistry.createDefinitions());
        this.modelSet = new EntityModelSet(roots);
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, modelSet, itemModelResolver);
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>(EntityRendererRegistry.providers());
        EntityRendererProvider<Player> playerRenderer = AvatarRenderer::new;
        providers.putIfAbsent(EntityType.PLAYER, playerRenderer);
        providers.forEach((type, provider) -> {
            EntityRenderer<?, ?> renderer = provider.create(context);
            if (renderer instanceof LivingEntityRenderer living) {
                LivingEntityRenderLayerRegistrationCallback.EVENT.invoker().registerRenderLayers(
                    (EntityType<? extends LivingEntity>) type, living,
                    new LivingEntityRenderLayerRegistrationCallback.RegistrationHelper() {
                        @Override
                        public void register(RenderLayer layer) {
                            living.addLayer(layer);
                        }
                    }, context);
            }
            renderers.put(type, renderer);
        });
    }

    public EntityModelSet getModelSet() {
        return modelSet;
    }

    /** The renderer of the entity's type, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        return (EntityRenderer<? super T, ?>) renderers.get(entity.getType());
    }

    /** Extracts the entity's state for the frame and submits it; returns the state, or null without a renderer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public EntityRenderState submit(Entity entity, float partialTick, PoseStack poseStack, SubmitNodeCollector collector,
                                    CameraRenderState camera) {
        EntityRenderer renderer = renderers.get(entity.getType());
        if (renderer == null) return null;
        EntityRenderState state = renderer.createRenderState(entity, partialTick);
        poseStack.pushPose();
        poseStack.translate(state.x - camera.pos.x, state.y - camera.pos.y, state.z - camera.pos.z);
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
        return state;
    }
}
