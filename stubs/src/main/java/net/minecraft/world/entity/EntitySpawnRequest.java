// Stand-in for Minecraft's EntitySpawnRequest: why an entity is being made from saved data, and whether it gets a fresh UUID.
package net.minecraft.world.entity;

/** {@code freshUuid}: true gives the loaded entity a new UUID (a copy), false keeps the saved one. */
public record EntitySpawnRequest(EntitySpawnReason reason, boolean freshUuid) {
}
