// Stand-in for Minecraft's SetItemCountFunction: sets the dropped stack's count.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/**
 * No add mode or conditions, unlike Minecraft's version.
 */
public record SetItemCountFunction(NumberProvider count) implements LootItemFunction {
    public static LootItemFunction.Builder setCount(NumberProvider count) {
        return () -> new SetItemCountFunction(count);
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        stack.setCount(count.getInt(context));
        return stack;
    }
}
