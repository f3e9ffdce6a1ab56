// Stand-in for Minecraft's MapDecorations: the marks a map item carries (a target X...), by key.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.maps.MapDecorationType;

public record MapDecorations(Map<String, Entry> decorations) {
    public static final MapDecorations EMPTY = new MapDecorations(Map.of());

    /**
     * Minecraft writes a decoration type as its registry id; this stub writes the type's fields
     * inline and reads them back into an unregistered direct holder.
     */
    private static final Codec<Holder<MapDecorationType>> TYPE_CODEC = RecordCodecBuilder.<MapDecorationType>create(i -> i.group(
            Identifier.CODEC.fieldOf("asset_id").forGetter(MapDecorationType::assetId),
            Codec.BOOL.optionalFieldOf("show_on_item_frame", true).forGetter(MapDecorationType::showOnItemFrame),
            Codec.INT.optionalFieldOf("map_color", -1).forGetter(MapDecorationType::mapColor)
    ).apply(i, MapDecorationType::new)).xmap(Holder::direct, Holder::value);

    private static final Codec<Entry> ENTRY_CODEC = RecordCodecBuilder.create(i -> i.group(
            TYPE_CODEC.fieldOf("type").forGetter(Entry::type),
            Codec.DOUBLE.fieldOf("x").forGetter(Entry::x),
            Codec.DOUBLE.fieldOf("z").forGetter(Entry::z),
            Codec.FLOAT.fieldOf("rotation").forGetter(Entry::rotation)
    ).apply(i, Entry::new));

    public static final Codec<MapDecorations> CODEC = Codec.unboundedMap(Codec.STRING, ENTRY_CODEC).xmap(MapDecorations::new, MapDecorations::decorations);

    public MapDecorations {
        decorations = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(decorations));
    }

    /** A copy with this decoration added (or replaced) under {@code id}. */
    public MapDecorations withDecoration(String id, Entry entry) {
        Map<String, Entry> out = new LinkedHashMap<>(decorations);
        out.put(id, entry);
        return new MapDecorations(out);
    }

    public record Entry(Holder<MapDecorationType> type, double x, double z, float rotation) {}
}
