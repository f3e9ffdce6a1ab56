/*
 * Turns a player's equipped tier 1, 3 and 5 skills into attribute modifiers, each added under a
 * fixed namespaced id so it can be found and removed later. apply always clears first through
 * removeAll and then adds each tier's bonuses, so calling it again after any change rebuilds the
 * whole set instead of stacking. removeAll also resets the two mana-control flags on PlayerData
 * and reapplies magic stats, and the tier 1 mana skills set those flags again. applyFullSpeed and
 * removeFullSpeed toggle a separate speed bonus outside the equipped-skill path.
 */
package com.example;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SkillApplier {

    /**
     * Fixed ids for the modifiers this class adds. addMod replaces by id and removeAll strips by
     * id, so an id must stay the same between runs for existing permanent modifiers to be found.
     * SKILL_SPEED and SKILL_ATK_SPEED are each shared by two tier 1 skills, which works because
     * applyTier1 applies a single skill.
     */
    private static final Identifier SKILL_SPEED = id("skill_speed");
    private static final Identifier SKILL_ATK_DMG = id("skill_atk_dmg");
    private static final Identifier SKILL_ATK_DMG_PCT = id("skill_atk_dmg_pct");
    private static final Identifier SKILL_ATK_SPEED = id("skill_atk_speed");
    private static final Identifier SKILL_EXHAUSTION = id("skill_exhaustion");
    private static final Identifier SKILL_ARMOR = id("skill_armor");
    private static final Identifier SKILL_SAFE_FALL = id("skill_safe_fall");
    private static final Identifier SKILL_SWIFT_STRIKER_ATK_SPD = id("skill_swift_striker_atk_spd");
    private static final Identifier T3_ARMOR_PCT = id("t3_armor_pct");
    private static final Identifier T3_SWORD_DMG = id("t3_sword_dmg");
    private static final Identifier T3_SWORD_SPD = id("t3_sword_spd");
    private static final Identifier T3_COUNTER_ARMOR = id("t3_counter_armor");
    private static final Identifier T3_COUNTER_DMG = id("t3_counter_dmg");
    private static final Identifier T3_HASTE = id("t3_haste");
    private static final Identifier T3_FULL_SPEED = id("t3_full_speed");
    private static final Identifier T3_FLEET_SPEED = id("t3_fleet_speed");
    private static final Identifier T3_FLEET_ATK_SPD = id("t3_fleet_atk_spd");
    private static final Identifier T3_BACKSTAB_SPEED = id("t3_backstab_speed");
    private static final Identifier T5_MAX_HEALTH = id("t5_max_health");
    private static final Identifier T5_SPRINT_SPEED = id("t5_sprint_speed");
    private static final Identifier T5_PROTECTOR_SPD = id("t5_protector_spd");
    private static final Identifier T5_PROTECTOR_ARMOR = id("t5_protector_armor");

    /**
     * Builds an id in the adventurermod namespace, e.g. id("skill_armor") gives
     * adventurermod:skill_armor.
     */
    private static Identifier id(String name) {
        return Identifier.fromNamespaceAndPath("adventurermod", name);
    }

    /**
     * Order matters: removeAll runs first so bonuses from a previously equipped skill are gone
     * before the current ones are added. It also removes T3_FULL_SPEED, so any full-speed bonus
     * must be applied again after this call.
     */
    public static void apply(ServerPlayer player, PlayerData data) {
        removeAll(player, data);
        applyTier1(player, data);
        applyTier3(player, data);
        applyTier5(player, data);
    }

    /**
     * Adds the bonus for the tier 1 skill only; a null skill or a skill without a case here adds
     * nothing.
     */
    private static void applyTier1(ServerPlayer player, PlayerData data) {
        Skill skill = data.getSkillTier1();
        if (skill == null)
            return;
        switch (skill) {
            // ADD_MULTIPLIED_TOTAL multiplies the final value by 1 plus the amount, and several
            // such modifiers multiply together: base speed 0.1 with this 0.20 and SPRINTMASTER's
            // 0.30 gives 0.1 × 1.2 × 1.3 = 0.156.
            case SWIFT_FEET -> addMod(player, Attributes.MOVEMENT_SPEED, SKILL_SPEED,
                    0.20, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            case SWIFT_STRIKER -> addMod(player, Attributes.ATTACK_SPEED, SKILL_SWIFT_STRIKER_ATK_SPD, 0.15,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            case MARTIAL_ARTIST -> addMod(player, Attributes.ATTACK_SPEED, SKILL_ATK_SPEED,
                    0.20, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

            // ADD_VALUE adds to the base before any multiplier, so these 2 armor points are also
            // scaled by a COUNTER_STRIKES bonus: (base + 2) × 1.1.
            case ROUGH_SKIN -> addMod(player, Attributes.ARMOR, SKILL_ARMOR,
                    2.0, AttributeModifier.Operation.ADD_VALUE);
            case WIND_BLESS -> {
                addMod(player, Attributes.MOVEMENT_SPEED, SKILL_SPEED,
                        0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                addMod(player, Attributes.SAFE_FALL_DISTANCE, SKILL_SAFE_FALL,
                        20.0, AttributeModifier.Operation.ADD_VALUE);
            }

            // Trades speed for damage: +2 flat and then ×1.2 on attack damage, and ×0.8 on attack
            // speed; e.g. 1 base damage becomes (1 + 2) × 1.2 = 3.6.
            case HEAVY_WEAPON -> {
                addMod(player, Attributes.ATTACK_DAMAGE, SKILL_ATK_DMG,
                        2.0, AttributeModifier.Operation.ADD_VALUE);
                addMod(player, Attributes.ATTACK_DAMAGE, SKILL_ATK_DMG_PCT,
                        0.20, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                addMod(player, Attributes.ATTACK_SPEED, SKILL_ATK_SPEED,
                        -0.20, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            }

            // Adds no modifier. The flag is set first, and then magic stats are reapplied at the
            // tier index of the player's magic XP; removeAll had already reapplied them with the
            // flag cleared.
            case MANA_CONTROL -> {
                data.manaControlBonusApplied = true;
                int magicTier = LevelEventHandler.getStatTierIndex(data.magicXp);
                StatApplier.applyMagic(player, magicTier);
            }

            case ADVANCED_MANA_CONTROL -> {
                data.AdvancedManaControlBonusApplied = true;
                int magicTier = LevelEventHandler.getStatTierIndex(data.magicXp);
                StatApplier.applyMagic(player, magicTier);
            }
        }
    }

    /**
     * Tier 3 skills without a case fall to default and add nothing.
     */
    private static void applyTier3(ServerPlayer player, PlayerData data) {
        Skill skill = data.getSkillTier3();
        if (skill == null)
            return;
        switch (skill) {

            case SWORD_MASTERY -> {
                addMod(player, Attributes.ATTACK_DAMAGE, T3_SWORD_DMG,
                        3.0, AttributeModifier.Operation.ADD_VALUE);
                addMod(player, Attributes.ATTACK_SPEED, T3_SWORD_SPD,
                        0.10, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            }

            // A 10% total multiplier on armor, so it also scales the flat armor from ROUGH_SKIN
            // and PROTECTOR.
            case COUNTER_STRIKES -> addMod(player, Attributes.ARMOR,
                    T3_COUNTER_ARMOR, 0.10, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

            case FLEET_FOOTED_STRIKES -> {
                addMod(player, Attributes.MOVEMENT_SPEED, T3_FLEET_SPEED,
                        0.05, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                addMod(player, Attributes.ATTACK_SPEED, T3_FLEET_ATK_SPD,
                        0.10, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            }

            case BACKSTABBING -> addMod(player, Attributes.MOVEMENT_SPEED,
                    T3_BACKSTAB_SPEED, 0.10, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

            default -> {
            }
        }
    }

    private static void applyTier5(ServerPlayer player, PlayerData data) {
        Skill skill = data.getSkillTier5();
        if (skill == null)
            return;
        switch (skill) {
            case ADVANCED_MANA_CONTROL -> {
                // removeAll clears this flag at the start of apply, so here it is true only if
                // applyTier1 set it during the same call. The bonus is 20% of current maxMana
                // truncated to an int, e.g. 105 gives 21 and maxMana becomes 126. That amount is
                // kept in appliedAdvancedManaBonusAmount.
                if (!data.AdvancedManaControlBonusApplied) {

                    int percentageBonus = (int) (data.maxMana * 0.20);
                    data.maxMana += percentageBonus;

                    data.appliedAdvancedManaBonusAmount = percentageBonus;

                    data.AdvancedManaControlBonusApplied = true;

                }
            }

            // Adds 8 max health, which is four hearts at 2 points each.
            case ENHANCED_CONSTITUTION -> addMod(player, Attributes.MAX_HEALTH,
                    T5_MAX_HEALTH, 8.0, AttributeModifier.Operation.ADD_VALUE);

            case SPRINTMASTER -> addMod(player, Attributes.MOVEMENT_SPEED,
                    T5_SPRINT_SPEED, 0.30, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

            // Slows movement to 85% while adding 4 flat armor.
            case PROTECTOR -> {
                addMod(player, Attributes.MOVEMENT_SPEED, T5_PROTECTOR_SPD,
                        -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                addMod(player, Attributes.ARMOR, T5_PROTECTOR_ARMOR,
                        4.0, AttributeModifier.Operation.ADD_VALUE);
            }
        }
    }

    /**
     * Uses its own id so it can be added or removed separately from equipped skills; through
     * addMod, calling it twice replaces the bonus rather than stacking it.
     */
    public static void applyFullSpeed(ServerPlayer player) {
        addMod(player, Attributes.MOVEMENT_SPEED, T3_FULL_SPEED,
                0.50, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    /**
     * Removing an id that is not present leaves the attribute unchanged, so this may be called
     * when the bonus was never applied.
     */
    public static void removeFullSpeed(ServerPlayer player) {
        AttributeInstance inst = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (inst != null)
            inst.removeModifier(T3_FULL_SPEED);
    }

    /**
     * Removes any modifier with the same id before adding, because adding a duplicate id throws;
     * this also makes repeated calls replace the old value. Players without the attribute are
     * skipped. Permanent modifiers are kept when the player is saved.
     */
    private static void addMod(ServerPlayer player, Holder<Attribute> attr,
            Identifier id, double value, AttributeModifier.Operation op) {
        AttributeInstance inst = player.getAttribute(attr);
        if (inst == null)
            return;
        inst.removeModifier(id);
        inst.addPermanentModifier(new AttributeModifier(id, value, op));
    }

    /**
     * With non-null data, clears both mana-control flags and reapplies magic stats for the current
     * magic XP tier before stripping modifiers; with null, only modifiers are removed. Each listed
     * id is tried on every attribute removeFrom checks, since the id alone does not say which
     * attribute it was added to.
     */
    public static void removeAll(ServerPlayer player, PlayerData data) {
        if (data != null) {
            data.manaControlBonusApplied = false;
            data.AdvancedManaControlBonusApplied = false;
            int magicTier = LevelEventHandler.getStatTierIndex(data.magicXp);
            StatApplier.applyMagic(player, magicTier);
        }
        for (Identifier id : new Identifier[] {
                SKILL_SPEED, SKILL_ATK_DMG, SKILL_ATK_DMG_PCT, SKILL_ATK_SPEED,
                SKILL_EXHAUSTION, SKILL_ARMOR, SKILL_SAFE_FALL, SKILL_SWIFT_STRIKER_ATK_SPD
        })
            removeFrom(player, id);

        for (Identifier id : new Identifier[] {
                T3_ARMOR_PCT, T3_SWORD_DMG, T3_SWORD_SPD,
                T3_COUNTER_ARMOR, T3_COUNTER_DMG,
                T3_FULL_SPEED, T3_FLEET_SPEED, T3_FLEET_ATK_SPD, T3_BACKSTAB_SPEED
        })
            removeFrom(player, id);

        for (Identifier id : new Identifier[] {
                T5_MAX_HEALTH, T5_SPRINT_SPEED, T5_PROTECTOR_SPD, T5_PROTECTOR_ARMOR
        })
            removeFrom(player, id);
    }

    /**
     * Modifier-only removal: the PlayerData flags and magic stats are left as they are.
     */
    public static void removeAll(ServerPlayer player) {
        removeAll(player, null);
    }

    /**
     * Tries the id on a fixed list of attributes; a modifier added under one of these ids to an
     * attribute outside this list would not be removed.
     */
    private static void removeFrom(ServerPlayer player, Identifier id) {
        for (Holder attr : new Holder[] {
                Attributes.MOVEMENT_SPEED, Attributes.ATTACK_DAMAGE, Attributes.ATTACK_SPEED,
                Attributes.ARMOR, Attributes.SAFE_FALL_DISTANCE, Attributes.MINING_EFFICIENCY,
                Attributes.MAX_HEALTH
        }) {
            AttributeInstance inst = player.getAttribute(attr);
            if (inst != null)
                inst.removeModifier(id);
        }
    }
}
