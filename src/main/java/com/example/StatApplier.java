package com.example;

import com.example.config.AdventurerModConfig;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Applies stat tier increases to a player by modifying their vanilla Attributes.
 */
public class StatApplier {

    /**
     * These ids are how each modifier is found again for removal. Permanent modifiers are saved
     * with the player, so renaming an id leaves the old modifier attached.
     */
    private static final Identifier STRENGTH_DAMAGE_FLAT   = Identifier.fromNamespaceAndPath("adventurermod", "strength_damage_flat");
    private static final Identifier STRENGTH_DAMAGE_PCT    = Identifier.fromNamespaceAndPath("adventurermod", "strength_damage_pct");
    private static final Identifier STRENGTH_MINING        = Identifier.fromNamespaceAndPath("adventurermod", "strength_mining");
    private static final Identifier DEFENCE_DAMAGE_REDUCTION_PCT = Identifier.fromNamespaceAndPath("adventurermod", "defence_damage_reduction_pct");
    private static final Identifier DEFENCE_KB_RESISTANCE  = Identifier.fromNamespaceAndPath("adventurermod", "defence_kb_resistance");
    private static final Identifier AGILITY_SPEED          = Identifier.fromNamespaceAndPath("adventurermod", "agility_speed");
    private static final Identifier AGILITY_ATTACK_SPEED   = Identifier.fromNamespaceAndPath("adventurermod", "agility_attack_speed");
    private static final Identifier AGILITY_SWIM_SPEED     = Identifier.fromNamespaceAndPath("adventurermod", "agility_swim_speed");
    private static final Identifier AGILITY_SAFE_FALL      = Identifier.fromNamespaceAndPath("adventurermod", "agility_safe_fall");
    private static final Identifier MAGIC_MAX_MANA         = Identifier.fromNamespaceAndPath("adventurermod", "magic_max_mana");
    private static final Identifier AGILITY_STEP_HEIGHT    = Identifier.fromNamespaceAndPath("adventurermod", "agility_step_height");

    // ---- Strength -----------------------------------------------------------

    /** Returns tierIndex plus the player's gift count for the given stat. */
    private static int withGifts(ServerPlayer player, int tierIndex, PlayerData.GiftStat stat) {
        // Gifts raise the effective tier, so a player at tier 0 with gifts still gets bonuses.
        return tierIndex + PlayerDataManager.get(player).getGifts(stat);
    }

    /** Adds a permanent flat + percentage attack damage increase every tier.
     *  Also adds a mining efficiency bonus. */
    public static void applyStrength(ServerPlayer player, int tierIndex) {
        tierIndex = withGifts(player, tierIndex, PlayerData.GiftStat.STRENGTH);
        AdventurerModConfig.StatTuning t = AdventurerModConfig.INSTANCE.statTuning;

        var attack = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) {
            // Removing first makes each apply call replace its earlier result instead of stacking.
            // The attribute rejects adding an id that is already present.
            attack.removeModifier(STRENGTH_DAMAGE_FLAT);
            attack.removeModifier(STRENGTH_DAMAGE_PCT);
            // Tiers of 0 or below leave no modifier at all rather than a zero-valued one.
            if (tierIndex > 0) {
                attack.addPermanentModifier(new AttributeModifier(
                    STRENGTH_DAMAGE_FLAT,
                    tierIndex * t.strengthDamageFlatPerTier,
                    AttributeModifier.Operation.ADD_VALUE));
                // ADD_MULTIPLIED_TOTAL scales the final value by (1 + amount), after flat
                // additions. For example, 3 tiers at 0.05 multiply damage by 1.15.
                attack.addPermanentModifier(new AttributeModifier(
                    STRENGTH_DAMAGE_PCT,
                    tierIndex * t.strengthDamagePctPerTier,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
        }

        var mining = player.getAttribute(Attributes.MINING_EFFICIENCY);
        if (mining != null) {
            mining.removeModifier(STRENGTH_MINING);
            if (tierIndex > 0) {
                mining.addPermanentModifier(new AttributeModifier(
                    STRENGTH_MINING,
                    tierIndex * t.strengthMiningPerTier,
                    AttributeModifier.Operation.ADD_VALUE));
            }
        }
    }

    // ---- Defence ------------------------------------------------------------

    /** Adds a permanent knockback resistance bonus. */
    public static void applyDefence(ServerPlayer player, int tierIndex) {
        // Only knockback resistance is applied as an attribute here.
        tierIndex = withGifts(player, tierIndex, PlayerData.GiftStat.DEFENCE);
        var kbRes = player.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        if (kbRes != null) {
            kbRes.removeModifier(DEFENCE_KB_RESISTANCE);
            if (tierIndex > 0) {
                kbRes.addPermanentModifier(new AttributeModifier(
                    DEFENCE_KB_RESISTANCE,
                    tierIndex * AdventurerModConfig.INSTANCE.statTuning.defenceKbResistancePerTier,
                    AttributeModifier.Operation.ADD_VALUE));
            }
        }
    }

    /**
     * Returns the damage reduction fraction for the given defence tier.
     * 0.0 = no reduction.
     */
    public static float getDefenceReduction(int tierIndex) {
        // Unlike the apply methods, this uses tierIndex as passed, with no gifts added. It scales
        // linearly: 4 tiers at 0.05 give 0.20.
        return tierIndex * AdventurerModConfig.INSTANCE.statTuning.defenceDamageReductionPerTier;
    }

    /**
     * Returns the fraction of incoming damage to keep for the given defence tier
     * (e.g. 0.70 = take 70% of the damage).
     */
    public static float getMitigationMultiplier(int tierIndex) {
        // Linear in tier. For example, 3 tiers at 0.10 give 0.70.
        return 1.0f - tierIndex * AdventurerModConfig.INSTANCE.statTuning.defenceMitigationPerTier;
    }

    // ---- Agility ------------------------------------------------------------

    /** Permanently boosts movement speed, attack speed, swim speed and safe fall distance. */
    public static void applyAgility(ServerPlayer player, int tierIndex) {
        tierIndex = withGifts(player, tierIndex, PlayerData.GiftStat.AGILITY);
        AdventurerModConfig.StatTuning t = AdventurerModConfig.INSTANCE.statTuning;

        // Multiplies total speed, so it compounds with other ADD_MULTIPLIED_TOTAL speed modifiers.
        var speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            speed.removeModifier(AGILITY_SPEED);
            if (tierIndex > 0) {
                speed.addPermanentModifier(new AttributeModifier(
                    AGILITY_SPEED,
                    tierIndex * t.agilitySpeedPerTier,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
        }

        var attackSpeed = player.getAttribute(Attributes.ATTACK_SPEED);
        if (attackSpeed != null) {
            attackSpeed.removeModifier(AGILITY_ATTACK_SPEED);
            if (tierIndex > 0) {
                attackSpeed.addPermanentModifier(new AttributeModifier(
                    AGILITY_ATTACK_SPEED,
                    tierIndex * t.agilityAttackSpeedPerTier,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
        }

        // Water movement efficiency takes a flat addition, not a percentage.
        var swimSpeed = player.getAttribute(Attributes.WATER_MOVEMENT_EFFICIENCY);
        if (swimSpeed != null) {
            swimSpeed.removeModifier(AGILITY_SWIM_SPEED);
            if (tierIndex > 0) {
                swimSpeed.addPermanentModifier(new AttributeModifier(
                    AGILITY_SWIM_SPEED,
                    tierIndex * t.agilitySwimSpeedPerTier,
                    AttributeModifier.Operation.ADD_VALUE));
            }
        }

        var safeFall = player.getAttribute(Attributes.SAFE_FALL_DISTANCE);
        if (safeFall != null) {
            safeFall.removeModifier(AGILITY_SAFE_FALL);
            if (tierIndex > 0) {
                safeFall.addPermanentModifier(new AttributeModifier(
                    AGILITY_SAFE_FALL,
                    tierIndex * t.agilitySafeFallPerTier,
                    AttributeModifier.Operation.ADD_VALUE));
            }
        }
    }

    // ---- Step height (sprint check, transient) ------------------------------

    /**
     * Grants an extra step height when the player is sprinting at Agility tier 1+.
     * Uses a transient modifier so it only applies while sprinting.
     */
    public static void tickStepHeight(ServerPlayer player, int tierIndex) {
        // Removes and re-evaluates on every call, so the bonus disappears on the first call after
        // sprinting stops. The bonus is fixed and does not grow with tier.
        tierIndex = withGifts(player, tierIndex, PlayerData.GiftStat.AGILITY);
        var step = player.getAttribute(Attributes.STEP_HEIGHT);
        if (step == null) return;
        step.removeModifier(AGILITY_STEP_HEIGHT);
        if (tierIndex >= 1 && player.isSprinting()) {
            // A transient modifier is not saved with the player, so a stale step bonus cannot
            // survive a reload.
            step.addTransientModifier(new AttributeModifier(
                AGILITY_STEP_HEIGHT,
                AdventurerModConfig.INSTANCE.statTuning.agilityStepHeightBonus,
                AttributeModifier.Operation.ADD_VALUE));
        }
    }

    // ---- Magic --------------------------------------------------------------

    /**
     * Recalculates the player's max mana and regen interval and stores them in
     * {@link PlayerData#maxMana} and {@link PlayerData#manaRegenInterval}.
     * - Tier controls the base pool and regen speed.
     * - Mana / Advanced Mana Control bonuses give a percentage multiplier on the pool.
     * - Current mana is capped to the new maxMana if the pool shrinks.
     */
    public static void applyMagic(ServerPlayer player, int tierIndex) {
        AdventurerModConfig.StatTuning t = AdventurerModConfig.INSTANCE.statTuning;
        PlayerData data = PlayerDataManager.get(player);

        // Gifts add to the tier here too, and so feed both the pool size and the regen interval.
        tierIndex += data.getGifts(PlayerData.GiftStat.MAGIC);

        // Worked example: base 20 + 2 tiers × 10 = 40. With both bonuses giving ×1.2 and level 4
        // (×1.1), 40 × 1.32 = 52.8, which rounds to 53.
        int baseMana = t.magicBaseMana + tierIndex * t.magicManaPerTier;

        // Apply the mana control bonuses to the pool; multipliers stack multiplicatively.
        float multiplier = 1.0f;
        if (data.manaControlBonusApplied)         multiplier *= t.manaControlMultiplier;
        if (data.AdvancedManaControlBonusApplied) multiplier *= t.advancedManaControlMultiplier;
        // Level scaling: +2.5% per player level on top of tier and item bonuses
        multiplier *= (1f + data.level * LEVEL_MANA_BONUS_PER_LEVEL);

        // Rounds to the nearest integer, with halves going up.
        int maxMana = Math.round(baseMana * multiplier);

        // Cap current mana so it can't exceed the new pool
        if (data.mana > maxMana) data.mana = maxMana;

        data.maxMana             = maxMana;
        // Only tier affects the regen interval; the pool multipliers do not. Each tier shortens it
        // linearly.
        data.manaRegenInterval   = t.magicBaseManaRegenInterval
                                 - tierIndex * t.magicManaRegenReductionPerTier;
        // Both were rewritten clean: no Crystarite bonus is in them any more.
        data.appliedCrystariteManaBonusAmount = 0;
        data.appliedCrystariteManaRegenBonus  = 0;
    }

    /** Fractional max mana bonus per player level, matching applyMagic's level multiplier. */
    public static final float LEVEL_MANA_BONUS_PER_LEVEL = 0.025f;
}
