// Stand-in for Minecraft's BlockHitResult: a ray that hit a block face.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
}
