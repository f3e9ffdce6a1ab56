package com.example.quest;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Persistent map of villager UUID → the UUID of the entity currently
 * serving as their quest marker, so the links survive server restarts.
 */
public class MarkerLinkState extends SavedData {

    /** villager UUID → marker entity UUID */
    private final Map<UUID, UUID> links;

    public MarkerLinkState() {
        this(new HashMap<>());
    }

    private MarkerLinkState(Map<UUID, UUID> links) {
        // Copied defensively so the codec-deserialized map (which may be
        // backed by an immutable collection) is safe to mutate later.
        this.links = new HashMap<>(links);
    }

    // ─────────────────────────────────────────────────────────────
    // Codec
    // ─────────────────────────────────────────────────────────────

    private static final Codec<UUID> UUID_KEY_CODEC =
            Codec.STRING.xmap(UUID::fromString, UUID::toString);

    /**
     * Keys go through a string codec because the map's keys are serialized as strings. A malformed
     * key string makes UUID::fromString throw while decoding.
     */
    public static final Codec<MarkerLinkState> CODEC =
            RecordCodecBuilder.create(instance -> instance.group(
                    Codec.unboundedMap(UUID_KEY_CODEC, UUIDUtil.CODEC)
                            .fieldOf("links").forGetter(s -> s.links)
            ).apply(instance, MarkerLinkState::new));

    /**
     * The identifier names this saved data in level storage. MarkerLinkState::new supplies the
     * empty state used when nothing is saved yet.
     */
    public static final SavedDataType<MarkerLinkState> TYPE =
            new SavedDataType<>(
                    Identifier.fromNamespaceAndPath("adventurermod", "quest_marker_links"),
                    MarkerLinkState::new,
                    CODEC,
                    null
            );

    /**
     * Returns the stored instance or creates an empty one. Storage belongs to the given level, so
     * each level keeps its own links.
     */
    public static MarkerLinkState get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    // ─────────────────────────────────────────────────────────────
    // Mutations
    // ─────────────────────────────────────────────────────────────

    /** Defensive copy so callers mutating the returned map don't bypass setDirty(). */
    public Map<UUID, UUID> snapshot() {
        return new HashMap<>(links);
    }

    /**
     * Replaces any previous marker for the villager and always marks the state dirty.
     */
    public void put(UUID villagerUuid, UUID markerUuid) {
        links.put(villagerUuid, markerUuid);
        setDirty();
    }

    public void remove(UUID villagerUuid) {
        // Marks dirty only when an entry was actually removed, so removing an unknown villager
        // triggers no save.
        if (links.remove(villagerUuid) != null) setDirty();
    }
}
