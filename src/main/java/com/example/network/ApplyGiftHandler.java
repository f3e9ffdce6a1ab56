package com.example.network;

import com.example.LevelEventHandler;
import com.example.PlayerData;
import com.example.PlayerDataManager;
import com.example.StatApplier;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side handler for gift-application packets.
 *
 * The client sends an {@link ApplyGiftPacket}.  This handler asks
 * {@code PlayerData.applyGift()} whether the gift can be applied, then reads
 * the tier for the matching stat's XP and applies the stat to the player.
 * The updated player data is then synced back to the client.
 *
 * Registration
 * ────────────
 * Call {@link #register()} once during {@code onInitialize}.
 */
public final class ApplyGiftHandler {

    private ApplyGiftHandler() {}

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(ApplyGiftPacket.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            // Parsing, the gift check and stat application all run inside the server executor
            // task.
            context.server().execute(() -> {
                PlayerData.GiftStat stat = parseStat(payload.statName());
                // Unknown names are dropped without reply. valueOf is case-sensitive, so
                // "strength" is rejected.
                if (stat == null) return;

                PlayerData data = PlayerDataManager.get(player);

                // Guard: the gift must be applicable
                if (!data.applyGift(stat)) return;

                // Apply the stat for the relevant tier
                int tier;
                // XP is read only after applyGift returns true, so the tier reflects any change
                // applyGift made.
                switch (stat) {
                    case STRENGTH -> {
                        tier = LevelEventHandler.getStatTierIndex(data.strengthXp);
                        StatApplier.applyStrength(player, tier);
                    }
                    case AGILITY -> {
                        tier = LevelEventHandler.getStatTierIndex(data.agilityXp);
                        StatApplier.applyAgility(player, tier);
                    }
                    case DEFENCE -> {
                        tier = LevelEventHandler.getStatTierIndex(data.defenceXp);
                        StatApplier.applyDefence(player, tier);
                    }
                    case MAGIC -> {
                        tier = LevelEventHandler.getStatTierIndex(data.magicXp);
                        StatApplier.applyMagic(player, tier);
                    }
                }

                // Push updated state to client
                ServerPlayNetworking.send(player, SyncPlayerDataPacket.of(data, player.level().getServer().registryAccess()));
            });
        });
    }

    private static PlayerData.GiftStat parseStat(String name) {
        // Any string that is not a GiftStat constant name maps to null here.
        try { return PlayerData.GiftStat.valueOf(name); }
        catch (IllegalArgumentException e) { return null; }
    }
}
