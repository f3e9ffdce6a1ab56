package com.example;

import com.example.network.SyncPlayerDataPacket;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.level.Level;

/**
 * Mana Potion (basic, refined, advanced). A potion item, so the brewing
 * builder accepts it as a container.
 *
 * When drunk it:
 *   - Restores its amount of mana (up to the player's max mana)
 *   - Grants the Magic Knowledge effect
 *   - Leaves a glass bottle
 */
public class ManaPotionItem extends PotionItem {

    private final int manaRestore;
    private final int knowledgeDurationTicks;

    public ManaPotionItem(Properties properties, int manaRestore, int knowledgeDurationTicks) {
        super(properties);
        this.manaRestore = manaRestore;
        this.knowledgeDurationTicks = knowledgeDurationTicks;
    }

    /** Always the item's own name; a brewed mana potion keeps the contents of the potion it was made from. */
    @Override
    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        ItemStack result = super.finishUsingItem(stack, level, entity);
        if (!level.isClientSide() && entity instanceof ServerPlayer player) {
            PlayerData data = PlayerDataManager.get(player);
            data.mana = Math.min(data.mana + manaRestore, data.maxMana);
            ModMobEffects.applyExclusiveStatBuff(player, ModMobEffects.MAGIC_KNOWLEDGE, knowledgeDurationTicks, 0);
            ServerPlayNetworking.send(player, SyncPlayerDataPacket.of(data, player.registryAccess()));
        }
        return result.isEmpty() ? new ItemStack(Items.GLASS_BOTTLE) : result;
    }
}
