// Stand-in for Minecraft's LootPoolSingletonContainer: an entry that gives one stack, changed by its functions.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Has no weight or quality, unlike Minecraft's singleton entries, where these set how likely the
 * pool is to pick the entry.
 */
public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    protected final List<LootItemFunction> functions;

    protected LootPoolSingletonContainer(List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        super(conditions);
        this.functions = List.copyOf(functions);
    }

    protected abstract ItemStack createItemStack(LootContext context);

    @Override
    public boolean expand(LootContext context, Consumer<ItemStack> output) {
        if (!canRun(context)) return false;
        ItemStack stack = createItemStack(context);
        for (LootItemFunction f : functions) stack = f.apply(stack, context);
        if (!stack.isEmpty()) output.accept(stack);
        return true;
    }

    public abstract static class Builder<T extends Builder<T>> extends LootPoolEntryContainer.Builder<T> {
        protected final List<LootItemFunction> functions = new ArrayList<>();

        public T apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return getThis();
        }
    }
}
