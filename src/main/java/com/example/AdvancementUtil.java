package com.example;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

/**
 * Grants player advancements from the skill systems. Each milestone maps to an
 * advancement in the "adventurermod" namespace.
 *
 * All grant methods are idempotent: granting an already-earned or unknown advancement is a
 * no-op, so they can be called every time an XP value passes a threshold.
 */
public class AdvancementUtil {

    private static final String ADVANCEMENT_NAMESPACE = "adventurermod";

    /**
     * Indexed by tier, so tier 9 maps to "a" and tiers 1 to 12 run from "i" to "sss". Slot 0 is
     * null, so tier 0 never grants anything.
     */
    private static final String[] STAT_TIER_LETTERS = {null, "i", "h", "g", "f", "e", "d", "c", "b", "a", "s", "ss", "sss"};

    private AdvancementUtil() {}

    /** Grants a single advancement by its path within the mod namespace. Idempotent. */
    public static void grant(ServerPlayer player, String advancementPath) {
        MinecraftServer server = player.level().getServer();
        // Without a server there is no advancement registry to look the path up in, so nothing is
        // granted.
        if (server == null) return;

        AdvancementHolder advancement = server.getAdvancements().get(
            Identifier.fromNamespaceAndPath(ADVANCEMENT_NAMESPACE, advancementPath)
        );
        if (advancement == null) return;

        PlayerAdvancements progress = player.getAdvancements();
        // Checking completion first skips re-awarding criteria the player already holds.
        if (progress.getOrStartProgress(advancement).isDone()) return; // already earned

        // Awarding every criterion completes the advancement however many criteria its definition
        // lists.
        for (String criterion : advancement.value().criteria().keySet()) {
            progress.award(advancement, criterion);
        }
    }

    /** Grants levelN_advancement for the given overall level. */
    public static void grantLevel(ServerPlayer player, int level) {
        grant(player, "level" + level + "_advancement");
    }

    /** Grants the matching stat-tier advancement (e.g. strengtha_advancement, agilitysss_advancement). */
    public static void grantStatTier(ServerPlayer player, String stat, int tier) {
        // The bounds check must run before indexing, or out-of-range tiers would throw instead of
        // being ignored.
        if (tier <= 0 || tier >= STAT_TIER_LETTERS.length) return;
        String letter = STAT_TIER_LETTERS[tier];
        if (letter == null) return;
        grant(player, stat + letter + "_advancement");
    }

    /** Grants the matching tier_learn advancement (e.g. tier1_learn_advancement). */
    public static void grantTierLearn(ServerPlayer player, int grimoireTier) {
        grant(player, "tier" + grimoireTier + "_learn_advancement");
    }

    /** Grants every level advancement from 1 up to the given current level. */
    public static void backfillLevels(ServerPlayer player, int currentLevel) {
        // A level of 0 or below grants nothing. Repeat calls are harmless because grant skips
        // finished advancements.
        for (int lvl = 1; lvl <= currentLevel; lvl++) {
            grantLevel(player, lvl);
        }
    }

    /** Grants every stat-tier advancement from tier 1 up to the given current tier. */
    public static void backfillStatTier(ServerPlayer player, String stat, int currentTier) {
        for (int tier = 1; tier <= currentTier; tier++) {
            grantStatTier(player, stat, tier);
        }
    }

    /** Backfills all level + stat advancements for a player from their current saved data. */
    public static void backfillAll(ServerPlayer player, PlayerData data) {
        backfillLevels(player, data.level);
        // Uses the same tier index that grantStatTier expects, so tier letters line up with the
        // live grants.
        backfillStatTier(player, "strength", LevelEventHandler.getStatTierIndex(data.strengthXp));
        backfillStatTier(player, "agility", LevelEventHandler.getStatTierIndex(data.agilityXp));
        backfillStatTier(player, "defence", LevelEventHandler.getStatTierIndex(data.defenceXp));
        backfillStatTier(player, "magic", LevelEventHandler.getStatTierIndex(data.magicXp));
    }
}
