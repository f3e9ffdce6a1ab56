/*
 * Declares one model layer location per mod model, each under the "adventurermod" namespace with
 * layer name "main". It registers each location with Fabric's model layer registry, paired with
 * the method that builds that model's mesh.
 */
package com.example.client.entity;

import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.Identifier;

public class ModEntityModelLayers {
	public static final ModelLayerLocation MINOTAUR = createMain("minotaur");
	public static final ModelLayerLocation STARVY = createMain("starvy");
	public static final ModelLayerLocation STARVY_SHIRT = createMain("starvy_shirt");

	public static final ModelLayerLocation NIGHTSTALKER_DRAKE = createMain("nightstalker_drake");

	private static ModelLayerLocation createMain(String name) {
		return new ModelLayerLocation(Identifier.fromNamespaceAndPath("adventurermod", name), "main");
	}

	/**
	 * Must run before any renderer or layer bakes these locations; each location needs its own
	 * registration here.
	 */
	public static void registerModelLayers() {
		ModelLayerRegistry.registerModelLayer(MINOTAUR, MinotaurEntityModel::createBodyLayer);
		ModelLayerRegistry.registerModelLayer(STARVY, StarvyEntityModel::createBodyLayer);
		ModelLayerRegistry.registerModelLayer(STARVY_SHIRT, StarvyShirtModel::createBodyLayer);
		ModelLayerRegistry.registerModelLayer(NIGHTSTALKER_DRAKE, NightstalkerDrakeEntityModel::createBodyLayer);

	}
}
