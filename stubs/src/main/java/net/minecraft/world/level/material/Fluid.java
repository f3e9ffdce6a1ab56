// Stand-in for Minecraft's Fluid: a kind of fluid (water, lava), known by its id.
package net.minecraft.world.level.material;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public class Fluid {
    private final Identifier id;

    public Fluid(Identifier id) {
        this.id = id;
    }

    public boolean is(TagKey<Fluid> tag) {
        return tag.contains(id);
    }

    public FluidState defaultFluidState() {
        return new FluidState(this);
    }

    @Override
    public String toString() { return id.toString(); }
}
