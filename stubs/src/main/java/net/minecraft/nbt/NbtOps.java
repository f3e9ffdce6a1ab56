// Stand-in for Minecraft's NbtOps: converts NBT tags to and from the plain Java values the codecs use.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override
    public Tag fromJava(Object value) {
        if (value instanceof Tag t) return t;
        if (value instanceof String s) return StringTag.valueOf(s);
        if (value instanceof Boolean b) return ByteTag.valueOf((byte) (b ? 1 : 0));
        if (value instanceof Byte n) return ByteTag.valueOf(n);
        if (value instanceof Short n) return ShortTag.valueOf(n);
        if (value instanceof Integer n) return IntTag.valueOf(n);
        if (value instanceof Long n) return LongTag.valueOf(n);
        if (value instanceof Float n) return FloatTag.valueOf(n);
        if (value instanceof Double n) return DoubleTag.valueOf(n);
        if (value instanceof int[] a) return new IntArrayTag(a.clone());
        if (value instanceof List<?> list) {
            ListTag tag = new ListTag();
            for (Object o : list) tag.add(fromJava(o));
            return tag;
        }
        if (value instanceof Map<?, ?> map) {
            CompoundTag tag = new CompoundTag();
            map.forEach((k, v) -> tag.put(String.valueOf(k), fromJava(v)));
            return tag;
        }
        // byte[] and long[] values also land here and throw, whereas Minecraft's NbtOps turns them
        // into byte and long array tags.
        throw new IllegalArgumentException("No NBT form for " + value);
    }

    @Override
    public Object toJava(Tag tag) {
        if (tag instanceof CompoundTag c) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String k : c.keySet()) map.put(k, toJava(c.get(k)));
            return map;
        }
        if (tag instanceof ListTag l) {
            List<Object> list = new ArrayList<>();
            for (Tag t : l) list.add(toJava(t));
            return list;
        }
        if (tag instanceof IntArrayTag a) return a.getAsIntArray();
        if (tag instanceof StringTag s) return s.value();
        return tag.asNumber().orElseThrow();
    }
}
