// Stand-in for Minecraft's Fluids: the vanilla fluids.
package net.minecraft.world.level.material;

import net.minecraft.resources.Identifier;

/**
 * Lacks Minecraft's flowing water and flowing lava fluids.
 */
public final class Fluids {
    private Fluids() {}

    public static final Fluid EMPTY = new Fluid(Identifier.withDefaultNamespace("empty"));
    public static final Fluid WATER = new Fluid(Identifier.withDefaultNamespace("water"));
    public static final Fluid LAVA = new Fluid(Identifier.withDefaultNamespace("lava"));
}
