// Stand-in for Minecraft's DeltaTracker: how far the current frame is between two game ticks.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** A frame drawn exactly on a tick. */
    DeltaTracker ZERO = runsNormally -> 0.0F;
}
