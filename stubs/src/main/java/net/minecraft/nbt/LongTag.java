// Stand-in for Minecraft's LongTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Optional;

/**
 * valueOf always makes a new tag, where the game hands out cached tags for small values.
 */
public record LongTag(long value) implements NumericTag {
    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }

    @Override public byte getId() { return TAG_LONG; }
    @Override public Tag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(value); }
    @Override public Optional<Number> asNumber() { return Optional.of(value); }
}
