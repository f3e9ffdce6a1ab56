// Stand-in for Minecraft's UUIDUtil: a UUID as four ints.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.UUID;

public final class UUIDUtil {
    private UUIDUtil() {}

    /**
     * The decoder takes only an int[]; the game's codec also reads a list of four ints.
     */
    public static final Codec<UUID> CODEC = Codec.of(
            uuid -> DataResult.success(new int[] {
                    (int) (uuid.getMostSignificantBits() >> 32), (int) uuid.getMostSignificantBits(),
                    (int) (uuid.getLeastSignificantBits() >> 32), (int) uuid.getLeastSignificantBits()}),
            o -> o instanceof int[] a && a.length == 4
                    ? DataResult.success(new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL))
                    : DataResult.error(() -> "Not a UUID: " + o));
}
