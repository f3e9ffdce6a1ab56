/*
 * Stores one SoupCauldronState per block position for a level in the level's data storage. A codec
 * saves the map as a list of position and state entries and rebuilds it on load. Positions are
 * made immutable before being used as keys. getOrCreate and remove mark the data dirty only when
 * the map actually changes; changes made inside a returned state are not flagged here.
 */
package com.example;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class SoupCauldronSavedData extends SavedData {

    private static final Identifier DATA_NAME = Identifier.fromNamespaceAndPath("adventurermod", "soup_cauldrons");

    /**
     * Keys are immutable copies, so a mutable position altered later cannot corrupt a lookup.
     */
    private final Map<BlockPos, SoupCauldronState> states = new HashMap<>();

    // Pairs a position with its cauldron state so the map can be serialized as a list
    private record Entry(BlockPos pos, SoupCauldronState state) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BlockPos.CODEC.fieldOf("pos").forGetter(Entry::pos),
                SoupCauldronState.CODEC.fieldOf("state").forGetter(Entry::state)
        ).apply(instance, Entry::new));
    }

    /**
     * Decoding builds a fresh instance from the entries; encoding order follows HashMap iteration.
     */
    private static final Codec<SoupCauldronSavedData> CODEC =
            Entry.CODEC.listOf().xmap(
                    entries -> {
                        SoupCauldronSavedData data = new SoupCauldronSavedData();
                        for (Entry e : entries) data.states.put(e.pos(), e.state());
                        return data;
                    },
                    data -> data.states.entrySet().stream()
                            .map(e -> new Entry(e.getKey(), e.getValue()))
                            .toList()
            );

    public static final SavedDataType<SoupCauldronSavedData> TYPE =
            new SavedDataType<>(DATA_NAME, SoupCauldronSavedData::new, CODEC, null);

    /**
     * When nothing is stored yet, computeIfAbsent builds an empty instance through TYPE.
     */
    public static SoupCauldronSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    public Optional<SoupCauldronState> get(BlockPos pos) {
        return Optional.ofNullable(states.get(pos.immutable()));
    }

    public SoupCauldronState getOrCreate(BlockPos pos) {
        // setDirty sits inside the lambda, so it runs only when a new state is created.
        return states.computeIfAbsent(pos.immutable(), p -> {
            setDirty();
            return new SoupCauldronState();
        });
    }

    public void remove(BlockPos pos) {
        if (states.remove(pos.immutable()) != null) {
            setDirty();
        }
    }

    /**
     * Returns the live map; edits through it bypass setDirty.
     */
    public Map<BlockPos, SoupCauldronState> all() {
        return states;
    }
}
