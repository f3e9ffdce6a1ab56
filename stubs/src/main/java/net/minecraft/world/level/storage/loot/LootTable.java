// Stand-in for Minecraft's LootTable: what a block, entity or chest drops, as pools rolled one after the other.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<LootPool> pools;

    private LootTable(List<LootPool> pools) {
        this.pools = List.copyOf(pools);
    }

    public static Builder lootTable() {
        return new Builder();
    }

    /** Rolls every pool with the level's random source. */
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        LootContext context = new LootContext(params.getLevel(), params.getLevel().getRandom());
        for (LootPool pool : pools) pool.addRandomItems(items::add, context);
        return items;
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();

        public Builder pool(LootPool.Builder pool) {
            return pool(pool.build());
        }

        /** Fabric API's addition: adds a built pool. */
        public Builder pool(LootPool pool) {
            pools.add(pool);
            return this;
        }

        public LootTable build() {
            return new LootTable(pools);
        }
    }
}
