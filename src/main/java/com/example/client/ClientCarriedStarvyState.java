package com.example.client;

import net.minecraft.nbt.CompoundTag;

import org.jspecify.annotations.Nullable;

/**
 * Client-side cached data tag of the Starvy carried by the local player.
 */
public final class ClientCarriedStarvyState {

	/**
	 * Null when nothing is cached; set(null) clears it.
	 */
	private static @Nullable CompoundTag carriedTag;

	private ClientCarriedStarvyState() {
	}

	public static void set(@Nullable CompoundTag tag) {
		// Stores the given reference as is, without copying.
		carriedTag = tag;
	}

	public static @Nullable CompoundTag get() {
		return carriedTag;
	}
}
