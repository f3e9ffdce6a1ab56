// Stand-in for Minecraft's BlockEntityRendererProvider: makes a block entity type's renderer.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /**
     * Only two services; the game's context carries many more.
     */
    record Context(ItemModelResolver itemModelResolver, EntityModelSet entityModelSet) {
    }
}
