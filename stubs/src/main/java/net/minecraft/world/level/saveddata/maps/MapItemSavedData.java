// Stand-in for Minecraft's MapItemSavedData: a map's data; here the marks it carries.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.level.saveddata.SavedData;

public class MapItemSavedData extends SavedData {
    /** Marks the position on the map item (in its map_decorations component) under the key. */
    public static void addTargetDecoration(ItemStack stack, BlockPos pos, String key, Holder<MapDecorationType> type) {
        MapDecorations decorations = stack.getOrDefault(DataComponents.MAP_DECORATIONS, MapDecorations.EMPTY);
        stack.set(DataComponents.MAP_DECORATIONS, decorations.withDecoration(key, new MapDecorations.Entry(type, pos.getX(), pos.getZ(), 180.0F)));
    }
}
