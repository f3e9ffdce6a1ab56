// Stand-in for DataFixerUpper's Function12.
package com.mojang.datafixers.util;

@FunctionalInterface
public interface Function12<F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, R> {
    R apply(F1 f1, F2 f2, F3 f3, F4 f4, F5 f5, F6 f6, F7 f7, F8 f8, F9 f9, F10 f10, F11 f11, F12 f12);
}
