// Stand-in for Minecraft's EntityHitResult: a ray that hit an entity.
package net.minecraft.world.phys;

public class EntityHitResult extends HitResult {
}
