// Stand-in for Minecraft's AlternativesEntry: the first child entry whose conditions pass gives its loot.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class AlternativesEntry extends LootPoolEntryContainer {
    private final List<LootPoolEntryContainer> children;

    private AlternativesEntry(List<LootPoolEntryContainer> children, List<LootItemCondition> conditions) {
        super(conditions);
        this.children = List.copyOf(children);
    }

    /**
     * Children push ItemStacks straight out here; Minecraft's expand passes on entries, which the
     * pool then weighs and turns into stacks.
     */
    @Override
    public boolean expand(LootContext context, Consumer<ItemStack> output) {
        if (!canRun(context)) return false;
        for (LootPoolEntryContainer child : children) {
            if (child.expand(context, output)) return true;
        }
        return false;
    }

    public static Builder alternatives(LootPoolEntryContainer.Builder<?>... children) {
        Builder builder = new Builder();
        for (LootPoolEntryContainer.Builder<?> child : children) builder.children.add(child.build());
        return builder;
    }

    public static class Builder extends LootPoolEntryContainer.Builder<Builder> {
        private final List<LootPoolEntryContainer> children = new ArrayList<>();

        @Override protected Builder getThis() { return this; }
        @Override public AlternativesEntry build() { return new AlternativesEntry(children, conditions); }
    }
}
