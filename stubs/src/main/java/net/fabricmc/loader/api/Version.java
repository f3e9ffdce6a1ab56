// Stand-in for Fabric Loader's Version: a mod's version string.
package net.fabricmc.loader.api;

public record Version(String getFriendlyString) {
}
