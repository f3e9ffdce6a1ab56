package com.example;

import com.example.network.SyncPlayerDataPacket;
import com.example.network.XpGainPacket;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Player progression: level XP and level-ups, stat XP and stat tiers, mana
 * regeneration, the spell cooldown counters and the level/defence/blessing
 * bonuses applied to combat.
 */
public class LevelEventHandler {

    /** Players whose eyes are under water this tick; they earn Agility XP for swimming. */
    public static final Set<UUID> submergedPlayers = new HashSet<>();

    /** Global XP rate set by "/adventurer xprate"; scales level XP and all stat XP. */
    private static double xpMultiplier = 1.0;

    // ── Rules the code gives no numbers for ──────────────────────────────────
    /** Strength XP per point of melee damage dealt. */
    private static final float STRENGTH_XP_PER_DAMAGE = 1.0f;
    /** Defence XP per point of damage taken. */
    private static final float DEFENCE_XP_PER_DAMAGE  = 1.0f;
    /** Agility XP per tick spent sprinting or submerged (1 per second). */
    private static final float AGILITY_XP_PER_TICK    = 1.0f / 20.0f;
    /** Agility XP per dash. */
    private static final float DASH_AGILITY_XP        = 1.0f;
    /** Level XP per point of damage dealt to another creature (at most its max health per hit). */
    private static final float LEVEL_XP_PER_DAMAGE    = 1.0f;
    /**
     * Strength and Defence XP are granted at most once per this many ticks (the
     * length of a hit's invulnerability); hits landing in the same tick as the
     * grant (a sweep, a mastery bonus hit) all count.
     */
    private static final int STAT_XP_INTERVAL_TICKS = 10;
    /** Vanilla's natural-regeneration beat; the level regen bonus heals on the same beat. */
    private static final int REGEN_INTERVAL_TICKS   = 80;

    private static final Identifier LEVEL_DAMAGE_BONUS =
            Identifier.fromNamespaceAndPath("adventurermod", "level_damage_bonus");

    private static final String[] TIER_LETTERS =
            {"J", "I", "H", "G", "F", "E", "D", "C", "B", "A", "S", "SS", "SSS"};

    /** Cooldown counter values left by the previous tick: [tier 2, tier 4]. */
    private static final Map<UUID, int[]> lastCooldownTicks = new HashMap<>();
    /** Players whose hurt is being re-dealt with the adjusted amount. */
    private static final Set<UUID> adjustingDamage = new HashSet<>();

    // ── Registration ─────────────────────────────────────────────────────────

    public static void register() {

        // ── Per-tick player upkeep ────────────────────────────────────────────
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            int now = server.getTickCount();
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                PlayerData data = PlayerDataManager.get(player);

                // Mana: one point every manaRegenInterval ticks, up to maxMana.
                if (data.mana < data.maxMana && now % Math.max(1, data.manaRegenInterval) == 0) {
                    data.mana++;
                }

                tickCooldowns(player, data);

                // Agility XP for sprinting and for swimming under water.
                if (player.isEyeInFluid(FluidTags.WATER)) submergedPlayers.add(player.getUUID());
                else submergedPlayers.remove(player.getUUID());
                if (player.isSprinting() || submergedPlayers.contains(player.getUUID())) {
                    gainStatXp(player, data, "agility", AGILITY_XP_PER_TICK);
                }

                StatApplier.tickStepHeight(player, getStatTierIndex(data.agilityXp));

                if (now % 20 == 0) {
                    applyLevelDamageBonus(player, data.level);
                    tickBlessings(player, data);
                }

                // Level regen bonus: getRegenBonus is a multiplier on vanilla's 1 HP per
                // REGEN_INTERVAL_TICKS, so the part above 1.0 is healed on that beat while
                // the player is fully fed.
                if (now % REGEN_INTERVAL_TICKS == 0) {
                    float extra = LevelBonusApplier.getRegenBonus(data.level) - 1.0f;
                    if (extra > 0 && player.isAlive() && !player.getFoodData().needsFood()
                            && player.getHealth() < player.getMaxHealth()) {
                        player.heal(extra);
                    }
                }
            }
        });

        // A respawned player has lost the blessing and stat modifiers: forget the old day/night
        // state so the next blessing tick applies them again, and re-apply the stat tiers
        // (ExampleMod's respawn hook re-applies the level and skill bonuses only).
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            NightBlessingSkill.remove(oldPlayer);
            SunBlessingSkill.remove(oldPlayer);
            PlayerData data = PlayerDataManager.get(newPlayer);
            StatApplier.applyStrength(newPlayer, getStatTierIndex(data.strengthXp));
            StatApplier.applyAgility(newPlayer, getStatTierIndex(data.agilityXp));
            StatApplier.applyDefence(newPlayer, getStatTierIndex(data.defenceXp));
            StatApplier.applyMagic(newPlayer, getStatTierIndex(data.magicXp));
        });

        // ── Damage taken by a player: level, defence and blessing reductions ──
        // The hurt is cancelled and dealt again with the adjusted amount.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (!(entity instanceof ServerPlayer player)) return true;
            if (adjustingDamage.contains(player.getUUID())) return true;
            float multiplier = incomingDamageMultiplier(player, PlayerDataManager.get(player));
            if (multiplier == 1.0f) return true;
            adjustingDamage.add(player.getUUID());
            try {
                player.hurtServer(player.level(), source, amount * multiplier);
            } finally {
                adjustingDamage.remove(player.getUUID());
            }
            return false;
        });

        // ── Combat XP: Strength for melee dealt, Defence for damage taken, level XP ──
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (damageTaken <= 0) return;

            if (entity instanceof ServerPlayer victim) {
                PlayerData data = PlayerDataManager.get(victim);
                int now = victim.level().getServer().getTickCount();
                if (now - data.lastDefenceXpTick >= STAT_XP_INTERVAL_TICKS || now == data.lastDefenceXpTick) {
                    data.lastDefenceXpTick = now;
                    gainStatXp(victim, data, "defence", damageTaken * DEFENCE_XP_PER_DAMAGE);
                }
            }

            if (source.getEntity() instanceof ServerPlayer attacker && attacker != entity) {
                PlayerData data = PlayerDataManager.get(attacker);
                int now = attacker.level().getServer().getTickCount();
                if (source.is(DamageTypes.PLAYER_ATTACK)
                        && (now - data.lastStrengthXpTick >= STAT_XP_INTERVAL_TICKS || now == data.lastStrengthXpTick)) {
                    data.lastStrengthXpTick = now;
                    gainStatXp(attacker, data, "strength", damageTaken * STRENGTH_XP_PER_DAMAGE);
                }
                gainLevelXp(attacker, data,
                        Math.min(damageTaken, entity.getMaxHealth()) * LEVEL_XP_PER_DAMAGE);
                checkLevelUp(attacker.level().getServer(), attacker, data);
            }
        });
    }

    // ── Stat tiers ───────────────────────────────────────────────────────────

    /** Returns the stat tier (0 = J … 12 = SSS) for the given stat XP. */
    public static int getStatTierIndex(int statXp) {
        if (statXp >= 15000) return 12;
        if (statXp >= 10000) return 11;
        if (statXp >= 9001)  return 10;
        if (statXp >= 8001)  return 9;
        if (statXp >= 7001)  return 8;
        if (statXp >= 6001)  return 7;
        if (statXp >= 5001)  return 6;
        if (statXp >= 4001)  return 5;
        if (statXp >= 3001)  return 4;
        if (statXp >= 2001)  return 3;
        if (statXp >= 1001)  return 2;
        if (statXp >= 501)   return 1;
        return 0;
    }

    // ── Level XP ─────────────────────────────────────────────────────────────

    /** Sets the global XP rate (level XP and all stat XP). */
    public static void setXpMultiplier(double multiplier) {
        xpMultiplier = multiplier;
    }

    /**
     * Adds level XP scaled by the global XP rate and the player's Knowledge effect.
     * Fractions are banked in {@link PlayerData#levelXpBuffer}. Does not level up:
     * call {@link #checkLevelUp} afterwards.
     */
    /** Level XP from outside a fight (quest rewards, commands): the level-up follows at once. */
    public static void addLevelXp(ServerPlayer player, PlayerData data, int amount) {
        gainLevelXp(player, data, amount);
        checkLevelUp(player.level().getServer(), player, data);
    }

    private static void gainLevelXp(ServerPlayer player, PlayerData data, float amount) {
        if (amount <= 0) return;
        float total = data.levelXpBuffer
                + amount * (float) xpMultiplier * ModMobEffects.getLevelXpMultiplier(player);
        int whole = (int) total;
        data.levelXpBuffer = total - whole;
        data.levelXp += whole;
    }

    /**
     * Levels the player up while they have the XP for the next level: one gift
     * point per level, level advancement, bonuses and magic re-applied.
     */
    public static void checkLevelUp(MinecraftServer server, ServerPlayer player, PlayerData data) {
        if (!data.canLevelUp()) return;
        while (data.canLevelUp()) {
            data.level++;
            data.grantGiftPoint();
            AdvancementUtil.grantLevel(player, data.level);
            player.sendSystemMessage(Component.literal("§6§lLevel Up! §r§6You are now Adventurer Level §l"
                    + data.level + "§r§6. §e+1 Level-up Gift point — open your Codex to spend it."));
        }
        LevelBonusApplier.applyBonuses(player, data.level);
        applyLevelDamageBonus(player, data.level);
        StatApplier.applyMagic(player, getStatTierIndex(data.magicXp));
        ServerPlayNetworking.send(player, SyncPlayerDataPacket.of(data, player.registryAccess()));
    }

    // ── Stat XP ──────────────────────────────────────────────────────────────

    /**
     * Adds stat XP ("strength", "agility", "defence" or "magic") scaled by the
     * global XP rate, capped at {@link PlayerData#MAX_STAT}. The Knowledge effects
     * of {@link ModMobEffects#getStatXpMultiplier} need the player, so they are
     * applied on the player's own gains (combat, sprinting, dashing).
     */
    public static void addStatXp(PlayerData data, String stat, int amount) {
        bankStatXp(data, stat, amount * (float) xpMultiplier);
    }

    /** Sends the "+N label" XP toast to the player's client. */
    public static void sendXpToast(ServerPlayer player, String label, int amount) {
        if (amount <= 0) return;
        ServerPlayNetworking.send(player, new XpGainPacket(label, amount));
    }

    /** Magic tier before a magic XP gain; pass it to {@link #afterMagicXp}. */
    public static int preMagicXpTier(PlayerData data) {
        return getStatTierIndex(data.magicXp);
    }

    /** After a magic XP gain: on a tier rise, re-applies magic, grants the tier advancement and tells the player. */
    public static void afterMagicXp(MinecraftServer server, ServerPlayer player, PlayerData data, int oldTier) {
        afterStatXp(player, data, "magic", oldTier);
    }

    /** Agility XP for a dash. */
    public static void grantDashAgilityXp(MinecraftServer server, ServerPlayer player, PlayerData data) {
        gainStatXp(player, data, "agility", DASH_AGILITY_XP);
    }

    /** A player's own stat gain: Knowledge effect, global rate, toast and tier-up. */
    private static void gainStatXp(ServerPlayer player, PlayerData data, String stat, float amount) {
        int oldTier = getStatTierIndex(getStatXp(data, stat));
        int gained = bankStatXp(data, stat,
                amount * (float) xpMultiplier * ModMobEffects.getStatXpMultiplier(player, stat));
        if (gained <= 0) return;
        sendXpToast(player, statLabel(stat), gained);
        afterStatXp(player, data, stat, oldTier);
    }

    /** Banks the amount in the stat's buffer and adds its whole points; returns the points added. */
    private static int bankStatXp(PlayerData data, String stat, float amount) {
        if (amount <= 0) return 0;
        float total = getStatBuffer(data, stat) + amount;
        int whole = (int) total;
        setStatBuffer(data, stat, total - whole);
        if (whole <= 0) return 0;
        int oldXp = getStatXp(data, stat);
        int newXp = Math.min(PlayerData.MAX_STAT, oldXp + whole);
        setStatXp(data, stat, newXp);
        return newXp - oldXp;
    }

    private static void afterStatXp(ServerPlayer player, PlayerData data, String stat, int oldTier) {
        int newTier = getStatTierIndex(getStatXp(data, stat));
        if (newTier <= oldTier) return;
        switch (stat) {
            case "strength" -> StatApplier.applyStrength(player, newTier);
            case "agility"  -> StatApplier.applyAgility(player, newTier);
            case "defence"  -> StatApplier.applyDefence(player, newTier);
            case "magic"    -> StatApplier.applyMagic(player, newTier);
        }
        for (int tier = oldTier + 1; tier <= newTier; tier++) {
            AdvancementUtil.grantStatTier(player, stat, tier);
        }
        player.sendSystemMessage(Component.literal(statPrefix(stat) + " reached tier §l"
                + TIER_LETTERS[newTier] + "§r§f!"));
    }

    private static int getStatXp(PlayerData data, String stat) {
        return switch (stat) {
            case "strength" -> data.strengthXp;
            case "agility"  -> data.agilityXp;
            case "defence"  -> data.defenceXp;
            case "magic"    -> data.magicXp;
            default         -> 0;
        };
    }

    private static void setStatXp(PlayerData data, String stat, int value) {
        switch (stat) {
            case "strength" -> data.strengthXp = value;
            case "agility"  -> data.agilityXp  = value;
            case "defence"  -> data.defenceXp  = value;
            case "magic"    -> data.magicXp    = value;
        }
    }

    private static float getStatBuffer(PlayerData data, String stat) {
        return switch (stat) {
            case "strength" -> data.strengthXpBuffer;
            case "agility"  -> data.agilityXpBuffer;
            case "defence"  -> data.defenceXpBuffer;
            case "magic"    -> data.magicXpBuffer;
            default         -> 0.0f;
        };
    }

    private static void setStatBuffer(PlayerData data, String stat, float value) {
        switch (stat) {
            case "strength" -> data.strengthXpBuffer = value;
            case "agility"  -> data.agilityXpBuffer  = value;
            case "defence"  -> data.defenceXpBuffer  = value;
            case "magic"    -> data.magicXpBuffer    = value;
        }
    }

    /** Toast label, as the client's XP toast colours it. */
    private static String statLabel(String stat) {
        return switch (stat) {
            case "strength" -> "Strength";
            case "agility"  -> "Agility";
            case "defence"  -> "Defence";
            default         -> "Magic";
        };
    }

    private static String statPrefix(String stat) {
        return switch (stat) {
            case "strength" -> "§c⚔ Strength§f";
            case "agility"  -> "§b⚡ Agility§f";
            case "defence"  -> "§a🛡 Defence§f";
            default         -> "§d✦ Magic§f";
        };
    }

    // ── Ticked upkeep ────────────────────────────────────────────────────────

    /**
     * Counts the spell cooldown counters down. A counter that rose since the
     * last tick was just set by a cast, so its max takes that value.
     */
    private static void tickCooldowns(ServerPlayer player, PlayerData data) {
        int[] last = lastCooldownTicks.computeIfAbsent(player.getUUID(),
                id -> new int[] {data.spellCooldownTicks, data.secondSpellCooldownTicks});

        if (data.spellCooldownTicks > last[0] || data.spellCooldownTicks > data.spellCooldownMaxTicks) {
            data.spellCooldownMaxTicks = data.spellCooldownTicks;
        }
        if (data.secondSpellCooldownTicks > last[1] || data.secondSpellCooldownTicks > data.secondSpellCooldownMaxTicks) {
            data.secondSpellCooldownMaxTicks = data.secondSpellCooldownTicks;
        }
        if (data.spellCooldownTicks > 0) data.spellCooldownTicks--;
        if (data.secondSpellCooldownTicks > 0) data.secondSpellCooldownTicks--;

        last[0] = data.spellCooldownTicks;
        last[1] = data.secondSpellCooldownTicks;
    }

    /** Ticks the blessing the player holds as their tier-5 skill and clears the one they don't. */
    private static void tickBlessings(ServerPlayer player, PlayerData data) {
        Skill tier5 = data.getSkillTier5();
        if (tier5 == Skill.NIGHT_BLESSING) NightBlessingSkill.tick(player, data, player.level());
        else NightBlessingSkill.remove(player);
        if (tier5 == Skill.SUN_BLESSING) SunBlessingSkill.tick(player, data, player.level());
        else SunBlessingSkill.remove(player);
    }

    /** Level melee bonus (getDamageBonus) as an attack damage multiplier. */
    private static void applyLevelDamageBonus(ServerPlayer player, int level) {
        AttributeInstance attack = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack == null) return;
        attack.removeModifier(LEVEL_DAMAGE_BONUS);
        double bonus = LevelBonusApplier.getDamageBonus(level) - 1.0;
        if (bonus > 0) {
            attack.addPermanentModifier(new AttributeModifier(
                    LEVEL_DAMAGE_BONUS, bonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    /**
     * Fraction of incoming damage a player keeps: the level reduction, the defence
     * tier's reduction and mitigation (each applied in turn, none below 0) and, in
     * the Overworld, the held blessing's multiplier.
     */
    private static float incomingDamageMultiplier(ServerPlayer player, PlayerData data) {
        int defenceTier = getStatTierIndex(data.defenceXp);
        float multiplier = Math.max(0.0f, 1.0f - LevelBonusApplier.getDamageReduction(data.level));
        multiplier *= Math.max(0.0f, 1.0f - StatApplier.getDefenceReduction(defenceTier));
        multiplier *= Math.max(0.0f, StatApplier.getMitigationMultiplier(defenceTier));
        if (player.level().dimension().equals(Level.OVERWORLD)) {
            Skill tier5 = data.getSkillTier5();
            if (tier5 == Skill.NIGHT_BLESSING) multiplier *= NightBlessingSkill.getDamageReceivedMultiplier(player);
            else if (tier5 == Skill.SUN_BLESSING) multiplier *= SunBlessingSkill.getDamageReceivedMultiplier(player);
        }
        return multiplier;
    }
}
