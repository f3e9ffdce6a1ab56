// Stand-in for Minecraft's ModelLayers: the game's own model layers (here the player's).
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.resources.Identifier;

public final class ModelLayers {
    private ModelLayers() {}

    public static final ModelLayerLocation PLAYER = new ModelLayerLocation(Identifier.withDefaultNamespace("player"), "main");

    /**
     * Only the player layer; the game defines every entity's layers.
     */
    public static Map<ModelLayerLocation, LayerDefinition> createRoots() {
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        roots.put(PLAYER, PlayerModel.createBodyLayer());
        return roots;
    }
}
