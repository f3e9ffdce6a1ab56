/*
 * Keeps four UUID-keyed maps in the world's saved data: giver positions, accepted-quest counts,
 * idle start times and retirement times. The codec writes UUIDs as strings and decodes any missing
 * map as empty. Each put marks the data dirty. Each remove does so only when a key was actually
 * present, so a no-op remove causes no save. The snapshot getters return copies, so callers that
 * edit them leave the stored maps unchanged.
 */
package com.example.quest;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Persisted store for the random-quest-giver maps kept by
 * {@link RandomQuestGiverTracker}, saved as {@link SavedData} with the world
 * so they survive a restart.
 */
public class RandomGiverPersistentState extends SavedData
{
	private final Map<UUID, BlockPos> activeGivers;
	private final Map<UUID, Integer> acceptedCounts;
	private final Map<UUID, Long> idleSince;
	private final Map<UUID, Long> retiredAt;

	public RandomGiverPersistentState()
	{
		this(new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>());
	}

	private RandomGiverPersistentState(Map<UUID, BlockPos> activeGivers, Map<UUID, Integer> acceptedCounts,
		Map<UUID, Long> idleSince, Map<UUID, Long> retiredAt)
	{
		// Copies each map so this object owns mutable maps that are independent of the arguments,
		// which lets put and remove work after decoding.
		this.activeGivers = new HashMap<>(activeGivers);
		this.acceptedCounts = new HashMap<>(acceptedCounts);
		this.idleSince = new HashMap<>(idleSince);
		this.retiredAt = new HashMap<>(retiredAt);
	}

	/**
	 * UUIDs become their standard string form when used as map keys; a malformed key string makes
	 * UUID.fromString throw during decode.
	 */
	private static final Codec<UUID> UUID_STRING_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);

	public static final Codec<RandomGiverPersistentState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		Codec.unboundedMap(UUID_STRING_CODEC, BlockPos.CODEC).optionalFieldOf("activeGivers", new HashMap<>()).forGetter(s -> s.activeGivers),
		Codec.unboundedMap(UUID_STRING_CODEC, Codec.INT).optionalFieldOf("acceptedCounts", new HashMap<>()).forGetter(s -> s.acceptedCounts),
		Codec.unboundedMap(UUID_STRING_CODEC, Codec.LONG).optionalFieldOf("idleSince", new HashMap<>()).forGetter(s -> s.idleSince),
		Codec.unboundedMap(UUID_STRING_CODEC, Codec.LONG).optionalFieldOf("retiredAt", new HashMap<>()).forGetter(s -> s.retiredAt)
	).apply(instance, RandomGiverPersistentState::new));

	/**
	 * The no-argument constructor supplies an empty store when the world has no saved entry under
	 * this identifier.
	 */
	public static final SavedDataType<RandomGiverPersistentState> TYPE =
		new SavedDataType<>(
			Identifier.fromNamespaceAndPath("adventurermod", "random_quest_givers"),
			RandomGiverPersistentState::new,
			CODEC,
			null
		);

	public static RandomGiverPersistentState get(ServerLevel level)
	{
		// Returns the level's existing instance or creates and registers one, so repeated calls
		// share the same object and its dirty flag.
		return level.getDataStorage().computeIfAbsent(TYPE);
	}

	public Map<UUID, BlockPos> snapshotActiveGivers()
	{
		return new HashMap<>(activeGivers);
	}

	public Map<UUID, Integer> snapshotAcceptedCounts()
	{
		return new HashMap<>(acceptedCounts);
	}

	public Map<UUID, Long> snapshotIdleSince()
	{
		return new HashMap<>(idleSince);
	}

	public Map<UUID, Long> snapshotRetiredAt()
	{
		return new HashMap<>(retiredAt);
	}

	public void putActiveGiver(UUID uuid, BlockPos pos)
	{
		activeGivers.put(uuid, pos);
		setDirty();
	}

	public void removeActiveGiver(UUID uuid)
	{
		if (activeGivers.remove(uuid) != null)
		{
			setDirty();
		}
	}

	public void putAcceptedCount(UUID uuid, int count)
	{
		acceptedCounts.put(uuid, count);
		setDirty();
	}

	public void removeAcceptedCount(UUID uuid)
	{
		if (acceptedCounts.remove(uuid) != null)
		{
			setDirty();
		}
	}

	/**
	 * gameTime is the level's game time in ticks, the same clock the tracker compares against its
	 * idle timeout.
	 */
	public void putIdleSince(UUID uuid, long gameTime)
	{
		idleSince.put(uuid, gameTime);
		setDirty();
	}

	public void removeIdleSince(UUID uuid)
	{
		if (idleSince.remove(uuid) != null)
		{
			setDirty();
		}
	}

	public void putRetiredAt(UUID uuid, long gameTime)
	{
		retiredAt.put(uuid, gameTime);
		setDirty();
	}
}
