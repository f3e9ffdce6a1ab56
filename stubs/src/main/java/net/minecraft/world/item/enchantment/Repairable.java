// Stand-in for Minecraft's Repairable: the items that repair an item stack on an anvil.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Repairable(TagKey<Item> items) {
    /** The tag id, written with a leading '#'. */
    public static final Codec<Repairable> CODEC = Codec.STRING.xmap(
            s -> new Repairable(TagKey.create(Registries.ITEM, Identifier.parse(s.startsWith("#") ? s.substring(1) : s))),
            r -> "#" + r.items.location());

    public boolean isValidRepairItem(ItemStack stack) {
        return stack.is(items);
    }
}
