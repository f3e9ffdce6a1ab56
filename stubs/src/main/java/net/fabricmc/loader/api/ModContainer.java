// Stand-in for Fabric Loader's ModContainer: one loaded mod with its metadata and entrypoints.
package net.fabricmc.loader.api;

import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.metadata.ModMetadata;

public record ModContainer(ModMetadata getMetadata, Map<String, List<String>> entrypoints, List<String> mixinConfigs) {
}
