/*
 * Holds a concurrent static map from cauldron position to soup color; a position is active exactly
 * while it has an entry, and unknown positions read as opaque white.
 */
package com.example.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;

/**
 * Client-side presence + color map for soup cauldrons.
 */
public class SoupCauldronClientState {

    private static final Map<BlockPos, Integer> COLORS = new ConcurrentHashMap<>();

    public static void set(BlockPos pos, int color) {
        // Keys are stored via immutable(), so later changes to a mutable position passed in cannot
        // alter the stored key.
        COLORS.put(pos.immutable(), color);
    }

    public static void clear(BlockPos pos) {
        COLORS.remove(pos.immutable());
    }

    public static void reset() {
        COLORS.clear();
    }

    public static boolean isActive(BlockPos pos) {
        return COLORS.containsKey(pos);
    }

    public static int getColor(BlockPos pos) {
        Integer c = COLORS.get(pos);
        return c != null ? c : 0xFFFFFFFF; // white
    }
}
