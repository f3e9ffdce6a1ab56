// Stand-in for DataFixerUpper's MapCodec: encodes a value as fields of a map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Encodes to and decodes from plain Java maps, with none of the DynamicOps arguments that
 * DataFixerUpper's MapCodec takes.
 */
public abstract class MapCodec<A> {
    /** Writes the value's fields into {@code map}. */
    public abstract DataResult<Map<String, Object>> encode(Map<String, Object> map, A value);

    public abstract DataResult<A> decode(Map<?, ?> map);

    public static <A> MapCodec<A> of(BiFunction<Map<String, Object>, A, DataResult<Map<String, Object>>> encoder,
            Function<Map<?, ?>, DataResult<A>> decoder) {
        return new MapCodec<>() {
            @Override public DataResult<Map<String, Object>> encode(Map<String, Object> map, A value) { return encoder.apply(map, value); }
            @Override public DataResult<A> decode(Map<?, ?> map) { return decoder.apply(map); }
        };
    }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return of((map, a) -> DataResult.success(map), map -> DataResult.success(value.get()));
    }

    public <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of((map, b) -> encode(map, from.apply(b)), map -> decode(map).map(to));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public Codec<A> codec() {
        return Codec.of(a -> encode(new LinkedHashMap<>(), a).map(m -> m),
                o -> o instanceof Map<?, ?> m ? decode(m) : DataResult.error(() -> "Not a map: " + o));
    }
}
