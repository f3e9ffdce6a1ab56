// Stand-in for Minecraft's Filterable: a value with an optional chat-filtered version.
package net.minecraft.server.network;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) {
        return new Filterable<>(value, Optional.empty());
    }

    public T get(boolean filter) {
        return filter ? filtered.orElse(raw) : raw;
    }

    /**
     * Unlike Minecraft's codec, this one has no fallback that reads a bare value as a
     * pass-through.
     */
    public static <T> Codec<Filterable<T>> codec(Codec<T> codec) {
        return RecordCodecBuilder.create(i -> i.group(
                codec.fieldOf("raw").forGetter(Filterable::raw),
                codec.optionalFieldOf("filtered").forGetter(Filterable::filtered)
        ).apply(i, Filterable::new));
    }
}
