// Stand-in for Fabric Loader's ModMetadata: what fabric.mod.json says of a mod.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public record ModMetadata(String getId, String getName, Version getVersion) {
}
