// Stand-in for Minecraft's Structure: a kind of generated structure, registered in the server's STRUCTURE registry.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
