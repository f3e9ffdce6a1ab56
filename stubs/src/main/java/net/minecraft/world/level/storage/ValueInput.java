// Stand-in for Minecraft's ValueInput: where an entity or block entity reads its saved values back.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.HolderLookup;

public interface ValueInput {
    /** The value under the key, decoded with the codec; empty when missing or when the codec refuses it. */
    <T> Optional<T> read(String key, Codec<T> codec);

    Optional<ValueInput> child(String key);
    ValueInput childOrEmpty(String key);

    boolean getBooleanOr(String key, boolean fallback);
    byte getByteOr(String key, byte fallback);
    int getShortOr(String key, short fallback);
    Optional<Integer> getInt(String key);
    int getIntOr(String key, int fallback);
    Optional<Long> getLong(String key);
    long getLongOr(String key, long fallback);
    float getFloatOr(String key, float fallback);
    double getDoubleOr(String key, double fallback);
    Optional<String> getString(String key);
    String getStringOr(String key, String fallback);

    HolderLookup.Provider lookup();
}
