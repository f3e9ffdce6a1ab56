// Stand-in for DataFixerUpper's DynamicOps: converts a format (NBT, JSON) to and from plain Java values
// (Map<String, Object>, List<Object>, String, Number, Boolean), on which the stand-in's codecs work.
package com.mojang.serialization;

public interface DynamicOps<T> {
    T fromJava(Object value);

    Object toJava(T value);
}
