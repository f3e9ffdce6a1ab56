// Stand-in for Minecraft's ScheduledTickAccess: a level that blocks may schedule ticks in (no ticks are scheduled here).
package net.minecraft.world.level;

public interface ScheduledTickAccess {
}
