// Stand-in for Minecraft's MapDecorationTypes: the vanilla map marks the mod uses.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class MapDecorationTypes {
    private MapDecorationTypes() {}

    /**
     * A direct, unregistered holder here; Minecraft's is a reference in the map decoration
     * registry.
     */
    public static final Holder<MapDecorationType> TARGET_X = Holder.direct(new MapDecorationType(Identifier.withDefaultNamespace("target_x"), true, -1));
}
