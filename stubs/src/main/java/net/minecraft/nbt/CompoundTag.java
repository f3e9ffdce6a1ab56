// Stand-in for Minecraft's CompoundTag: named tags, with typed and Optional getters.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = Codec.of(
            tag -> DataResult.success(NbtOps.INSTANCE.toJava(tag)),
            o -> NbtOps.INSTANCE.fromJava(o) instanceof CompoundTag c ? DataResult.success(c) : DataResult.error(() -> "Not a compound: " + o));

    /**
     * Keys keep their insertion order here, which fixes the order of keySet and write; Minecraft's
     * map keeps no order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /**
     * A null tag is stored here, whereas Minecraft's put throws for one.
     */
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void putByte(String key, byte v) { put(key, ByteTag.valueOf(v)); }
    public void putShort(String key, short v) { put(key, ShortTag.valueOf(v)); }
    public void putInt(String key, int v) { put(key, IntTag.valueOf(v)); }
    public void putLong(String key, long v) { put(key, LongTag.valueOf(v)); }
    public void putFloat(String key, float v) { put(key, FloatTag.valueOf(v)); }
    public void putDouble(String key, double v) { put(key, DoubleTag.valueOf(v)); }
    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }
    public void putBoolean(String key, boolean v) { put(key, ByteTag.valueOf((byte) (v ? 1 : 0))); }

    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public void remove(String key) { tags.remove(key); }
    public Set<String> keySet() { return tags.keySet(); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    private Optional<Number> number(String key) {
        Tag t = tags.get(key);
        return t == null ? Optional.empty() : t.asNumber();
    }

    public Optional<Byte> getByte(String key) { return number(key).map(Number::byteValue); }
    public Optional<Short> getShort(String key) { return number(key).map(Number::shortValue); }
    public Optional<Integer> getInt(String key) { return number(key).map(Number::intValue); }
    public Optional<Long> getLong(String key) { return number(key).map(Number::longValue); }
    public Optional<Float> getFloat(String key) { return number(key).map(Number::floatValue); }
    public Optional<Double> getDouble(String key) { return number(key).map(Number::doubleValue); }
    public Optional<Boolean> getBoolean(String key) { return number(key).map(n -> n.byteValue() != 0); }

    public byte getByteOr(String key, byte fallback) { return getByte(key).orElse(fallback); }
    public short getShortOr(String key, short fallback) { return getShort(key).orElse(fallback); }
    public int getIntOr(String key, int fallback) { return getInt(key).orElse(fallback); }
    public long getLongOr(String key, long fallback) { return getLong(key).orElse(fallback); }
    public float getFloatOr(String key, float fallback) { return getFloat(key).orElse(fallback); }
    public double getDoubleOr(String key, double fallback) { return getDouble(key).orElse(fallback); }
    public boolean getBooleanOr(String key, boolean fallback) { return getBoolean(key).orElse(fallback); }

    public Optional<String> getString(String key) {
        Tag t = tags.get(key);
        return t == null ? Optional.empty() : t.asString();
    }

    public String getStringOr(String key, String fallback) { return getString(key).orElse(fallback); }

    public Optional<CompoundTag> getCompound(String key) {
        Tag t = tags.get(key);
        return t == null ? Optional.empty() : t.asCompound();
    }

    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }

    public Optional<ListTag> getList(String key) {
        Tag t = tags.get(key);
        return t == null ? Optional.empty() : t.asList();
    }

    /** Copies every tag of {@code other} into this one. */
    public CompoundTag merge(CompoundTag other) {
        // A nested compound replaces the one under the same key here; Minecraft merges two
        // compounds under one key recursively.
        other.tags.forEach((k, v) -> tags.put(k, v.copy()));
        return this;
    }

    @Override public byte getId() { return TAG_COMPOUND; }
    @Override public Optional<CompoundTag> asCompound() { return Optional.of(this); }

    @Override
    public CompoundTag copy() {
        return new CompoundTag().merge(this);
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    static CompoundTag readPayload(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        byte type;
        // No size or depth limit is checked while reading, unlike Minecraft, which counts both
        // against an accounter.
        while ((type = in.readByte()) != TAG_END) {
            String key = in.readUTF();
            tag.put(key, Tag.read(type, in));
        }
        return tag;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * This prints the Java form of the map, not the SNBT text that Minecraft prints.
     */
    @Override public String toString() { return NbtOps.INSTANCE.toJava(this).toString(); }
}
