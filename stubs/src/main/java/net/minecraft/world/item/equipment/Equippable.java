// Stand-in for Minecraft's Equippable: the slot an item is worn in.
package net.minecraft.world.item.equipment;

import com.mojang.serialization.Codec;

import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot) {
    public static final Codec<Equippable> CODEC = Codec.STRING.xmap(s -> new Equippable(EquipmentSlot.byName(s)), e -> e.slot.getName());
}
