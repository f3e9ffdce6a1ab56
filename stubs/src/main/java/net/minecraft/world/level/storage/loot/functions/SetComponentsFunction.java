// Stand-in for Minecraft's SetComponentsFunction: sets a data component on the dropped stack.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/**
 * One component and no conditions; Minecraft's applies a component patch.
 */
public record SetComponentsFunction<T>(DataComponentType<T> type, T value) implements LootItemFunction {
    public static <T> LootItemFunction.Builder setComponent(DataComponentType<T> type, T value) {
        return () -> new SetComponentsFunction<>(type, value);
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        stack.set(type, value);
        return stack;
    }
}
