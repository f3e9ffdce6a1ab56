// Stand-in for DataFixerUpper's Function6.
package com.mojang.datafixers.util;

@FunctionalInterface
public interface Function6<F1, F2, F3, F4, F5, F6, R> {
    R apply(F1 f1, F2 f2, F3 f3, F4 f4, F5 f5, F6 f6);
}
