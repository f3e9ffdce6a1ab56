/*
 * A food item that finishes eating through the base class, then gives the eater Hunger and, for a
 * server-side player, adds mana and sends the updated player data to that player.
 */
package com.example;

import com.example.network.SyncPlayerDataPacket;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Crystallized Rotten Flesh.
 *
 * When eaten it:
 *   - Restores {@value MANA_RESTORE} mana
 *   - Applies 10 seconds of Hunger I
 */
public class CrystallizedRottenFleshItem extends Item {

	private static final int MANA_RESTORE                   = 5;
	private static final int HUNGER_DURATION_TICKS          = 200;   // 10 s

	public CrystallizedRottenFleshItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
		ItemStack result = super.finishUsingItem(stack, level, entity);
		// Added before the side check, so any living entity that eats it gets Hunger, on client
		// and server alike.
		entity.addEffect(new MobEffectInstance(MobEffects.HUNGER, HUNGER_DURATION_TICKS, 0));
		if (!level.isClientSide() && entity instanceof ServerPlayer player) {
			PlayerData data = PlayerDataManager.get(player);
			// Capped at the maximum: with 18 of 20 mana, eating gives 20, not 23.
			data.mana = Math.min(data.mana + MANA_RESTORE, data.maxMana);
			// Sent after the change so the player's client shows the new mana value.
			ServerPlayNetworking.send(player, SyncPlayerDataPacket.of(data, player.registryAccess()));
		}
		return result;
	}
}
