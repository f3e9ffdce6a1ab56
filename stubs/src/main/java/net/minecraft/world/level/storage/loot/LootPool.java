// Stand-in for Minecraft's LootPool: entries rolled a number of times, when the pool's conditions pass.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final NumberProvider rolls;
    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemCondition> conditions;

    private LootPool(NumberProvider rolls, List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions) {
        this.rolls = rolls;
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
    }

    public static Builder lootPool() {
        return new Builder();
    }

    /** Each roll picks one of the entries whose conditions pass, at random, and adds what it gives. */
    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        for (LootItemCondition c : conditions) if (!c.test(context)) return;
        // No bonus rolls are added here; Minecraft adds the floor of bonusRolls times the
        // context's luck.
        int n = rolls.getInt(context);
        for (int i = 0; i < n; i++) {
            List<LootPoolEntryContainer> passing = new ArrayList<>();
            for (LootPoolEntryContainer e : entries) if (e.canRun(context)) passing.add(e);
            if (passing.isEmpty()) continue;
            // Picks uniformly and ignores entry weight and quality; Minecraft weights each choice
            // by its weight plus its quality times luck.
            passing.get(context.getRandom().nextInt(passing.size())).expand(context, output);
        }
    }

    public static class Builder {
        private NumberProvider rolls = ConstantValue.exactly(1.0F);
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();

        public Builder setRolls(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder add(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public LootPool build() {
            return new LootPool(rolls, entries, conditions);
        }
    }
}
