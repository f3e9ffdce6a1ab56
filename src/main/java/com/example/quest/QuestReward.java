/*
 * Collects a quest's rewards through chained builder calls: plain item suppliers, registry-aware
 * item factories, and a summed level-XP amount. The suppliers run again on every previewItems or
 * grant call, so each call gets newly produced stacks. grant puts items into the player's
 * inventory, drops any leftover at the player's position, and then passes the XP to
 * LevelEventHandler.
 */
package com.example.quest;

import com.example.LevelEventHandler;
import com.example.PlayerData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;

public class QuestReward
{
	private final List<Supplier<ItemStack>> itemSuppliers = new ArrayList<>();
	/**
	 * These factories need a registry lookup. grant supplies the player's level registries, while
	 * previewItems uses whatever provider its caller passes in.
	 */
	private final List<Function<HolderLookup.Provider, ItemStack>> registryItemSuppliers = new ArrayList<>();
	private int levelXp = 0;

	public static QuestReward of()
	{
		return new QuestReward();
	}

	public QuestReward item(Supplier<ItemStack> stack)
	{
		itemSuppliers.add(stack);
		return this;
	}

	public QuestReward itemWithRegistry(Function<HolderLookup.Provider, ItemStack> factory)
	{
		registryItemSuppliers.add(factory);
		return this;
	}

	public QuestReward levelXp(int amount)
	{
		// Amounts are added rather than replaced, so levelXp(10).levelXp(5) leaves 15.
		levelXp += amount;
		return this;
	}

	public int levelXpAmount()
	{
		return levelXp;
	}

	public List<ItemStack> previewItems(HolderLookup.Provider registries)
	{
		List<ItemStack> preview = new ArrayList<>();
		for (Supplier<ItemStack> supplier : itemSuppliers)
		{
			ItemStack stack = supplier.get();
			if (!stack.isEmpty())
			{
				preview.add(stack);
			}
		}
		for (Function<HolderLookup.Provider, ItemStack> factory : registryItemSuppliers)
		{
			ItemStack stack = factory.apply(registries);
			if (!stack.isEmpty())
			{
				preview.add(stack);
			}
		}
		return preview;
	}

	public void grant(ServerPlayer player, PlayerData data)
	{
		for (Supplier<ItemStack> supplier : itemSuppliers)
		{
			ItemStack stack = supplier.get();
			if (stack.isEmpty())
			{
				continue;
			}
			boolean added = player.getInventory().add(stack);
			// Inventory add can take part of a stack and shrink it, so a false result or a
			// non-empty remainder both send what is left to the ground.
			if (!added || !stack.isEmpty())
			{
				Containers.dropItemStack(player.level(), player.getX(), player.getY(), player.getZ(), stack);
			}
		}
		HolderLookup.Provider registries = player.level().registryAccess();
		for (Function<HolderLookup.Provider, ItemStack> factory : registryItemSuppliers)
		{
			ItemStack stack = factory.apply(registries);
			if (stack.isEmpty())
			{
				continue;
			}
			boolean added = player.getInventory().add(stack);
			if (!added || !stack.isEmpty())
			{
				Containers.dropItemStack(player.level(), player.getX(), player.getY(), player.getZ(), stack);
			}
		}
		// A zero or negative total grants no XP at all.
		if (levelXp > 0)
		{
			LevelEventHandler.addLevelXp(player, data, levelXp);
		}
	}
}
