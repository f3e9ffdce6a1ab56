// Stand-in for Fabric API's BlockEntityRendererRegistry: the renderer provider of each mod block entity type.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRendererRegistry {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> PROVIDERS = new LinkedHashMap<>();

    private BlockEntityRendererRegistry() {}

    public static <E extends BlockEntity, S extends BlockEntityRenderState> void register(BlockEntityType<? extends E> type,
                                                                                         BlockEntityRendererProvider<E, S> provider) {
        PROVIDERS.put(type, provider);
    }

    /** The host's part: every registered provider, by block entity type. */
    public static Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> providers() {
        return Map.copyOf(PROVIDERS);
    }
}
