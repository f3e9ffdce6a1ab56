// Stand-in for Minecraft's NbtIo: reads and writes a compound tag as a file of binary NBT.
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public final class NbtIo {
    private NbtIo() {}

    public static void write(CompoundTag tag, Path path) throws IOException {
        Files.createDirectories(path.toAbsolutePath().getParent());
        try (OutputStream out = Files.newOutputStream(path)) {
            write(tag, new DataOutputStream(out));
        }
    }

    /** The tag in the file, or null when there is no file. */
    public static CompoundTag read(Path path) throws IOException {
        if (!Files.exists(path)) return null;
        try (InputStream in = Files.newInputStream(path)) {
            return read(new DataInputStream(in));
        }
    }

    public static void write(CompoundTag tag, java.io.DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(java.io.DataInput in) throws IOException {
        if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound");
        in.readUTF();
        return CompoundTag.readPayload(in);
    }
}
