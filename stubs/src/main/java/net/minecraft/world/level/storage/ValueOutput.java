// Stand-in for Minecraft's ValueOutput: where an entity or block entity writes its saved values.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    void putBoolean(String key, boolean value);
    void putByte(String key, byte value);
    void putShort(String key, short value);
    void putInt(String key, int value);
    void putLong(String key, long value);
    void putFloat(String key, float value);
    void putDouble(String key, double value);
    void putString(String key, String value);

    /** Writes the value with the codec; a value the codec refuses is reported and left out. */
    <T> void store(String key, Codec<T> codec, T value);

    /** A nested output under the key. */
    ValueOutput child(String key);
}
