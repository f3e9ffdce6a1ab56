// Stand-in for DataFixerUpper's Codec: encodes values to a format through DynamicOps and decodes them back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    /** Encodes to a plain Java value (see {@link DynamicOps}). */
    DataResult<Object> write(A value);

    /** Decodes from a plain Java value (see {@link DynamicOps}). */
    DataResult<A> read(Object value);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return write(value).map(ops::fromJava);
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return read(ops.toJava(input));
    }

    static <A> Codec<A> of(Function<A, DataResult<Object>> writer, Function<Object, DataResult<A>> reader) {
        return new Codec<>() {
            @Override public DataResult<Object> write(A value) { return writer.apply(value); }
            @Override public DataResult<A> read(Object value) { return reader.apply(value); }
        };
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(b -> write(from.apply(b)), o -> read(o).map(to));
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((map, value) -> write(value).map(o -> { map.put(name, o); return map; }),
                map -> map.containsKey(name) ? read(map.get(name)) : DataResult.error(() -> "No key " + name));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of((map, value) -> value.isEmpty() ? DataResult.success(map) : write(value.get()).map(o -> { map.put(name, o); return map; }),
                map -> map.containsKey(name) ? read(map.get(name)).map(Optional::of) : DataResult.success(Optional.empty()));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        // DataFixerUpper leaves the field out when the value equals the default; this stub always
        // writes it.
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), Optional::of);
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            List<Object> out = new ArrayList<>();
            for (A a : list) {
                DataResult<Object> r = write(a);
                if (r.isError()) return r;
                out.add(r.getOrThrow());
            }
            return DataResult.success(out);
        }, o -> {
            if (!(o instanceof List<?> in)) return DataResult.error(() -> "Not a list: " + o);
            List<A> out = new ArrayList<>();
            for (Object e : in) {
                DataResult<A> r = read(e);
                // Here the first element that fails to decode ends the read with no partial list,
                // where DataFixerUpper keeps decoding and returns the elements it read as a
                // partial result.
                if (r.isError()) return DataResult.error(() -> r.error().get());
                out.add(r.getOrThrow());
            }
            return DataResult.success(out);
        });
    }

    /** Keys are written as strings. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(map -> {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<K, V> e : map.entrySet()) {
                DataResult<Object> k = keyCodec.write(e.getKey());
                DataResult<Object> v = valueCodec.write(e.getValue());
                if (k.isError()) return k;
                if (v.isError()) return v;
                out.put(String.valueOf(k.getOrThrow()), v.getOrThrow());
            }
            return DataResult.success(out);
        }, o -> {
            if (!(o instanceof Map<?, ?> in)) return DataResult.error(() -> "Not a map: " + o);
            Map<K, V> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : in.entrySet()) {
                DataResult<K> k = keyCodec.read(e.getKey());
                DataResult<V> v = valueCodec.read(e.getValue());
                if (k.isError()) return DataResult.error(() -> k.error().get());
                if (v.isError()) return DataResult.error(() -> v.error().get());
                out.put(k.getOrThrow(), v.getOrThrow());
            }
            return DataResult.success(out);
        });
    }

    private static <N> Codec<N> number(String kind, Function<Number, N> convert) {
        return of(n -> DataResult.success(n), o -> o instanceof Number n ? DataResult.success(convert.apply(n))
                : o instanceof Boolean b && kind.equals("int") ? DataResult.success(convert.apply(b ? 1 : 0))
                : DataResult.error(() -> "Not a " + kind + ": " + o));
    }

    Codec<Integer> INT = number("int", Number::intValue);
    Codec<Long> LONG = number("long", Number::longValue);
    Codec<Float> FLOAT = number("float", Number::floatValue);
    Codec<Double> DOUBLE = number("double", Number::doubleValue);
    Codec<String> STRING = of(s -> DataResult.success(s), o -> o instanceof String s ? DataResult.success(s) : DataResult.error(() -> "Not a string: " + o));
    Codec<Boolean> BOOL = of(b -> DataResult.success(b), o -> o instanceof Boolean b ? DataResult.success(b)
            : o instanceof Number n ? DataResult.success(n.intValue() != 0) : DataResult.error(() -> "Not a boolean: " + o));
}
