package com.example;

import com.example.network.ModHud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Shows a grimoire roll to the player: for a few ticks the HUD flicks through
 * random Skills/Spells of the grimoire's tier, then shows the rolled one and
 * tells the player in chat what was learned.
 *
 * The roll itself is already decided (and unlocked) when the animation starts.
 */
public final class GrimoireRollAnimator {

    private static final int TICKS_PER_STEP = 3;
    private static final int STEPS = 8;
    private static final int RESULT_HUD_TICKS = 60;
    private static final String HUD_SOURCE = "grimoire";
    private static final int HUD_PRIORITY = 20;

    private static final class Roll {
        final int tier;
        final Skill result;
        int ticks = 0;

        Roll(int tier, Skill result) {
            this.tier = tier;
            this.result = result;
        }
    }

    private static final Map<UUID, Roll> ACTIVE = new HashMap<>();

    private GrimoireRollAnimator() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(GrimoireRollAnimator::tick);
    }

    /** Starts showing a roll of {@code tier} that ends on {@code result}. Replaces a running one. */
    public static void start(ServerPlayer player, int tier, Skill result) {
        ACTIVE.put(player.getUUID(), new Roll(tier, result));
    }

    private static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        List<UUID> online = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            UUID id = player.getUUID();
            Roll roll = ACTIVE.get(id);
            if (roll == null) continue;
            online.add(id);

            roll.ticks++;
            if (roll.ticks % TICKS_PER_STEP != 0) continue;
            int step = roll.ticks / TICKS_PER_STEP;

            if (step < STEPS) {
                Skill shown = randomOfTier(player, roll.tier);
                ModHud.show(player, "§7Tier " + roll.tier + " Grimoire: " + shown.rarity.colorCode + shown.displayName,
                        TICKS_PER_STEP + 1, HUD_PRIORITY, HUD_SOURCE);
                player.level().playSound(null, player.blockPosition(),
                        SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.PLAYERS, 0.4f, 0.8f + step * 0.1f);
            } else {
                Skill skill = roll.result;
                ModHud.show(player, skill.rarity.colorCode + "§l" + skill.displayName
                        + " §7(" + skill.rarity.displayName + ")", RESULT_HUD_TICKS, HUD_PRIORITY, HUD_SOURCE);
                player.sendSystemMessage(Component.literal("§6You learned the Tier " + roll.tier + " "
                        + ((roll.tier == 2 || roll.tier == 4) ? "Spell" : "Skill") + ": "
                        + skill.rarity.colorCode + "§l" + skill.displayName
                        + " §7(" + skill.rarity.displayName + ")\n§7» " + skill.description));
                player.level().playSound(null, player.blockPosition(),
                        SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.6f, 1.2f);
                ACTIVE.remove(id);
                online.remove(id);
            }
        }
        // Players who left mid-roll: the skill is already unlocked, drop the animation.
        ACTIVE.keySet().retainAll(online);
    }

    private static Skill randomOfTier(ServerPlayer player, int tier) {
        List<Skill> pool = new ArrayList<>();
        for (Skill s : Skill.values()) {
            if (s.grimTier == tier) pool.add(s);
        }
        return pool.get(player.getRandom().nextInt(pool.size()));
    }
}
