// Stand-in for Minecraft's LootItem: an entry that gives one of an item.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootItem extends LootPoolSingletonContainer {
    private final Item item;

    private LootItem(Item item, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        super(conditions, functions);
        this.item = item;
    }

    public Item item() { return item; }

    /**
     * Returns the stack here; Minecraft's createItemStack hands it to an output consumer and
     * returns nothing.
     */
    @Override
    protected ItemStack createItemStack(LootContext context) {
        return new ItemStack(item);
    }

    public static LootPoolSingletonContainer.Builder<?> lootTableItem(ItemLike item) {
        return new Builder(item.asItem());
    }

    public static class Builder extends LootPoolSingletonContainer.Builder<Builder> {
        private final Item item;

        Builder(Item item) {
            this.item = item;
        }

        @Override protected Builder getThis() { return this; }
        @Override public LootItem build() { return new LootItem(item, conditions, functions); }
    }
}
