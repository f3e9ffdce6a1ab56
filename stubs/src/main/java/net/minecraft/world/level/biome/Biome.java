// Stand-in for Minecraft's Biome: a kind of biome, registered in the server's BIOME registry.
package net.minecraft.world.level.biome;

public class Biome {
}
