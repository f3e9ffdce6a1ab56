package com.example.client;

import com.example.PlayerData;

import net.minecraft.client.Minecraft;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;

/**
 * Client-side cache of the local player's mod data.
 */
public final class ClientPlayerData {

	/**
	 * A single shared instance updated in place by receive, so references from get() see later
	 * updates.
	 */
	private static final PlayerData cache = new PlayerData();

	private ClientPlayerData() {}

	public static void receive(CompoundTag tag) {
		// With no level loaded, registry-dependent data is read against an empty registry set.
		HolderLookup.Provider provider = Minecraft.getInstance().level != null
			? Minecraft.getInstance().level.registryAccess()
			: RegistryAccess.EMPTY;

		// Read the persisted data, then overlay the runtime state carried in the same tag.
		cache.readFromNbt(tag, provider);
		// Mana keeps its previous cached value when the key is absent, while missing cooldowns
		// reset to 0.
		cache.mana = tag.getInt("mana").orElse(cache.mana);
		cache.maxMana = tag.getInt("maxMana").orElse(cache.maxMana);
		cache.spellCooldownTicks = tag.getInt("spellCooldownTicks").orElse(0);
		cache.secondSpellCooldownTicks = tag.getInt("secondSpellCooldownTicks").orElse(0);

		// Empty skill ids mean no skill in that tier.
		cache.skillTier2 = tag.getString("skillTier2")
			.filter(s -> !s.isEmpty())
			.orElse(null);
		// Set after readFromNbt so the tag decides; a missing key or an empty id both store null.
		cache.skillTier4 = tag.getString("skillTier4")
			.filter(s -> !s.isEmpty())
			.orElse(null);
	}

	public static PlayerData get() {
		return cache;
	}
}
