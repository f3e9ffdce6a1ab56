package com.example;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Server-tick handler that reapplies Crystarite Armor set bonuses every
 * {@value #INTERVAL_TICKS} ticks (~0.5 s).
 *
 * Bonuses (per equipped Crystarite piece, additive):
 *  • +2 % max mana  (tracked via {@link PlayerData#appliedCrystariteManaBonusAmount})
 *  • +1 % mana regen (tracked via {@link PlayerData#appliedCrystariteManaRegenBonus})
 *
 * The previously applied amounts are removed before recomputing, so the bonuses
 * never stack and drop back to zero once no pieces are worn.
 */
public class CrystariteArmorEffectHandler {

    /** Mana bonus per piece as a fraction of the base max mana (2 %). */
    public static final double MAX_MANA_BONUS_PER_PIECE = 0.02;

    /** Mana-regen speed bonus per piece as a fraction of the original interval (1 %). */
    public static final double REGEN_BONUS_PER_PIECE = 0.01;

    private static final int INTERVAL_TICKS = 10;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs on ticks divisible by 10, so each online player is updated every 10 ticks.
            if (server.getTickCount() % INTERVAL_TICKS != 0) return;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                apply(player);
            }
        });
    }

    private static void apply(ServerPlayer player) {
        PlayerData data = PlayerDataManager.get(player);
        int pieces = countEquippedPieces(player);

        // ── Max mana bonus (+2 % per piece) ──
        int cleanMaxMana = data.maxMana - data.appliedCrystariteManaBonusAmount;
        // Assumes data.maxMana still holds exactly the last applied bonus. Other code that changes
        // maxMana must keep appliedCrystariteManaBonusAmount in step. Example: base 100 with 4
        // pieces gives round(8.0) = 8, so max is 108. Base 20 with 1 piece gives round(0.4) = 0.
        int newManaBonus = Math.round((float) (cleanMaxMana * MAX_MANA_BONUS_PER_PIECE * pieces));
        data.maxMana = cleanMaxMana + newManaBonus;
        data.appliedCrystariteManaBonusAmount = newManaBonus;
        // Removing pieces lowers the max, so current mana is clamped down to it.
        if (data.mana > data.maxMana) data.mana = data.maxMana;

        // ── Mana regen bonus (+1 % per piece, shortens the regen interval) ─
        int cleanInterval = data.manaRegenInterval + data.appliedCrystariteManaRegenBonus;
        // Adds back the last reduction to recover the base interval. Example: 40 with 4 pieces
        // gives round(1.6) = 2, so the interval is 38.
        int newRegenBonus = Math.round((float) (cleanInterval * REGEN_BONUS_PER_PIECE * pieces));
        // The interval never drops below 1 tick.
        data.manaRegenInterval = Math.max(1, cleanInterval - newRegenBonus);
        data.appliedCrystariteManaRegenBonus = newRegenBonus;
    }

    /**
     * Counts only exact Crystarite items in their matching slots, 0 to 4.
     */
    private static int countEquippedPieces(ServerPlayer player) {
        int count = 0;
        if (player.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.CRYSTARITE_HELMET))      count++;
        if (player.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.CRYSTARITE_CHESTPLATE)) count++;
        if (player.getItemBySlot(EquipmentSlot.LEGS).is(ModItems.CRYSTARITE_LEGGINGS))    count++;
        if (player.getItemBySlot(EquipmentSlot.FEET).is(ModItems.CRYSTARITE_BOOTS))       count++;
        return count;
    }
}
