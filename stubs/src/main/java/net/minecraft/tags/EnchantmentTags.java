// Stand-in for Minecraft's EnchantmentTags: the vanilla tags of enchantments that the mod asks about, with their vanilla members.
package net.minecraft.tags;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantmentTags {
    private EnchantmentTags() {}

    public static final TagKey<Enchantment> CURSE = TagKey.vanilla(Registries.ENCHANTMENT, "curse", List.of("binding_curse", "vanishing_curse"));
}
