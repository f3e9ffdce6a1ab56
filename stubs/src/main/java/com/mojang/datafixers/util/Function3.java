// Stand-in for DataFixerUpper's Function3.
package com.mojang.datafixers.util;

@FunctionalInterface
public interface Function3<F1, F2, F3, R> {
    R apply(F1 f1, F2 f2, F3 f3);
}
