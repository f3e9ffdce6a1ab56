// Stand-in for Minecraft's EntitySpawnReason.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    /**
     * Lacks several of Minecraft's reasons, such as BUCKET and PATROL.
     */
    NATURAL, CHUNK_GENERATION, SPAWNER, STRUCTURE, BREEDING, MOB_SUMMONED, COMMAND, SPAWN_ITEM_USE, CONVERSION, EVENT, LOAD, TRIGGERED
}
