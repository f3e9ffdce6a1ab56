// Stand-in for Minecraft's IntArrayTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public record IntArrayTag(int[] value) implements Tag {
    /**
     * Returns a copy in this stub; Minecraft's IntArrayTag hands back its own array.
     */
    public int[] getAsIntArray() { return value.clone(); }

    @Override public byte getId() { return TAG_INT_ARRAY; }
    @Override public Tag copy() { return new IntArrayTag(value.clone()); }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (int v : value) out.writeInt(v);
    }

    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(value, t.value); }
    @Override public int hashCode() { return Arrays.hashCode(value); }
}
