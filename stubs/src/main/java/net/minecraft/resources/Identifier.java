// Stand-in for Minecraft's Identifier: a namespaced id such as "adventurermod:dash".
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record Identifier(String getNamespace, String getPath) implements Comparable<Identifier> {
    /**
     * A bad id throws from parse here, where Minecraft's codec decodes it to an error result.
     */
    public static final Codec<Identifier> CODEC = Codec.STRING.xmap(Identifier::parse, Identifier::toString);
    public static final StreamCodec<ByteBuf, Identifier> STREAM_CODEC = ByteBufCodecs.STRING_UTF8.map(Identifier::parse, Identifier::toString);

    public Identifier {
        if (!getNamespace.matches("[a-z0-9_.-]+") || !getPath.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Invalid id: " + getNamespace + ":" + getPath);
        }
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    /** "ns:path", or "path" in the minecraft namespace. */
    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        // A leading colon gives an empty namespace, which throws here; Minecraft reads ":path" in
        // the minecraft namespace.
        return colon < 0 ? withDefaultNamespace(id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
    }

    /** The id, or null when the text is not a valid one. */
    public static Identifier tryParse(String id) {
        try {
            return parse(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static DataResult<Identifier> read(String id) {
        Identifier parsed = tryParse(id);
        return parsed != null ? DataResult.success(parsed) : DataResult.error(() -> "Not a valid id: " + id);
    }

    public Identifier withPrefix(String prefix) {
        return new Identifier(getNamespace, prefix + getPath);
    }

    @Override
    public int compareTo(Identifier o) {
        int c = getPath.compareTo(o.getPath);
        return c != 0 ? c : getNamespace.compareTo(o.getNamespace);
    }

    @Override
    public String toString() {
        return getNamespace + ":" + getPath;
    }
}
