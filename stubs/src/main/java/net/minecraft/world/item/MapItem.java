// Stand-in for Minecraft's MapItem: a filled map of an area.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;

public class MapItem extends Item {
    public MapItem(Properties properties) {
        super(properties);
    }

    /**
     * A filled map centred near (x, z). The stand-in keeps no map pixels: a map is its item with the marks
     * (map_decorations) put on it, e.g. by MapItemSavedData.addTargetDecoration.
     */
    public static ItemStack create(ServerLevel level, int x, int z, byte scale, boolean trackingPosition, boolean unlimitedTracking) {
        return new ItemStack(Items.FILLED_MAP);
    }

    /** Paints the biomes on the map: drawing, which the stand-in does not do. */
    public static void renderBiomePreviewMap(ServerLevel level, ItemStack map) {
    }
}
