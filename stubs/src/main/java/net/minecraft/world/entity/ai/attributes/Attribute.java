// Stand-in for Minecraft's Attribute: a numeric property of a living entity.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
