// Part of the stand-in's server (no Minecraft class): reads a loot table file into a LootTable.Builder (item and alternatives entries, set_count, random_chance).
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.AlternativesEntry;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

final class LootTableFiles {
    private LootTableFiles() {}

    static LootTable.Builder read(Path file) {
        try {
            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            LootTable.Builder table = LootTable.lootTable();
            if (json.has("pools")) {
                for (JsonElement p : json.getAsJsonArray("pools")) table.pool(pool(p.getAsJsonObject()));
            }
            return table;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static LootPool.Builder pool(JsonObject json) {
        LootPool.Builder pool = LootPool.lootPool();
        if (json.has("rolls")) pool.setRolls(number(json.get("rolls")));
        if (json.has("entries")) for (JsonElement e : json.getAsJsonArray("entries")) pool.add(entry(e.getAsJsonObject()));
        if (json.has("conditions")) for (JsonElement c : json.getAsJsonArray("conditions")) pool.when(condition(c.getAsJsonObject()));
        return pool;
    }

    private static LootPoolEntryContainer.Builder<?> entry(JsonObject json) {
        String type = Identifier.parse(json.get("type").getAsString()).getPath();
        LootPoolEntryContainer.Builder<?> entry;
        if (type.equals("alternatives")) {
            var children = json.getAsJsonArray("children");
            LootPoolEntryContainer.Builder<?>[] built = new LootPoolEntryContainer.Builder<?>[children.size()];
            for (int i = 0; i < built.length; i++) built[i] = entry(children.get(i).getAsJsonObject());
            entry = AlternativesEntry.alternatives(built);
        } else {
            Item item = type.equals("item") ? BuiltInRegistries.ITEM.getValue(Identifier.parse(json.get("name").getAsString())) : null;
            // Entry types other than item, such as tag, loot_table or empty, become an air item
            // here, unlike Minecraft.
            LootPoolSingletonContainer.Builder<?> single = LootItem.lootTableItem(item != null ? item : net.minecraft.world.item.Items.AIR);
            if (json.has("functions")) {
                for (JsonElement f : json.getAsJsonArray("functions")) {
                    JsonObject fn = f.getAsJsonObject();
                    // Other functions, such as enchant_randomly, are dropped here, though
                    // Minecraft applies them.
                    if (Identifier.parse(fn.get("function").getAsString()).getPath().equals("set_count")) {
                        single.apply(SetItemCountFunction.setCount(number(fn.get("count"))));
                    }
                }
            }
            entry = single;
        }
        if (json.has("conditions")) for (JsonElement c : json.getAsJsonArray("conditions")) entry.when(condition(c.getAsJsonObject()));
        return entry;
    }

    private static LootItemCondition.Builder condition(JsonObject json) {
        String type = Identifier.parse(json.get("condition").getAsString()).getPath();
        if (type.equals("random_chance")) return LootItemRandomChanceCondition.randomChance(json.get("chance").getAsFloat());
        // Any other condition, e.g. killed_by_player or match_tool, passes here; Minecraft checks
        // it when rolling.
        return () -> context -> true;
    }

    private static NumberProvider number(JsonElement json) {
        if (json.isJsonPrimitive()) return ConstantValue.exactly(json.getAsFloat());
        JsonObject o = json.getAsJsonObject();
        if (o.has("min") && o.has("max")) return UniformGenerator.between(o.get("min").getAsFloat(), o.get("max").getAsFloat());
        // Other providers, e.g. binomial, count as 1 here instead of being read by their type.
        return ConstantValue.exactly(o.has("value") ? o.get("value").getAsFloat() : 1.0F);
    }
}
