// Stand-in for Minecraft's LootItemFunction: changes a dropped stack (count, components).
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

@FunctionalInterface
public interface LootItemFunction {
    ItemStack apply(ItemStack stack, LootContext context);

    @FunctionalInterface
    interface Builder {
        LootItemFunction build();
    }
}
