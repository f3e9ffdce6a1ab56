// Stand-in for Minecraft's FriendlyByteBuf: a netty buffer with the game's var-ints, strings, enums and NBT.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.DuplicatedByteBuf;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public static void writeUtf(ByteBuf buf, String s) {
        // There is no length limit here; Minecraft's refuses strings over 32767 characters on both
        // write and read.
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String readUtf(ByteBuf buf) {
        byte[] bytes = new byte[readVarInt(buf)];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        writeVarInt(this, value);
        return this;
    }

    public int readVarInt() {
        return readVarInt(this);
    }

    public FriendlyByteBuf writeUtf(String s) {
        writeUtf(this, s);
        return this;
    }

    public String readUtf() {
        return readUtf(this);
    }

    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    /** A boolean says whether a tag follows. */
    public static void writeNbt(ByteBuf buf, CompoundTag tag) {
        // The boolean is this stub's own format: Minecraft writes a null tag as an end tag
        // instead, so these bytes differ from the game's.
        buf.writeBoolean(tag != null);
        if (tag != null) {
            try (ByteBufOutputStream out = new ByteBufOutputStream(buf)) {
                NbtIo.write(tag, out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static CompoundTag readNbt(ByteBuf buf) {
        if (!buf.readBoolean()) return null;
        try (ByteBufInputStream in = new ByteBufInputStream(buf)) {
            // No size quota here, unlike Minecraft's read, which limits the tag through an
            // NbtAccounter.
            return NbtIo.read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        writeNbt(this, tag);
        return this;
    }

    public CompoundTag readNbt() {
        return readNbt(this);
    }
}
