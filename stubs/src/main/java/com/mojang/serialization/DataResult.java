// Stand-in for DataFixerUpper's DataResult: a value, or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String message;

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // The supplier is called at once here, while DataFixerUpper keeps it and calls it only
        // when the message is read.
        return new DataResult<>(null, message.get());
    }

    public boolean isSuccess() { return message == null; }
    public boolean isError() { return message != null; }
    public Optional<R> result() { return Optional.ofNullable(isSuccess() ? value : null); }
    public Optional<String> error() { return Optional.ofNullable(message); }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) onError.accept(message);
        return result();
    }

    public R getOrThrow() {
        if (isError()) throw new IllegalStateException(message);
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return isSuccess() ? success(f.apply(value)) : new DataResult<>(null, message);
    }

    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> f) {
        return isSuccess() ? f.apply(value) : new DataResult<>(null, message);
    }
}
