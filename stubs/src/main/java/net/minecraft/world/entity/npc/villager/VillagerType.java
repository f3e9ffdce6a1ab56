// Stand-in for Minecraft's VillagerType: a villager's biome kind.
package net.minecraft.world.entity.npc.villager;

public class VillagerType {
}
