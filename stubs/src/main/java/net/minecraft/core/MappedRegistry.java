// Stand-in for Minecraft's MappedRegistry: the one registry implementation of the stand-in.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public Holder.Reference<T> register(ResourceKey<T> valueKey, T value) {
        // Only a reused id is refused here. Minecraft also throws for a value that is already
        // registered and for any registration after the registry is frozen.
        if (byId.containsKey(valueKey.identifier())) {
            throw new IllegalStateException("Duplicate registration in " + key.identifier() + ": " + valueKey.identifier());
        }
        Holder.Reference<T> holder = new Holder.Reference<>(valueKey, value);
        byId.put(valueKey.identifier(), holder);
        byValue.put(value, holder);
        byIndex.add(value);
        return holder;
    }

    @Override
    public Identifier getKey(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.key().identifier();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public T getValue(Identifier id) {
        Holder.Reference<T> h = byId.get(id);
        return h == null ? null : h.value();
    }

    @Override public T getValue(ResourceKey<T> valueKey) { return getValue(valueKey.identifier()); }
    @Override public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }
    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> valueKey) { return get(valueKey.identifier()); }
    @Override public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }
    @Override public int getId(T value) { return byIndex.indexOf(value); }
    @Override public T byId(int id) { return id >= 0 && id < byIndex.size() ? byIndex.get(id) : null; }
    @Override public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    @Override public Set<Identifier> keySet() { return byId.keySet(); }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h != null ? h : Holder.direct(value);
    }

    @Override public Stream<T> stream() { return byIndex.stream(); }
    @Override public Stream<Holder.Reference<T>> listElements() { return byId.values().stream(); }

    @Override
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return byId.values().stream().filter(h -> h.is(tag)).<Holder<T>>map(h -> h).toList();
    }

    @Override public Iterator<T> iterator() { return byIndex.iterator(); }
}
