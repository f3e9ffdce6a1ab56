// Stand-in for Fabric API's LootTableEvents: fired for each loot table while the server loads them, so mods can add pools.
package net.fabricmc.fabric.api.loot.v3;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class LootTableEvents {
    private LootTableEvents() {}

    public static final Event<Modify> MODIFY = Event.create(ls -> (key, tableBuilder, source, registries) ->
            ls.forEach(l -> l.modifyLootTable(key, tableBuilder, source, registries)));

    @FunctionalInterface
    public interface Modify {
        void modifyLootTable(ResourceKey<LootTable> key, LootTable.Builder tableBuilder, LootTableSource source, HolderLookup.Provider registries);
    }
}
