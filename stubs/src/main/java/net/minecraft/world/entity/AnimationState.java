// Stand-in for Minecraft's AnimationState: whether a client animation runs, and since which tick.
package net.minecraft.world.entity;

public class AnimationState {
    private int startTick = Integer.MIN_VALUE;

    public void start(int tickCount) { startTick = tickCount; }

    public void startIfStopped(int tickCount) { if (!isStarted()) start(tickCount); }

    public void animateWhen(boolean condition, int tickCount) {
        if (condition) startIfStopped(tickCount); else stop();
    }

    public void stop() { startTick = Integer.MIN_VALUE; }
    public boolean isStarted() { return startTick != Integer.MIN_VALUE; }
    public int getStartTick() { return startTick; }

    /** Takes the other state's start (a render state copies its entity's). */
    public void copyFrom(AnimationState other) { startTick = other.startTick; }
}
