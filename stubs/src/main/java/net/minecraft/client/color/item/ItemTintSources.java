// Stand-in for Minecraft's ItemTintSources: the tint source types by id, as named by "type" in an item model's tints.
package net.minecraft.client.color.item;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;

public final class ItemTintSources {
    private ItemTintSources() {}

    public static final BiMap<Identifier, MapCodec<? extends ItemTintSource>> ID_MAPPER = HashBiMap.create();
}
