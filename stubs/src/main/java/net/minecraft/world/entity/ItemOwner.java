// Stand-in for Minecraft's ItemOwner: something that holds or shows an item in a level (for item models).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public interface ItemOwner {
    <L extends Level> L level();

    Vec3 position();

    float getVisualRotationYInDegrees();
}
