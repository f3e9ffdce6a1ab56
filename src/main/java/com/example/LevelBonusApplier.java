package com.example;

import com.example.config.AdventurerModConfig;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Calculates secondary stats purely from Level — NO XP input.
 * Attribute bonuses are applied as standard Minecraft attribute modifiers.
 */
public class LevelBonusApplier {

    // Attribute modifier identifiers
    private static final Identifier LEVEL_ATK_DMG  = id("level_attack_damage");
    /**
     * Removal looks each modifier up by these ids, so renaming one leaves a modifier already on a
     * player under the old id, and it is never removed.
     */
    private static final Identifier LEVEL_SPEED    = id("level_speed");
    private static final Identifier LEVEL_TOUGHNESS = id("level_armor_toughness");

    /**
     * All modifier ids share the "adventurermod" namespace, which keeps them apart from vanilla
     * and other mods' modifiers.
     */
    private static Identifier id(String name) {
        return Identifier.fromNamespaceAndPath("adventurermod", name);
    }

    /**
     * Apply level-based attribute modifiers to a player.
     *
     * @param player the server player
     * @param level  the player's current level
     */
    public static void applyBonuses(ServerPlayer player, int level) {
        // Config is read on every call, so tuning changes take effect the next time bonuses are
        // applied.
        AdventurerModConfig.LevelBonusTuning t = AdventurerModConfig.INSTANCE.levelBonuses;

        // 1. Attack damage bonus (+levelBonuses.attackDamagePerLevel damage per level)
        AttributeInstance attackAttr = player.getAttribute(Attributes.ATTACK_DAMAGE);
        // getAttribute returns null when the entity lacks the attribute; that stat is then
        // skipped.
        if (attackAttr != null) {
            // Remove before adding: vanilla rejects a second modifier with the same id, and this
            // makes repeat calls replace the bonus instead of stacking it.
            attackAttr.removeModifier(LEVEL_ATK_DMG);
            attackAttr.addPermanentModifier(new AttributeModifier(
                LEVEL_ATK_DMG,
                level * t.attackDamagePerLevel,
                AttributeModifier.Operation.ADD_VALUE
            ));
        }

        // 2. Movement speed bonus (levelBonuses.speedBase × (levelBonuses.speedBonusPerLevel × level))
        // Applied as a flat ADD_VALUE modifier
        AttributeInstance speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) {
            speedAttr.removeModifier(LEVEL_SPEED);
            // Both factors scale linearly with level, e.g. speedBase 0.1, speedBonusPerLevel 0.01,
            // level 10 gives 0.1 × 0.1 = 0.01 added speed.
            double speedFactor = t.speedBase * (level * t.speedBonusPerLevel);
            speedAttr.addPermanentModifier(new AttributeModifier(
                LEVEL_SPEED,
                speedFactor,
                AttributeModifier.Operation.ADD_VALUE
            ));
        }

        // 3. Armor toughness bonus (+levelBonuses.armorToughnessPerLevel per level, only at/above levelBonuses.armorToughnessMinLevel)
        // Acts as secondary armor stacking on top of equipment
        AttributeInstance toughnessAttr = player.getAttribute(Attributes.ARMOR_TOUGHNESS);
        if (toughnessAttr != null) {
            // Removal is unconditional, so a player who drops below the minimum level loses the
            // bonus.
            toughnessAttr.removeModifier(LEVEL_TOUGHNESS);
            // At the threshold the whole level counts, not just the levels above it, e.g. min 10,
            // 0.5 per level, level 10 gives 5.0.
            if (level >= t.armorToughnessMinLevel) {
                toughnessAttr.addPermanentModifier(new AttributeModifier(
                    LEVEL_TOUGHNESS,
                    level * t.armorToughnessPerLevel,
                    AttributeModifier.Operation.ADD_VALUE
                ));
            }
        }
    }

    // ── Pure level → value calculations (no state dependency) ────────────────

    /**
     * Fraction of incoming damage blocked by level (levelBonuses.damageReductionPerLevel per level).
     */
    public static float getDamageReduction(int level) {
        // Not clamped here; the result grows linearly, e.g. 0.01 per level at level 30 gives 0.3.
        return level * AdventurerModConfig.INSTANCE.levelBonuses.damageReductionPerLevel;
    }

    /**
     * Melee damage bonus (levelBonuses.damageBonusBase + levelBonuses.damageBonusPerLevel per level).
     */
    public static float getDamageBonus(int level) {
        AdventurerModConfig.LevelBonusTuning t = AdventurerModConfig.INSTANCE.levelBonuses;
        return t.damageBonusBase + (level * t.damageBonusPerLevel);
    }

    /**
     * Health regeneration bonus (levelBonuses.regenBonusBase + levelBonuses.regenBonusPerLevel per level).
     */
    public static float getRegenBonus(int level) {
        AdventurerModConfig.LevelBonusTuning t = AdventurerModConfig.INSTANCE.levelBonuses;
        return t.regenBonusBase + (level * t.regenBonusPerLevel);
    }
}
