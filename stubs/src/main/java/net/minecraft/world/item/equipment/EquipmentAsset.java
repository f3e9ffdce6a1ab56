// Stand-in for Minecraft's EquipmentAsset: the look of worn equipment.
package net.minecraft.world.item.equipment;

public class EquipmentAsset {
}
