// Stand-in for Minecraft's ShortTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Optional;

/**
 * valueOf always makes a new tag, where the game hands out cached tags for small values.
 */
public record ShortTag(short value) implements NumericTag {
    public static ShortTag valueOf(short value) {
        return new ShortTag(value);
    }

    @Override public byte getId() { return TAG_SHORT; }
    @Override public Tag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeShort(value); }
    @Override public Optional<Number> asNumber() { return Optional.of(value); }
}
