// Stand-in for Minecraft's ItemModels: the item model types by id, as named by "type" in an item's model JSON.
package net.minecraft.client.renderer.item;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;

public final class ItemModels {
    private ItemModels() {}

    public static final BiMap<Identifier, MapCodec<? extends ItemModel.Unbaked>> ID_MAPPER = HashBiMap.create();
}
