package com.example.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Client-side cache of the extra slots state, synced from the server.
 */
public final class ExtraSlotsClientState {

	private static boolean hasCapacity = false;
	/**
	 * getItems hands out this list itself, so callers see later setItems changes and can mutate
	 * the cache.
	 */
	private static final List<ItemStack> items = new ArrayList<>();

	private ExtraSlotsClientState() {}

	public static void setHasIncreasedCapacity(boolean value) {
		hasCapacity = value;
	}

	public static boolean hasIncreasedCapacity() {
		return hasCapacity;
	}

	/**
	 * Stacks are copied so later changes to the packet's stacks do not reach the cache. Lists
	 * longer than 18 are kept whole, and shorter ones are padded.
	 */
	public static void setItems(List<ItemStack> incoming) {
		items.clear();
		for (ItemStack stack : incoming) {
			items.add(stack.copy());
		}
		// Pad the list to 18 slots with empty stacks.
		while (items.size() < 18) {
			items.add(ItemStack.EMPTY);
		}
	}

	public static List<ItemStack> getItems() {
		return items;
	}
}
