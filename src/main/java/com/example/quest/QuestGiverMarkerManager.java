package com.example.quest;

import com.example.PlayerData;
import com.example.PlayerDataManager;
import com.mojang.math.Transformation;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Marker system for quest givers.
 * <p>
 * A marker is an item-display entity riding the villager, so it follows the
 * villager without any server-side refresh.
 * <p>
 * Visibility is per player: players who don't need a quest from the giver get
 * a remove packet for the marker, and {@link #refreshVisibility(ServerPlayer, UUID)}
 * re-sends or hides it when that changes.
 * <p>
 * Marker links are persisted in {@link MarkerLinkState} so that, after a
 * reload, {@link #spawnMarker} can still detect an existing marker instead of
 * spawning a second display.
 * <p>
 * The marker's offset and size come from {@link #MARKER_TRANSFORM}.
 */
public final class QuestGiverMarkerManager {
	/**
	 * Green bundle icon for story quest givers, created lazily on first use.
	 */
	private static ItemStack storyIconTemplate;

	/**
	 * Returns the shared template itself, not a copy. spawnMarker copies it before giving it to a
	 * display.
	 */
	private static ItemStack storyIcon() {
		if (storyIconTemplate == null) {
			storyIconTemplate = new ItemStack(Items.DYED_BUNDLE.pick(DyeColor.GREEN));
		}
		return storyIconTemplate;
	}

	/**
	 * Yellow bundle icon for random quest givers, created lazily on first use.
	 */
	private static ItemStack randomIconTemplate;

	private static ItemStack randomIcon() {
		if (randomIconTemplate == null) {
			randomIconTemplate = new ItemStack(Items.DYED_BUNDLE.pick(DyeColor.YELLOW));
		}
		return randomIconTemplate;
	}

	/**
	 * Purple bundle icon, created lazily on first use.
	 */
	private static ItemStack purpleIconTemplate;

	private static ItemStack purpleIcon() {
		if (purpleIconTemplate == null) {
			purpleIconTemplate = new ItemStack(Items.DYED_BUNDLE.pick(DyeColor.PURPLE));
		}
		return purpleIconTemplate;
	}

	/**
	 * Applied to the display, which rides the villager: lifted 0.85 blocks, drawn at half scale
	 * (0.5 on each axis), with no rotation.
	 */
	private static final Transformation MARKER_TRANSFORM = new Transformation(
			new Vector3f(0.0f, 0.85f, 0.0f),
			new Quaternionf(),
			new Vector3f(0.5f, 0.5f, 0.5f),
			new Quaternionf()
	);

	/**
	 * Links between marker display entities and the villagers they ride.
	 */
	private static final Map<UUID, UUID> markerToVillager = new HashMap<>();
	/**
	 * Inverse of markerToVillager. Every place that links or unlinks a marker writes both maps,
	 * and spawnMarker, reconcileGiverMarker and refreshVisibility only look up this one.
	 */
	private static final Map<UUID, UUID> villagerToMarker = new HashMap<>();

	/**
	 * Levels whose persisted marker links have been merged into the in-memory
	 * maps this session. Keyed by identity so each loaded world is handled once.
	 */
	private static final Set<ServerLevel> loadedLevels = Collections.newSetFromMap(new IdentityHashMap<>());

	private QuestGiverMarkerManager() {
	}

	/**
	 * Ensure this level's persisted marker links are loaded into the in-memory
	 * tracking maps. Idempotent — runs once per level per session. Called from
	 * every marker API (spawn, reconcile, remove, refresh) so a stale in-memory
	 * map after a server restart can't double-spawn or miss a removal.
	 */
	private static void ensureLoaded(ServerLevel level) {
		// add() returns false when the level is already present. The level is marked before the
		// persisted state is read, so this merge runs at most once per level object.
		if (!loadedLevels.add(level)) {
			return;
		}
		MarkerLinkState state = MarkerLinkState.get(level);
		for (Map.Entry<UUID, UUID> entry : state.snapshot().entrySet()) {
			// putIfAbsent so live in-memory links are never overwritten by
			// stale persisted data mid-session.
			villagerToMarker.putIfAbsent(entry.getKey(), entry.getValue());
			markerToVillager.putIfAbsent(entry.getValue(), entry.getKey());
		}
	}

	/**
	 * Register the start tracking event to enable per-player marker visibility.
	 * <p>
	 * When a player starts tracking a marker entity, this handler checks
	 * whether that player should actually see the marker. If not, it sends a
	 * packet removing the entity from their client.
	 */
	public static void register() {
		// Fabric fires this after the entity's spawn packet has gone to the player. The remove
		// packet undoes that on the client only, while the server keeps tracking the marker so
		// refreshVisibility can add it back later.
		EntityTrackingEvents.START_TRACKING.register((entity, player) -> {
			// We only care when the tracked entity is one of our markers.
			UUID villagerUuid = markerToVillager.get(entity.getUUID());
			if (villagerUuid == null) {
				return;
			}
			if (!playerNeedsQuest(player, villagerUuid)) {
				// Player isn't eligible to see this marker — hide it.
				player.connection.send(new ClientboundRemoveEntitiesPacket(entity.getId()));
			}
		});
	}

	/**
	 * Spawn the marker above the villager if one does not already exist.
	 * <p>
	 * The marker is an item display entity. It is added to the world and
	 * immediately mounted on the villager; if mounting fails the display is
	 * discarded.
	 *
	 * @param villager the villager to mark
	 * @param type     which icon to show
	 */
	public static void spawnMarker(Villager villager, QuestType type) {
		UUID villagerUuid = villager.getUUID();

		// Already have a marker for this villager, do nothing.
		if (villagerToMarker.containsKey(villagerUuid)) {
			return;
		}
		if (!villager.isAlive()) {
			// Dead villagers get no marker.
			return;
		}

		// Outside a ServerLevel nothing is spawned or linked.
		if (villager.level() instanceof ServerLevel level) {
			ensureLoaded(level);
			// Re-check after load: the persisted links may contain a marker
			// that already exists on this villager.
			if (villagerToMarker.containsKey(villagerUuid)) {
				return;
			}
			Display.ItemDisplay display = new Display.ItemDisplay(EntityTypes.ITEM_DISPLAY, level);
			// The switch covers every QuestType, so a new type needs a case here.
			ItemStack icon = switch (type) {
				// Each display gets its own copy of the shared template.
				case STORY -> storyIcon().copy();
				case RANDOM -> randomIcon().copy();
				case PURPLE -> purpleIcon().copy();
			};
			display.setItemStack(icon);
			display.setItemTransform(ItemDisplayContext.FIXED);
			// Center billboard keeps the icon facing the viewer.
			display.setBillboardConstraints(Display.BillboardConstraints.CENTER);
			display.setTransformation(MARKER_TRANSFORM);
			display.setNoGravity(true);
			// The display is placed at the villager before being added, so it starts at the spot
			// it will ride from.
			display.setPos(villager.getX(), villager.getY(), villager.getZ());
			level.addFreshEntity(display);
			boolean mounted = display.startRiding(villager, true, false);
			// A link is recorded only when the display really rides this villager. A failed mount
			// leaves no link, and the display is discarded below.
			if (mounted && display.getVehicle() == villager) {
				markerToVillager.put(display.getUUID(), villagerUuid);
				villagerToMarker.put(villagerUuid, display.getUUID());
				// Persisted so that after a reload this giver is still seen as marked and no
				// second display is spawned.
				MarkerLinkState.get(level).put(villagerUuid, display.getUUID());
				// Hide from players who don't have a quest from this giver yet.
				for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
					if (player.level() == level && !playerNeedsQuest(player, villagerUuid)) {
						player.connection.send(new ClientboundRemoveEntitiesPacket(display.getId()));
					}
				}
			} else {
				// Mounting failed; drop the display.
				display.discard();
			}
		}
	}

	/**
	 * Ensure a story-quest giver has exactly one marker.
	 * If the villager already has a riding item-display marker that is not
	 * linked in {@link MarkerLinkState}, the link is restored instead of
	 * spawning a duplicate.
	 *
	 * @param level    loaded world containing the villager
	 * @param villager villager to check
	 */
	public static void reconcileGiverMarker(ServerLevel level, Villager villager) {
		UUID villagerUuid = villager.getUUID();
		ensureLoaded(level);
		// Already linked, in memory or from persisted data, so there is nothing to reconcile.
		if (villagerToMarker.containsKey(villagerUuid)) {
			return;
		}
		boolean isStoryGiver = VillageQuestGiverState.get(level)
				.findVillageOriginByGiver(villagerUuid) != null;
		if (!isStoryGiver) {
			// Only story givers are reconciled here.
			return;
		}
		Display.ItemDisplay existing = findRidingItemDisplay(villager);
		if (existing != null) {
			// Adopt the surviving marker instead of duplicating it.
			markerToVillager.put(existing.getUUID(), villagerUuid);
			villagerToMarker.put(villagerUuid, existing.getUUID());
			MarkerLinkState.get(level).put(villagerUuid, existing.getUUID());
		} else {
			spawnMarker(villager, QuestType.STORY);
		}
	}

	/**
	 * Find an ItemDisplay riding this villager, such as a marker that
	 * survived a save/reload. Any item display passenger qualifies.
	 */
	private static Display.ItemDisplay findRidingItemDisplay(Villager villager) {
		for (Entity passenger : villager.getPassengers()) {
			if (passenger instanceof Display.ItemDisplay display) {
				return display;
			}
		}
		return null;
	}

	/**
	 * Forget the in-memory marker link for the provided villager, if one exists.
	 *
	 * @param villagerUuid UUID of the villager
	 */
	public static void removeMarker(UUID villagerUuid) {
		// Only the in-memory maps change. The persisted link and the entity are left as they are.
		UUID markerUuid = villagerToMarker.remove(villagerUuid);
		if (markerUuid == null) {
			return;
		}
		markerToVillager.remove(markerUuid);
	}

	/**
	 * Remove the marker for a villager, clear its persisted link and discard
	 * the marker entity if it is loaded, so it doesn't linger and get restored
	 * on the next world load.
	 *
	 * @param level        the level the marker lives in (to discard the entity)
	 * @param villagerUuid UUID of the villager whose marker to remove
	 */
	public static void removeMarker(ServerLevel level, UUID villagerUuid) {
		ensureLoaded(level);
		// Read before the in-memory link is dropped on the next line, which would otherwise lose
		// the marker UUID.
		UUID markerUuid = villagerToMarker.get(villagerUuid);
		removeMarker(villagerUuid);
		// The persisted link is cleared even when no in-memory link existed.
		MarkerLinkState.get(level).remove(villagerUuid);
		if (markerUuid == null) {
			return;
		}
		// Returns null when the marker is not loaded in this level, in which case only the links
		// are removed.
		Entity marker = level.getEntity(markerUuid);
		if (marker != null) {
			marker.discard();
		}
	}

	/**
	 * Send or remove the marker entity on this player's client based on
	 * whether the player currently needs a quest from that giver.
	 *
	 * @param player       the player to update visibility for
	 * @param villagerUuid UUID of the villager whose marker visibility to check
	 */
	public static void refreshVisibility(ServerPlayer player, UUID villagerUuid) {
		if (player.level() instanceof ServerLevel level) {
			ensureLoaded(level);
			UUID markerUuid = villagerToMarker.get(villagerUuid);
			if (markerUuid == null) {
				return;
			}
			Entity marker = level.getEntity(markerUuid);
			if (marker == null) {
				return;
			}
			if (playerNeedsQuest(player, villagerUuid)) {
				// Order matters: the client must know the entity before it can apply its data and
				// the riding link.
				player.connection.send(new ClientboundAddEntityPacket(marker, 0, marker.blockPosition()));
				// Send entity data so the client gets the marker's item and transform
				List<SynchedEntityData.DataValue<?>> values = marker.getEntityData().getNonDefaultValues();
				// getNonDefaultValues returns null when every value is still at its default, so
				// there is nothing to send.
				if (values != null) {
					player.connection.send(new ClientboundSetEntityDataPacket(marker.getId(), values));
				}
				// Re-send the riding link
				Entity vehicle = marker.getVehicle();
				if (vehicle != null) {
					player.connection.send(new ClientboundSetPassengersPacket(vehicle));
				}
			} else {
				// Hide from players who don't need quests from this giver
				player.connection.send(new ClientboundRemoveEntitiesPacket(marker.getId()));
			}
		}
	}

	/**
	 * Check if a player needs to see the marker for a given villager.
	 * <p>
	 * True if the villager is the giver of the player's story quest or of one
	 * of their random quests, if the player hasn't started or completed the
	 * story and the villager is a village story giver, or if the villager is a
	 * registered random quest giver.
	 *
	 * @param player       the player to check
	 * @param villagerUuid UUID of the villager to check
	 * @return {@code true} if the player should see the marker
	 */
	public static boolean playerNeedsQuest(ServerPlayer player, UUID villagerUuid) {
		// The tracker is loaded before isRegistered is consulted at the end.
		if (player.level() instanceof ServerLevel level) {
			RandomQuestGiverTracker.load(level);
		}
		PlayerData data = PlayerDataManager.get(player);
		QuestProgress progress = data.questProgress;
		if (progress.storyQuest != null && villagerUuid.equals(progress.storyQuest.giverUuid)) {
			return true;
		}
		if (progress.randomQuests.containsKey(villagerUuid)) {
			return true;
		}
		// Availability check
		if (progress.storyQuest == null && progress.storyVillageOrigin == null
				&& !progress.storyComplete() && player.level() instanceof ServerLevel level) {
			VillageQuestGiverState state = VillageQuestGiverState.get(level);
			BlockPos villageOrigin = state.findVillageOriginByGiver(villagerUuid);
			if (villageOrigin != null) {
				return true;
			}
		}
		// Random giver check
		return RandomQuestGiverTracker.isRegistered(villagerUuid);
	}
}
