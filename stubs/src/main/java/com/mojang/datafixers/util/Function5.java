// Stand-in for DataFixerUpper's Function5.
package com.mojang.datafixers.util;

@FunctionalInterface
public interface Function5<F1, F2, F3, F4, F5, R> {
    R apply(F1 f1, F2 f2, F3 f3, F4 f4, F5 f5);
}
