// Stand-in for Minecraft's Registry: values by id, with their holders and tags.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    Holder.Reference<T> register(ResourceKey<T> key, T value);

    /** The id of a registered value, or null. */
    Identifier getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    /** The value with this id, or null. */
    T getValue(Identifier id);

    T getValue(ResourceKey<T> key);

    Optional<Holder.Reference<T>> get(Identifier id);

    Optional<Holder.Reference<T>> get(ResourceKey<T> key);

    Optional<T> getOptional(Identifier id);

    int getId(T value);

    T byId(int id);

    boolean containsKey(Identifier id);

    Set<Identifier> keySet();

    Holder<T> wrapAsHolder(T value);

    Stream<T> stream();

    Stream<Holder.Reference<T>> listElements();

    Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag);

    default Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

    default Codec<T> byNameCodec() {
        // An unknown id decodes to null here, instead of the error result that Minecraft's codec
        // gives.
        return Identifier.CODEC.xmap(this::getValue, this::getKey);
    }

    default Codec<Holder<T>> holderByNameCodec() {
        // An unknown id throws here rather than giving an error result.
        return Identifier.CODEC.xmap(id -> get(id).orElseThrow(), h -> h.unwrapKey().orElseThrow().identifier());
    }

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, Identifier.parse(id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.register(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.register(ResourceKey.create(registry.key(), id), value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return registry.register(key, value);
    }
}
