// Stand-in for Fabric API's ModelLayerRegistry: the layer definitions of mod model layers.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class ModelLayerRegistry {
    private static final Map<ModelLayerLocation, TexturedLayerDefinitionProvider> PROVIDERS = new LinkedHashMap<>();

    private ModelLayerRegistry() {}

    public static void registerModelLayer(ModelLayerLocation location, TexturedLayerDefinitionProvider provider) {
        if (PROVIDERS.putIfAbsent(location, provider) != null) {
            throw new IllegalArgumentException("Model layer " + location + " is already registered");
        }
    }

    /** The host's part: every registered layer's definition, created now. */
    public static Map<ModelLayerLocation, LayerDefinition> createDefinitions() {
        Map<ModelLayerLocation, LayerDefinition> definitions = new LinkedHashMap<>();
        PROVIDERS.forEach((location, provider) -> definitions.put(location, provider.createLayerDefinition()));
        return definitions;
    }

    @FunctionalInterface
    public interface TexturedLayerDefinitionProvider {
        LayerDefinition createLayerDefinition();
    }
}
