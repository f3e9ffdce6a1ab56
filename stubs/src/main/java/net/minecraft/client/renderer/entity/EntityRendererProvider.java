// Stand-in for Minecraft's EntityRendererProvider: makes an entity type's renderer, given what renderers may use.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /**
     * Carries only these three; the game's context also gives the font, resource manager,
     * equipment assets and more.
     */
    class Context {
        private final EntityRenderDispatcher entityRenderDispatcher;
        private final EntityModelSet modelSet;
        private final ItemModelResolver itemModelResolver;

        public Context(EntityRenderDispatcher entityRenderDispatcher, EntityModelSet modelSet, ItemModelResolver itemModelResolver) {
            this.entityRenderDispatcher = entityRenderDispatcher;
            this.modelSet = modelSet;
            this.itemModelResolver = itemModelResolver;
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
        public EntityModelSet getModelSet() { return modelSet; }
        public ItemModelResolver getItemModelResolver() { return itemModelResolver; }

        public ModelPart bakeLayer(ModelLayerLocation location) {
            return modelSet.bakeLayer(location);
        }
    }
}
