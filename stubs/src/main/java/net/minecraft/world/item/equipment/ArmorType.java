// Stand-in for Minecraft's ArmorType: the four pieces of humanoid armour (and an animal's body armour).
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlot;

public enum ArmorType {
    HELMET(EquipmentSlot.HEAD, 11),
    CHESTPLATE(EquipmentSlot.CHEST, 16),
    LEGGINGS(EquipmentSlot.LEGS, 15),
    /**
     * There is no BODY entry, unlike Minecraft's ArmorType.
     */
    BOOTS(EquipmentSlot.FEET, 13);

    private final EquipmentSlot slot;
    private final int unitDurability;

    ArmorType(EquipmentSlot slot, int unitDurability) {
        this.slot = slot;
        this.unitDurability = unitDurability;
    }

    public EquipmentSlot getSlot() { return slot; }

    /** The piece's durability for a material's base durability. */
    public int getDurability(int baseDurability) { return unitDurability * baseDurability; }
}
