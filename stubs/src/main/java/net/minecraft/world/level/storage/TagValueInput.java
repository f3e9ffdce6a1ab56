// Stand-in for Minecraft's TagValueInput: a ValueInput that reads a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public class TagValueInput implements ValueInput {
    private final ProblemReporter reporter;
    private final HolderLookup.Provider registries;
    private final DynamicOps<Tag> ops;
    private final CompoundTag input;

    private TagValueInput(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag input) {
        this.reporter = reporter;
        this.registries = registries;
        this.ops = registries.createSerializationContext(NbtOps.INSTANCE);
        this.input = input;
    }

    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag tag) {
        return new TagValueInput(reporter, registries, tag);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = input.get(key);
        if (tag == null) return Optional.empty();
        return codec.parse(ops, tag).resultOrPartial(error -> reporter.report("Failed to read " + key + ": " + error));
    }

    @Override
    public Optional<ValueInput> child(String key) {
        // The child shares this reporter; Minecraft gives it a child path, so problems name the
        // nested key.
        return input.getCompound(key).map(c -> new TagValueInput(reporter, registries, c));
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return child(key).orElseGet(() -> new TagValueInput(reporter, registries, new CompoundTag()));
    }

    @Override public boolean getBooleanOr(String key, boolean fallback) { return input.getBooleanOr(key, fallback); }
    @Override public byte getByteOr(String key, byte fallback) { return input.getByteOr(key, fallback); }
    @Override public int getShortOr(String key, short fallback) { return input.getShortOr(key, fallback); }
    @Override public Optional<Integer> getInt(String key) { return input.getInt(key); }
    @Override public int getIntOr(String key, int fallback) { return input.getIntOr(key, fallback); }
    @Override public Optional<Long> getLong(String key) { return input.getLong(key); }
    @Override public long getLongOr(String key, long fallback) { return input.getLongOr(key, fallback); }
    @Override public float getFloatOr(String key, float fallback) { return input.getFloatOr(key, fallback); }
    @Override public double getDoubleOr(String key, double fallback) { return input.getDoubleOr(key, fallback); }
    @Override public Optional<String> getString(String key) { return input.getString(key); }
    @Override public String getStringOr(String key, String fallback) { return input.getStringOr(key, fallback); }
    @Override public HolderLookup.Provider lookup() { return registries; }
}
