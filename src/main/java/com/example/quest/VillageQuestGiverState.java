/*
 * Keeps one level's quest-giver bookkeeping in saved data: which villager UUID is the giver for
 * each village origin, which givers died and where, how dead givers were replaced, which givers
 * are lost for good, per-giver missing streaks and per-village extra nitwit progress. Village
 * origins are stored as "x,y,z" string keys built by key() and turned back into positions by
 * parseKey(). Callers reach the shared instance through get(), and every mutator that changes data
 * calls setDirty() so the data storage writes it out. Replacement links form a chain that
 * resolveCurrentGiver follows to its end.
 */
package com.example.quest;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class VillageQuestGiverState extends SavedData {

    /**
     * Village key to giver UUID; a missing key means the village has no giver yet.
     */
    private final Map<String, UUID> villageGivers;
    /**
     * Only true is ever stored, so isDead treats a missing entry as alive; replaceGiver drops the
     * old giver's entry.
     */
    private final Map<UUID, Boolean> deadGivers;
    private final HashSet<String> extraNitwitsSpawned;
    private final Map<String, Integer> nitwitsSpawnedCount;
    // Relocation tracking: maps old giver UUID -> new giver UUID
    private final Map<UUID, UUID> giverReassignments;
    // Last known position of each dead giver
    private final Map<UUID, BlockPos> deadGiverLastPos;
    // Giver chain exhausted: no further relocation possible
    private final HashSet<UUID> giversPermanentlyLost;
    // Consecutive verified-missing counts per giver.
    private final Map<UUID, Integer> verifiedMissingStreak;

    public VillageQuestGiverState() {
        this(new HashMap<>(), new HashMap<>(), new HashSet<>(), new HashMap<>(),
                new HashMap<>(), new HashMap<>(), new HashSet<>(), new HashMap<>());
    }

    private VillageQuestGiverState(Map<String, UUID> villageGivers, Map<UUID, Boolean> deadGivers,
                                   HashSet<String> extraNitwitsSpawned, Map<String, Integer> nitwitsSpawnedCount,
                                   Map<UUID, UUID> giverReassignments,
                                   Map<UUID, BlockPos> deadGiverLastPos,
                                   HashSet<UUID> giversPermanentlyLost,
                                   Map<UUID, Integer> verifiedMissingStreak) {
        // Each collection is copied into a fresh HashMap or HashSet, so the fields stay mutable
        // whatever map or set types the codec or a caller passes in.
        this.villageGivers          = new HashMap<>(villageGivers);
        this.deadGivers             = new HashMap<>(deadGivers);
        this.extraNitwitsSpawned    = new HashSet<>(extraNitwitsSpawned);
        this.nitwitsSpawnedCount    = new HashMap<>(nitwitsSpawnedCount);
        this.giverReassignments     = new HashMap<>(giverReassignments);
        this.deadGiverLastPos       = new HashMap<>(deadGiverLastPos);
        this.giversPermanentlyLost  = new HashSet<>(giversPermanentlyLost);
        this.verifiedMissingStreak  = new HashMap<>(verifiedMissingStreak);
    }

    /**
     * Map keys are written as strings, so UUIDs used as map keys go through their text form, while
     * UUID values use UUIDUtil.CODEC.
     */
    private static final Codec<UUID> UUID_STRING_CODEC =
            Codec.STRING.xmap(UUID::fromString, UUID::toString);

    /**
     * Only villageGivers and deadGivers are required; every later field is optional with an empty
     * default, so saves that lack them still load. Sets are written as lists and rebuilt as
     * HashSets.
     */
    public static final Codec<VillageQuestGiverState> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.unboundedMap(Codec.STRING, UUIDUtil.CODEC).fieldOf("villageGivers").forGetter(s -> s.villageGivers),
            Codec.unboundedMap(UUID_STRING_CODEC, Codec.BOOL).fieldOf("deadGivers").forGetter(s -> s.deadGivers),
            Codec.STRING.listOf().xmap(HashSet::new, ArrayList::new)
                    .optionalFieldOf("extraNitwitsSpawned", new HashSet<>())
                    .forGetter(s -> s.extraNitwitsSpawned),
            Codec.unboundedMap(Codec.STRING, Codec.INT)
                    .optionalFieldOf("nitwitsSpawnedCount", new HashMap<>())
                    .forGetter(s -> s.nitwitsSpawnedCount),
            Codec.unboundedMap(UUID_STRING_CODEC, UUIDUtil.CODEC)
                    .optionalFieldOf("giverReassignments", new HashMap<>())
                    .forGetter(s -> s.giverReassignments),
            Codec.unboundedMap(UUID_STRING_CODEC, BlockPos.CODEC)
                    .optionalFieldOf("deadGiverLastPos", new HashMap<>())
                    .forGetter(s -> s.deadGiverLastPos),
            UUID_STRING_CODEC.listOf().xmap(HashSet::new, ArrayList::new)
                    .optionalFieldOf("giversPermanentlyLost", new HashSet<>())
                    .forGetter(s -> s.giversPermanentlyLost),
            Codec.unboundedMap(UUID_STRING_CODEC, Codec.INT)
                    .optionalFieldOf("verifiedMissingStreak", new HashMap<>())
                    .forGetter(s -> s.verifiedMissingStreak)
    ).apply(i, (g, d, e, c, ga, dlp, gpl, vms) ->
            new VillageQuestGiverState(g, d, e, c, ga, dlp, gpl, vms)));

    public static final SavedDataType<VillageQuestGiverState> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("adventurermod", "village_quest_givers"),
            VillageQuestGiverState::new,
            CODEC,
            null
    );

    /**
     * Returns the level's existing instance, or one built by the no-argument constructor when none
     * exists, so all callers on one level share the same state.
     */
    public static VillageQuestGiverState get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    // ── Giver assignment ─────────────────────────────────────────────────────

    public UUID getGiver(BlockPos villageOrigin) {
        // Returns null when the village has no giver recorded.
        return villageGivers.get(key(villageOrigin));
    }

    public void setGiver(BlockPos villageOrigin, UUID villagerUuid) {
        villageGivers.put(key(villageOrigin), villagerUuid);
        setDirty();
    }

    public boolean hasGiver(BlockPos villageOrigin) {
        return villageGivers.containsKey(key(villageOrigin));
    }

    /**
     * Linear scan over all villages; if one UUID were stored for several villages, the match
     * depends on HashMap iteration order. Returns null when no village uses this UUID.
     */
    public BlockPos findVillageOriginByGiver(UUID villagerUuid) {
        for (Map.Entry<String, UUID> entry : villageGivers.entrySet()) {
            if (entry.getValue().equals(villagerUuid)) {
                return parseKey(entry.getKey());
            }
        }
        return null;
    }

    /**
     * This is a live view of the map's values, so later changes to villageGivers show through it.
     */
    public Collection<UUID> allGiverUuids() {
        return villageGivers.values();
    }

    /**
     * Snapshot of every stored village-origin -> giver UUID entry.
     * Used by callers that need to pair UUIDs to their village origin.
     * Keys are reconstructed BlockPos.
     */
    public java.util.Map<BlockPos, UUID> allVillageGiverEntriesByOrigin() {
        // Built fresh on each call, so callers may change the result without touching the stored
        // state.
        java.util.Map<BlockPos, UUID> out = new java.util.HashMap<>();
        for (Map.Entry<String, UUID> entry : villageGivers.entrySet()) {
            out.put(parseKey(entry.getKey()), entry.getValue());
        }
        return out;
    }

    // ── Death tracking ────────────────────────────────────────────────────────

    public void markDead(UUID villagerUuid) {
        deadGivers.put(villagerUuid, true);
        setDirty();
    }

    public boolean isDead(UUID villagerUuid) {
        return deadGivers.getOrDefault(villagerUuid, false);
    }

    // ── Relocation tracking ───────────────────────────────────────────────────

    /**
     * Record that oldGiver has been replaced by newGiver.
     * Also clears any permanently-lost mark on oldGiver.
     */
    public void recordReassignment(UUID oldGiver, UUID newGiver) {
        giverReassignments.put(oldGiver, newGiver);
        giversPermanentlyLost.remove(oldGiver);
        setDirty();
    }

    /**
     * Record the last known position of a dead giver, if one is given.
     * gameTime is currently not stored.
     */
    public void recordGiverDeath(UUID deadGiver, BlockPos lastPos, long gameTime) {
        // A null position leaves any earlier recorded position in place, yet the data is still
        // marked dirty.
        if (lastPos != null) {
            deadGiverLastPos.put(deadGiver, lastPos);
        }
        setDirty();
    }

    public BlockPos getDeadGiverLastPos(UUID deadGiver) {
        return deadGiverLastPos.get(deadGiver);
    }

    /**
     * Mark that this giver's relocation chain is exhausted.
     */
    public void markPermanentlyLost(UUID deadGiver) {
        giversPermanentlyLost.add(deadGiver);
        setDirty();
    }

    /**
     * With A reassigned to B and B marked lost, isPermanentlyLost(A) is true because the check
     * uses the chain's end, B.
     */
    public boolean isPermanentlyLost(UUID giverUuid) {
        // The end of the reassignment chain decides whether this giver is lost.
        return giverUuid != null && giversPermanentlyLost.contains(resolveCurrentGiver(giverUuid));
    }

    public UUID resolveCurrentGiver(UUID giverUuid) {
        if (giverUuid == null) return null;
        UUID current = giverUuid;
        Set<UUID> seen = new HashSet<>();
        // The seen set stops looping on cyclic links: for A to B and B to A the walk visits A,
        // then B, meets A again, and returns A.
        while (seen.add(current)) {
            UUID next = giverReassignments.get(current);
            if (next == null) return current;
            current = next;
        }
        return current;
    }

    // ── Replace dead giver ────────────────────────────────────────────────────

    public void replaceGiver(BlockPos villageOrigin, UUID oldGiver, UUID newGiver) {
        // The village now points at the new giver, the old giver's dead flag is dropped, and the
        // link old to new is added so lookups of the old UUID resolve to the new one.
        villageGivers.put(key(villageOrigin), newGiver);
        deadGivers.remove(oldGiver);
        recordReassignment(oldGiver, newGiver);
        setDirty();
    }

    // ── Extra nitwits spawn tracking ──────────────────────────────────────────

    public boolean hasSpawnedExtraNitwits(BlockPos villageOrigin) {
        return extraNitwitsSpawned.contains(key(villageOrigin));
    }

    public void markExtraNitwitsSpawned(BlockPos villageOrigin) {
        extraNitwitsSpawned.add(key(villageOrigin));
        setDirty();
    }

    public int getNitwitsSpawnedCount(BlockPos villageOrigin) {
        return nitwitsSpawnedCount.getOrDefault(key(villageOrigin), 0);
    }

    public void addNitwitsSpawnedCount(BlockPos villageOrigin, int delta) {
        // Zero or negative deltas are ignored, so the stored count never drops.
        if (delta <= 0) return;
        // merge starts a missing village at delta and otherwise adds it to the stored count.
        nitwitsSpawnedCount.merge(key(villageOrigin), delta, Integer::sum);
        setDirty();
    }

    public int getMissingStreak(UUID giverUuid) {
        return verifiedMissingStreak.getOrDefault(giverUuid, 0);
    }

    public void bumpMissingStreak(UUID giverUuid) {
        // A giver with no streak starts at 1.
        verifiedMissingStreak.merge(giverUuid, 1, Integer::sum);
        setDirty();
    }

    public void clearMissingStreak(UUID giverUuid) {
        // Data is marked dirty only when a streak was actually removed.
        if (verifiedMissingStreak.remove(giverUuid) != null) {
            setDirty();
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static String key(BlockPos pos) {
        // Position 10, 64, -3 becomes "10,64,-3"; negative values keep their minus sign, so
        // splitting on commas still gives three parts.
        return pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    private static BlockPos parseKey(String key) {
        // A key without three comma-separated integers throws here rather than returning null.
        String[] parts = key.split(",");
        return new BlockPos(
                Integer.parseInt(parts[0]),
                Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2])
        );
    }
}
