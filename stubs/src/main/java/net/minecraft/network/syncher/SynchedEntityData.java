// Stand-in for Minecraft's SynchedEntityData: an entity's values kept in step between server and client.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final SyncedDataHolder holder;
    private final Map<Integer, DataItem<?>> items;

    private SynchedEntityData(SyncedDataHolder holder, Map<Integer, DataItem<?>> items) {
        this.holder = holder;
        this.items = items;
    }

    /** A new accessor for {@code owner}: ids follow on from those of its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner, EntityDataSerializer<T> serializer) {
        // No ceiling here; Minecraft's defineId refuses ids above 254.
        int id = nextId(owner);
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    private static int nextId(Class<?> c) {
        Integer n = NEXT_ID.get(c);
        if (n != null) return n;
        Class<?> sup = c.getSuperclass();
        return sup == null || !SyncedDataHolder.class.isAssignableFrom(sup) ? 0 : nextId(sup);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        DataItem<T> item = (DataItem<T>) items.get(accessor.id());
        if (item == null) throw new IllegalArgumentException("Data value id not defined: " + accessor.id());
        return item;
    }

    public <T> T get(EntityDataAccessor<T> accessor) { return item(accessor).value; }

    public <T> void set(EntityDataAccessor<T> accessor, T value) { set(accessor, value, false); }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = item(accessor);
        // Minecraft also marks the item and the whole set dirty here for the next update packet;
        // this stub only tells the holder.
        if (force || !Objects.equals(item.value, value)) {
            item.value = value;
            holder.onSyncedDataUpdated(accessor);
        }
    }

    /** The values that differ from their defaults (what a new watcher is sent), or null if none. */
    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : items.values()) if (!Objects.equals(item.value, item.initial)) out.add(item.toValue());
        return out.isEmpty() ? null : out;
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        final T initial;
        T value;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initial = value;
            this.value = value;
        }

        DataValue<T> toValue() { return new DataValue<>(accessor.id(), accessor.serializer(), accessor.serializer().copy(value)); }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {}

    public static class Builder {
        private final SyncedDataHolder holder;
        private final Map<Integer, DataItem<?>> items = new LinkedHashMap<>();

        public Builder(SyncedDataHolder holder) { this.holder = holder; }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (items.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            items.put(accessor.id(), new DataItem<>(accessor, value));
            return this;
        }

        /**
         * Minecraft's build throws when an id below the highest was never defined; here such an id
         * fails only later in get or set.
         */
        public SynchedEntityData build() { return new SynchedEntityData(holder, items); }
    }
}
