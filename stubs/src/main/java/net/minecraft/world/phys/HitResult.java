// Stand-in for Minecraft's HitResult: where a ray hit.
package net.minecraft.world.phys;

public abstract class HitResult {
}
