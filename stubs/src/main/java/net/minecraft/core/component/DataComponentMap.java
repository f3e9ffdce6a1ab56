// Stand-in for Minecraft's DataComponentMap: a set of components, each with its value.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class DataComponentMap {
    public static final DataComponentMap EMPTY = new DataComponentMap(Map.of());

    private final Map<DataComponentType<?>, Object> values;

    private DataComponentMap(Map<DataComponentType<?>, Object> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** A map holding the given values (types mapped to a null value are left out). */
    public static DataComponentMap of(Map<DataComponentType<?>, Object> values) {
        Map<DataComponentType<?>, Object> copy = new LinkedHashMap<>();
        values.forEach((k, v) -> { if (v != null) copy.put(k, v); });
        return new DataComponentMap(copy);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) values.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) { return values.containsKey(type); }
    public Set<DataComponentType<?>> keySet() { return values.keySet(); }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentMap m && values.equals(m.values);
    }

    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }
}
