/*
 * Scales server-side mobs to the adventurer level of nearby players and adds extra drops to mob
 * loot tables. register() hooks entity load and unload, damage, kill and loot-table events: on
 * load, a mob within 128 blocks of a player gets level-based attribute modifiers through
 * applyScale. Hostiles at level 2 and above also roll gear, a bow enchantment, teleport and
 * particle goals, a mob power and a mutant variant. The level, tier, power, mutant flag and damage
 * multiplier are stored in MobTierTracker by UUID, and the arrow, on-hit and kill handlers read
 * them back. Every attribute change removes its fixed Identifier before adding it again, and loot
 * changes add new pools, with the crystal drops grouped so at most one of them fires.
 */
package com.example.mobs;

import com.example.ModItems;
import com.example.OldBundleItem;
import com.example.PlayerDataManager;
import com.example.config.AdventurerModConfig;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

/**
 * Centralizes mob-scaling logic: hostile mobs are scaled to the adventurer
 * level of the strongest player nearby, with attribute bonuses, random gear,
 * mob powers, mutant variants and extra loot-table drops.
 */
public class MobScaler {

    // --- Stable identifiers for AttributeModifier ---------------------------
    // Using stable IDs means remove-then-add on re-spawn won't stack.

    private static final Identifier MOB_HEALTH_ID = Identifier.fromNamespaceAndPath("adventurermod", "mob_health");
    /**
     * Each of these five backs one attribute in applyScale: health, speed and scale use
     * ADD_MULTIPLIED_BASE, so their amounts are fractions, while damage and armor use ADD_VALUE
     * and are flat points.
     */
    private static final Identifier MOB_DAMAGE_ID = Identifier.fromNamespaceAndPath("adventurermod", "mob_damage");
    private static final Identifier MOB_SPEED_ID  = Identifier.fromNamespaceAndPath("adventurermod", "mob_speed");
    private static final Identifier MOB_ARMOR_ID  = Identifier.fromNamespaceAndPath("adventurermod", "mob_armor");
    private static final Identifier MOB_SCALE_ID  = Identifier.fromNamespaceAndPath("adventurermod", "mob_scale");

    /**
     * Used only by applyFallDamageReduction, whose -0.5 total multiplier halves fall damage for
     * level 2+ hostiles.
     */
    private static final Identifier MOB_FALL_DAMAGE_REDUCTION_ID = Identifier.fromNamespaceAndPath("adventurermod", "mob_fall_damage_reduction");

    private static final Identifier GOLEM_HEALTH_ID = Identifier.fromNamespaceAndPath("adventurermod", "golem_health");
    private static final Identifier GOLEM_ARMOR_ID = Identifier.fromNamespaceAndPath("adventurermod", "golem_armor");

    // Mob Power bonuses (stable IDs so remove-then-add on re-spawn won't stack)
    private static final Identifier BURNER_SPEED_ID        = Identifier.fromNamespaceAndPath("adventurermod", "burner_speed");
    /**
     * Every power modifier ID is also removed in clearMobPowerModifiers before a new power is
     * applied; an ID left out of that list would survive a re-roll and stack with the next power's
     * bonuses.
     */
    private static final Identifier BURNER_HEALTH_ID       = Identifier.fromNamespaceAndPath("adventurermod", "burner_health");
    private static final Identifier TANK_SCALE_ID          = Identifier.fromNamespaceAndPath("adventurermod", "tank_scale");
    private static final Identifier TANK_HEALTH_ID         = Identifier.fromNamespaceAndPath("adventurermod", "tank_health");
    private static final Identifier TANK_SPEED_ID          = Identifier.fromNamespaceAndPath("adventurermod", "tank_speed");
    private static final Identifier RUNNER_SCALE_ID        = Identifier.fromNamespaceAndPath("adventurermod", "runner_scale");
    private static final Identifier RUNNER_HEALTH_ID       = Identifier.fromNamespaceAndPath("adventurermod", "runner_health");
    private static final Identifier FROZEN_SPEED_ID        = Identifier.fromNamespaceAndPath("adventurermod", "frozen_speed");
    private static final Identifier FROZEN_HEALTH_ID       = Identifier.fromNamespaceAndPath("adventurermod", "frozen_health");

    // Mutant bonuses (stacked on top of the base level scaling — level 4+)
    private static final Identifier MUTANT_SCALE_ID        = Identifier.fromNamespaceAndPath("adventurermod", "mutant_scale");
    /**
     * Mutant modifiers are not cleared together with the power modifiers; applyMutant removes each
     * of its own IDs just before adding it, and all five use fixed amounts written in applyMutant
     * rather than config values.
     */
    private static final Identifier MUTANT_HEALTH_ID       = Identifier.fromNamespaceAndPath("adventurermod", "mutant_health");
    private static final Identifier MUTANT_SPEED_ID        = Identifier.fromNamespaceAndPath("adventurermod", "mutant_speed");
    private static final Identifier MUTANT_ATTACK_ID       = Identifier.fromNamespaceAndPath("adventurermod", "mutant_attack");
    private static final Identifier MUTANT_ARMOR_ID        = Identifier.fromNamespaceAndPath("adventurermod", "mutant_armor");

    // Movement-speed modifier ID for the RUNNER power.
    private static final Identifier RUNNER_SPEED_EFFECT_ID = Identifier.fromNamespaceAndPath("adventurermod", "runner_speed_effect");
    /**
     * One shared generator drives the power, mutant, gear tier, armor piece, weapon, bow-Power and
     * kill level-up rolls; only the scythe roll uses the mob's own random source.
     */
    private static final java.util.Random RANDOM = new java.util.Random();

    // --- Armor piece chances -------------------------------------------------
    // Once a gear tier is rolled, each armor slot is filled independently
    // with this chance.
    private static final float ARMOR_PIECE_CHANCE = 0.20f;

    /**
     * The weapon rolls are sequential: the sword takes 15%, and only the other 85% go on to roll
     * for an axe, so an axe lands 0.85 × 0.10 = 8.5% of the time and 76.5% of mobs reaching
     * equipWeapon get no weapon.
     */
    private static final float SWORD_CHANCE = 0.15f;
    private static final float AXE_CHANCE   = 0.10f;
    /**
     * Applies after the gear roll, and only to skeleton-family mobs already holding a bow.
     */
    private static final float BOW_ENCHANT_CHANCE = 0.10f;

    // --- Internal tier enum for weighted rolls -----------------------------

    private enum GearTier {
        /**
         * ENCHANTED_IRON and ENCHANTED_DIAMOND map to the same items as IRON and DIAMOND; they
         * differ only by the Protection II and Sharpness II added when the pieces are equipped.
         * The item lookups throw on NONE, so applyGear stops before reaching them with it.
         */
        NONE, LEATHER, CHAINMAIL, IRON, ENCHANTED_IRON, DIAMOND, ENCHANTED_DIAMOND
    }

    // --- Tier→weight table (one row per advLevel 2..8) ---------------------
    // The roll walks each row cumulatively; enchanted tiers appear from
    // level 6 on.

    private record TierWeight(GearTier tier, float weight) {}

    /**
     * Row index is advLevel - 2, clamped so every level above 8 uses the last row. Rows for levels
     * 2–7 sum to 1.0, but the last row sums to 0.90, so a roll of 0.90 or more walks past it and
     * rollGearTier returns NONE, giving an effective no-gear chance of 0.20 + 0.10 = 30% at level
     * 8 and up.
     */
    private static final TierWeight[][] GEAR_TABLE = {
            // level 2
            { new TierWeight(GearTier.NONE, 0.55f), new TierWeight(GearTier.LEATHER, 0.45f) },
            // level 3
            { new TierWeight(GearTier.NONE, 0.50f), new TierWeight(GearTier.LEATHER, 0.15f),
              new TierWeight(GearTier.CHAINMAIL, 0.35f) },
            // level 4
            { new TierWeight(GearTier.NONE, 0.45f), new TierWeight(GearTier.LEATHER, 0.10f),
              new TierWeight(GearTier.CHAINMAIL, 0.15f), new TierWeight(GearTier.IRON, 0.30f) },
            // level 5
            { new TierWeight(GearTier.NONE, 0.40f), new TierWeight(GearTier.LEATHER, 0.08f),
              new TierWeight(GearTier.CHAINMAIL, 0.12f), new TierWeight(GearTier.IRON, 0.40f) },
            // level 6
            { new TierWeight(GearTier.NONE, 0.35f), new TierWeight(GearTier.LEATHER, 0.05f),
              new TierWeight(GearTier.CHAINMAIL, 0.10f), new TierWeight(GearTier.IRON, 0.20f),
              new TierWeight(GearTier.ENCHANTED_IRON, 0.30f) },
            // level 7
            { new TierWeight(GearTier.NONE, 0.30f), new TierWeight(GearTier.LEATHER, 0.05f),
              new TierWeight(GearTier.CHAINMAIL, 0.10f), new TierWeight(GearTier.IRON, 0.15f),
              new TierWeight(GearTier.ENCHANTED_IRON, 0.40f) },
            // level 8 and above
            { new TierWeight(GearTier.NONE, 0.20f), new TierWeight(GearTier.LEATHER, 0.20f),
              new TierWeight(GearTier.CHAINMAIL, 0.20f), new TierWeight(GearTier.IRON, 0.10f),
              new TierWeight(GearTier.ENCHANTED_IRON, 0.10f), new TierWeight(GearTier.DIAMOND, 0.09f),
              new TierWeight(GearTier.ENCHANTED_DIAMOND, 0.01f) }
    };
    // --- Loot-injection identifiers ----------------------------------------
    private static final Identifier MAGIC_CRYSTAL_ID       = Identifier.fromNamespaceAndPath("adventurermod", "magic_crystal");
    /**
     * Looked up in the item registry each time a crystal pool is built; if the item is not
     * registered, its entry is simply left out of the pool.
     */
    private static final Identifier MAGIC_CRYSTAL_PIECE_ID = Identifier.fromNamespaceAndPath("adventurermod", "magic_crystal_piece");
    /**
     * Creeper-only special crystal, placed first in its alternatives pool by addCrystalDrop.
     */
    private static final Identifier VOLATILE_CRYSTAL_ID    = Identifier.fromNamespaceAndPath("adventurermod", "volatile_crystal");

    /** True for Wither / Ender Dragon / Elder Guardian — the bosses that are excluded from scaling. */
    public static boolean isBoss(Mob mob) {
        // Plain instanceof checks, so subclasses of these three types also count as bosses and
        // skip every load-time step.
        return mob instanceof WitherBoss
                || mob instanceof EnderDragon
                || mob instanceof ElderGuardian;
    }

    /**
     * Registers every server-side listener this class uses; each call adds another full set of
     * listeners, so it belongs in one-time mod initialization.
     */
    public static void register() {
        // ------------------------------------------------------------------
        // When a hostile mob (or undead horse) loads, scale it to the
        // highest adventurer level among players within 128 blocks.
        // Level 2+ adds gear, hostile behaviors, a possible mob power, and
        // at level 4+ a possible mutant variant.
        //
        // Permanent AttributeModifiers survive save/load, so mob size is
        // preserved across server restarts.
        // ------------------------------------------------------------------
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            // Only Mob instances carry the attributes, equipment slots and goals used below;
            // players, items and projectiles stop here.
            if (!(entity instanceof Mob mob)) return;
            if (isBoss(mob)) return;  // never level bosses
            // Some wither skeletons spawn carrying a scythe; track them by UUID.
            if (mob instanceof WitherSkeleton ws
                    && ws.getRandom().nextFloat() < AdventurerModConfig.INSTANCE.spawnRates.scytheWitherSkeletonChance) {
                // This roll runs on each load event for the skeleton and replaces whatever is in
                // its main hand; with the hand filled, equipWeapon later leaves it alone.
                ws.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.SCYTHE));
                // The 8% drop chance is set on the main-hand slot, so the scythe drops on death
                // only that often.
                ws.setDropChance(EquipmentSlot.MAINHAND, 0.08f);
                // The set is shared with the unload handler, which removes the UUID again; it is
                // wrapped as a synchronized set so add and remove calls from different handlers go
                // through its lock.
                SCYTHE_CARRIER_UUIDS.add(ws.getUUID());
            }

            // Nightstalker Drakes: tamed ones are left alone, wild ones are
            // leveled to the nearest player within 128 blocks.
            if (mob instanceof com.example.entity.NightstalkerDrakeEntity drake) {
                // Tamed drakes return before any scaling and keep whatever modifiers they already
                // have.
                if (drake.isTame()) return;
                List<ServerPlayer> nearby = world.getServer().getPlayerList().getPlayers();
                // Unlike other mobs, a wild drake follows the nearest player in the same level
                // rather than the strongest one, and it skips the hostility, gear, power and
                // mutant steps below.
                ServerPlayer nearestToDrake = nearby.stream()
                        .filter(p -> p.level() == world)
                        .min(java.util.Comparator.comparingDouble(drake::distanceTo))
                        .orElse(null);
                // Distance is checked again because min only ordered the players; the nearest one
                // may still be more than 128 blocks away, in which case the drake stays as it is.
                if (nearestToDrake != null && drake.distanceTo(nearestToDrake) <= 128) {
                    int wildLevel = PlayerDataManager.get(nearestToDrake).level;
                    // A level of 0 means that player has no adventurer level, so the drake is left
                    // unscaled.
                    if (wildLevel > 0) applyScale(drake, wildLevel);
                }
                // Every drake returns here, scaled or not, so none of the general path below ever
                // runs for one.
                return;
            }

            // Pick the HIGHEST-level player in range (not the nearest).
            List<ServerPlayer> players = world.getServer().getPlayerList().getPlayers();
            // With nobody online there is no level to scale against, and the mob keeps vanilla
            // stats.
            if (players.isEmpty()) return;
            java.util.List<ServerPlayer> inRange = players.stream()
                    .filter(p -> p.level() == world)
                    .filter(p -> mob.distanceTo(p) <= 128.0)
                    .toList();
            // A mob that loads more than 128 blocks from every player in its level stays unscaled
            // for this load.
            if (inRange.isEmpty()) return;
            // Picks the highest level among players in range, so one high-level player raises
            // every mob around a mixed group. orElseThrow cannot throw here because inRange was
            // just checked to be non-empty.
            ServerPlayer strongest = inRange.stream()
                    .max(java.util.Comparator.comparingInt(p -> PlayerDataManager.get(p).level))
                    .orElseThrow();
            int advLevel = PlayerDataManager.get(strongest).level;
            if (advLevel <= 0) return;  // no signal — leave vanilla

            // Hostility here means implementing the Enemy marker interface; everything else except
            // undead horses returns below.
            boolean isHostile = mob instanceof net.minecraft.world.entity.monster.Enemy;
            // Undead horses are matched by registry path; they are not Enemy, so they get
            // applyScale alone and none of the hostile-only steps that follow.
            boolean isUndeadHorse = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).getPath().equals("skeleton_horse")
                    || net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).getPath().equals("zombie_horse");
            if (!isHostile && !isUndeadHorse) return;  // skip passive animals, golems, iron golems, etc.

            // Runs on every load, not only first spawn, recomputing the level from whoever is near
            // now; the stable modifier IDs make a reload replace the old bonus instead of adding
            // to it.
            applyScale(mob, advLevel);
            // The gear and bow rolls must come before preventSunlightBurning: if the leather
            // helmet went on first, equipArmorPiece would find HEAD occupied and never place a
            // rolled helmet.
            if (isHostile && advLevel >= 2) {
                // Gear is humanoid-only so the roll doesn't go to mobs that
                // can't wear it (spiders, creepers, blazes, etc.).
                if (isHumanoidGearEligible(mob)) {
                    applyGear(mob, advLevel, world);
                }
                // Called for every level 2+ hostile; it does its own skeleton-family and held-bow
                // checks.
                maybeEnchantBowWithPower(mob, advLevel, world);
            }

            // Hostile mobs without a helmet get a non-dropping leather helmet
            // so they don't burn in sunlight.
            if (isHostile) {
                // Runs at every level including 1, but after the gear roll, so a rolled helmet
                // takes priority over the leather one.
                preventSunlightBurning(mob);
            }
            // Level 2+ hostiles get the teleport goal, portal particles and
            // reduced fall damage.
            if (isHostile && advLevel >= 2) {
                com.example.mobs.MobGoalHelper.addTeleportGoal(mob, world);
                com.example.mobs.MobGoalHelper.addAmbientParticleGoal(mob, world, net.minecraft.core.particles.ParticleTypes.PORTAL, 4);
                // Uses its own modifier ID, removed first, so repeated loads keep fall damage at
                // one half instead of compounding to a quarter and less.
                applyFallDamageReduction(mob);
            }
            // Level 2+ hostiles roll for a mob power; the chance of getting
            // none comes from config per level (see getNoPowerChance).
            if (isHostile && advLevel >= 2 && RANDOM.nextFloat() >= getNoPowerChance(advLevel)) {
                // A power is granted when the roll is at or above the configured no-power chance;
                // for example a no-power chance of 0.7 leaves a 30% chance of a power.
                applyMobPower(mob, world);
            }

            // Mutant variant — level 4+ only, chance from config. Stacks on
            // top of the base level scaling and any applied mob power.
            if (isHostile && advLevel >= 4
                    && RANDOM.nextFloat() < com.example.config.AdventurerModConfig.INSTANCE.mobScaling.mutantChance) {
                // Mutant and power modifiers that use ADD_MULTIPLIED_TOTAL each multiply the final
                // value, so a mutant tank gets both multipliers on top of the level bonus, in
                // whichever order they were added.
                applyMutant(mob);
            }

        });

        // Stop tracking scythe carriers when wither skeletons unload.
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            // Any wither skeleton that unloads has its UUID removed, carrier or not; removing a
            // UUID that is not in the set changes nothing.
            if (entity instanceof WitherSkeleton ws) SCYTHE_CARRIER_UUIDS.remove(ws.getUUID());
        });

        // Scale arrows shot by leveled mobs by the shooter's damage multiplier.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            // A second load listener, separate from the mob one, that handles arrows as they enter
            // the world.
            if (!(entity instanceof net.minecraft.world.entity.projectile.arrow.AbstractArrow arrow)) return;
            net.minecraft.world.entity.Entity ownerEntity = arrow.getOwner();
            // Arrows with no owner or a non-Mob owner, such as a player, keep their own damage.
            if (!(ownerEntity instanceof Mob owner)) return;
            // applyScale stored this as final melee damage over base melee damage, so a ranged
            // mob's arrows follow its melee scaling.
            double mult = MobTierTracker.getDamageMultiplier(owner.getUUID());
            if (mult <= 1.0) return;  // non-leveled mobs keep base dmg
            // Example: a multiplier of 1.5 turns a base damage of 2.0 into 3.0; setBaseDamage
            // replaces the value rather than adding to it.
            double current = readBaseDamage(arrow);
            arrow.setBaseDamage(current * mult);
        });

        // Burner / Frozen mob powers: on a successful hit, Burner sets the
        // target on fire and Frozen slows it.
        net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DAMAGE.register(
                (entity, source, baseDamage, damage, blocked) -> {
                    if (damage <= 0.0F) return;  // fully blocked / cancelled
                    // getEntity is the entity responsible for the damage, which for a projectile
                    // is its shooter, so a Burner skeleton's arrows trigger the effect too.
                    net.minecraft.world.entity.Entity src = source.getEntity();
                    if (!(src instanceof Mob attacker)) return;
                    // Any value other than BURNER or FROZEN, including mobs that never got a
                    // power, matches neither branch and the hit has no extra effect. Frozen's
                    // Slowness lasts 60 ticks with amplifier 0, which is level I.
                    com.example.mobs.MobPower power =
                            com.example.mobs.MobTierTracker.getPower(attacker.getUUID());
                    // 100 ticks is five seconds of fire; a target already burning for 160 ticks
                    // keeps 160, while one at 40 is raised to 100.
                    if (power == com.example.mobs.MobPower.BURNER) {
                        // Never shorten a longer existing burn — `max`, not overwrite.
                        entity.setRemainingFireTicks(
                                Math.max(entity.getRemainingFireTicks(), 100));
                    } else if (power == com.example.mobs.MobPower.FROZEN) {
                        // Fixed Slowness I for 3 seconds.
                        entity.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                                net.minecraft.world.effect.MobEffects.SLOWNESS, 60, 0, /* ambient */ true, /* visible icon */ true));
                    }
                });

        // Level-up on kills: a leveled mob below level 15 may gain one level
        // when it kills something — always for a player, 10% for a mob —
        // subject to MobTierTracker's kill cooldown.
        net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register(
                (serverLevel, killer, killed, damageSource) -> {
                    // Only Mob killers can level up this way; kills by players are ignored.
                    if (!(killer instanceof Mob killerMob)) return;
                    // Tamed drakes level on their own, as on load.
                    if (killerMob instanceof com.example.entity.NightstalkerDrakeEntity drake && drake.isTame()) return;
                    // A level of 0 or below means the tracker holds no level for this mob, so
                    // unscaled mobs never start leveling from kills; below 15 is required, so the
                    // highest result is 14 + 1 = 15.
                    int currentLevel = com.example.mobs.MobTierTracker.getLevel(killerMob.getUUID());
                    if (currentLevel <= 0 || currentLevel >= 15) return;
                    // Player kills always qualify, other Mob kills at 10%, and any other living
                    // entity that is not a Mob at 0.
                    float chance = (killed instanceof ServerPlayer) ? 1.0f
                                 : (killed instanceof Mob)          ? 0.1f
                                 : 0f;
                    if (chance <= 0f) return;
                    // Game time, in ticks, is the clock the kill cooldown is measured against.
                    long nowCd = serverLevel.getGameTime();
                    // The cooldown is checked before the random roll, and only a successful
                    // level-up records a new cooldown start, so a failed 10% roll does not delay
                    // the next chance.
                    if (!com.example.mobs.MobTierTracker.canLevelUpFromKill(killerMob.getUUID(), nowCd)) return;
                    if (RANDOM.nextFloat() >= chance) return;
                    // Re-running applyScale at the next level swaps every level modifier in place,
                    // refills health to the new maximum and updates tier, level and damage
                    // multiplier; gear, power and mutant status are not rolled again.
                    applyScale(killerMob, currentLevel + 1);
                    com.example.mobs.MobTierTracker.markLeveledUpFromKill(killerMob.getUUID(), nowCd);
                }
        );

        // Inject crystal, crystallized-item and bundle drops into mob loot tables.
        LootTableEvents.MODIFY.register((key, tableBuilder, source, wrapperLookup) -> {
            // Entity loot tables live at entities/<type>.
            Identifier location = key.identifier();
            if (location == null) return;
            String path = location.getPath();
            // Only entity tables continue; chest, block and other tables stop here.
            if (!path.startsWith("entities/")) return;
            // Skip boss loot tables.
            if (isBossLootPath(path)) return;

            // Creeper — Volatile Crystal
            if (location.equals(CREEPER_LOOT)) {
                // Returning here keeps creepers out of the later hostile-only drops and the final
                // crystal call; this call already holds the magic crystal and piece as fallbacks
                // after the volatile crystal.
                addCrystalDrop(tableBuilder, VOLATILE_CRYSTAL_ID, AdventurerModConfig.INSTANCE.dropRates.volatileCrystalChance);
                return;
            }
            // Blaze — Blazing Crystal + Magic Blaze Powder.
            if (location.equals(BLAZE_LOOT)) {
                // Two separate pools: the blazing crystal shares an alternatives pool with the
                // magic crystal and piece, while the powder rolls on its own, so both can drop
                // from one kill.
                addCrystalDrop(tableBuilder, BLAZING_CRYSTAL_ID, AdventurerModConfig.INSTANCE.dropRates.blazingCrystalChance);
                addFlatDrop(tableBuilder, MAGIC_BLAZE_POWDER_ID, AdventurerModConfig.INSTANCE.dropRates.magicBlazePowderChance);
                return;
            }
            // Enderman — Rift Crystal
            if (location.equals(ENDERMAN_LOOT)) {
                // Same pattern as the creeper: rift crystal first, then magic crystal, then piece,
                // with at most one of them dropping.
                addCrystalDrop(tableBuilder, RIFT_CRYSTAL_ID, AdventurerModConfig.INSTANCE.dropRates.riftCrystalChance);
                return;
            }
            // Piglin — Nether bundle (sometimes)
            if (location.equals(PIGLIN_LOOT)) {
                // Piglins get only the Nether bundle, since this return skips the hostile list and
                // the final crystal pool; zombified piglins, further down, get a Nether bundle
                // plus flesh and crystals.
                addOldBundleDrop(tableBuilder, OldBundleItem.BundleType.NETHER);
                return;
            }

            // All remaining work only applies to hostile-mob loot table paths
            if (!isHostileLootPath(location)) return;

            // Spider family — Magic String (flat) + Crystallized Spider Eye
            if (location.equals(SPIDER_LOOT) || location.equals(CAVE_SPIDER_LOOT)) {
                // Each flat drop is its own pool, so magic string and the crystallized eye roll
                // independently and can both drop from one kill.
                addFlatDrop(tableBuilder, MAGIC_STRING_ID, AdventurerModConfig.INSTANCE.dropRates.magicStringChance);
                addFlatDrop(tableBuilder, CRYSTALLIZED_SPIDER_EYE_ID, AdventurerModConfig.INSTANCE.dropRates.crystallizedSpiderEyeChance);
            }

            // Slime — Crystallized Slime Ball (flat)
            if (location.equals(SLIME_LOOT)) {
                // Slime tables get this flat drop and, at the end, a crystal pool that holds only
                // the piece.
                addFlatDrop(tableBuilder, CRYSTALLIZED_SLIME_BALL_ID, AdventurerModConfig.INSTANCE.dropRates.crystallizedSlimeBallChance);
            }

            // Zombie-line — Crystallized Rotten Flesh (flat)
            if (location.equals(ZOMBIE_LOOT) || location.equals(HUSK_LOOT)
                    || location.equals(DROWNED_LOOT) || location.equals(ZOMBIE_VILLAGER_LOOT)
                    || location.equals(ZOMBIFIED_PIGLIN_LOOT)) {
                // Zombified piglin shares this flesh drop but is left out of the Undead bundle
                // below; it gets a Nether bundle instead.
                addFlatDrop(tableBuilder, CRYSTALLIZED_ROTTEN_FLESH_ID, AdventurerModConfig.INSTANCE.dropRates.crystallizedRottenFleshChance);
            }

            // Undead Bundle — zombie-line and skeleton-line mobs.
            if (location.equals(ZOMBIE_LOOT) || location.equals(HUSK_LOOT)
                    || location.equals(DROWNED_LOOT) || location.equals(ZOMBIE_VILLAGER_LOOT)
                    || location.equals(SKELETON_LOOT) || location.equals(STRAY_LOOT)
                    || location.equals(WITHER_SKELETON_LOOT) || location.equals(BOGGED_LOOT)
                    || location.equals(PARCHED_LOOT)) {
                // Skeleton-line tables get both this bundle and the crystallized bone below, each
                // in its own pool.
                addOldBundleDrop(tableBuilder, OldBundleItem.BundleType.UNDEAD);
            }
            // Zombified piglin drops a Nether bundle.
            if (location.equals(ZOMBIFIED_PIGLIN_LOOT)) {
                addOldBundleDrop(tableBuilder, OldBundleItem.BundleType.NETHER);
            }

            // Skeleton-line — Crystallized Bone (flat)
            if (location.equals(SKELETON_LOOT) || location.equals(STRAY_LOOT)
                    || location.equals(WITHER_SKELETON_LOOT) || location.equals(BOGGED_LOOT)
                    || location.equals(PARCHED_LOOT)) {
                addFlatDrop(tableBuilder, CRYSTALLIZED_BONE_ID, AdventurerModConfig.INSTANCE.dropRates.crystallizedBoneChance);
            }

            // Wither Skeleton — Withering Crystal (on top of normal crystal drops).
            if (location.equals(WITHER_SKELETON_LOOT)) {
                // Added as a flat pool outside the alternatives group, so it can drop in the same
                // kill as a magic crystal or piece.
                addFlatDrop(tableBuilder, WITHERING_CRYSTAL_ID, AdventurerModConfig.INSTANCE.dropRates.witheringCrystalChance);
            }

            // All hostile mobs — Magic Crystal / Piece.
            // Slime and Silverfish are "multiplying" mobs, so they never drop
            // a full Magic Crystal; they can still drop a Piece.
            boolean isMultiplyingMobLoot = location.equals(SLIME_LOOT)
                    || location.getPath().equals("entities/silverfish");
            // Every hostile table reaching this line gets one crystal pool; a null special ID
            // leaves magic crystal and piece, and for slime and silverfish only the piece, which
            // is then added alone because the list has one entry.
            addCrystalDrop(tableBuilder, null, 0f, !isMultiplyingMobLoot);
        });
    }

    // ------------------------------------------------------------------
    // Loot helpers
    // ------------------------------------------------------------------

    private static void addFlatDrop(LootTable.Builder tableBuilder, Identifier itemId, float chance) {
        // A drop whose item is missing from the registry is skipped, leaving the table unchanged.
        Optional<net.minecraft.world.item.Item> itemOpt = net.minecraft.core.registries.BuiltInRegistries.ITEM.getOptional(itemId);
        if (itemOpt.isEmpty()) return;
        // Adds a new pool with one roll; the random-chance condition sits on the pool, so it
        // yields exactly one item or nothing.
        tableBuilder.pool(LootPool.lootPool()
                .add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(itemOpt.get())
                        .apply(SetItemCountFunction.setCount(ConstantValue.exactly(1.0f))))
                .when(LootItemRandomChanceCondition.randomChance(chance))
                .build());
    }

    /** Adds an Old Bundle drop of the given type, at the configured bundle chance. */
    private static void addOldBundleDrop(LootTable.Builder tableBuilder, OldBundleItem.BundleType bundleType) {
        // Same shape as addFlatDrop, but the bundle type is written as a data component on the
        // item, and every bundle type uses the one shared oldBundleChance value.
        Optional<net.minecraft.world.item.Item> itemOpt = net.minecraft.core.registries.BuiltInRegistries.ITEM.getOptional(OLD_BUNDLE_ID);
        if (itemOpt.isEmpty()) return;
        tableBuilder.pool(LootPool.lootPool()
                .add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(itemOpt.get())
                        .apply(SetItemCountFunction.setCount(ConstantValue.exactly(1.0f)))
                        .apply(net.minecraft.world.level.storage.loot.functions.SetComponentsFunction
                                .setComponent(com.example.ModDataComponents.BUNDLE_TYPE, bundleType)))
                .when(LootItemRandomChanceCondition.randomChance(AdventurerModConfig.INSTANCE.dropRates.oldBundleChance))
                .build());
    }

    /**
     * Overload that always allows the full magic crystal.
     */
    private static void addCrystalDrop(LootTable.Builder tableBuilder, Identifier specialId, float specialChance) {
        addCrystalDrop(tableBuilder, specialId, specialChance, true);
    }

    /**
     * Builds one pool whose entries are tried in order: special crystal, magic crystal, piece.
     * Each entry carries its own chance condition, and the alternatives wrapper stops at the first
     * entry whose condition passes.
     */
    private static void addCrystalDrop(LootTable.Builder tableBuilder, Identifier specialId, float specialChance, boolean allowFullCrystal) {
        // A null specialId means no special crystal, and its entry is not added.
        Optional<net.minecraft.world.item.Item> specialOpt = specialId != null
                ? net.minecraft.core.registries.BuiltInRegistries.ITEM.getOptional(specialId)
                : Optional.empty();
        Optional<net.minecraft.world.item.Item> magicOpt = allowFullCrystal
                ? net.minecraft.core.registries.BuiltInRegistries.ITEM.getOptional(MAGIC_CRYSTAL_ID)
                : Optional.empty();
        Optional<net.minecraft.world.item.Item> pieceOpt = net.minecraft.core.registries.BuiltInRegistries.ITEM.getOptional(MAGIC_CRYSTAL_PIECE_ID);

        java.util.List<net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer.Builder<?>> entries = new java.util.ArrayList<>();

        // Special crystal — rolled first, at its own chance.
        if (specialOpt.isPresent()) {
            entries.add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(specialOpt.get())
                    .apply(SetItemCountFunction.setCount(ConstantValue.exactly(1.0f)))
                    .when(LootItemRandomChanceCondition.randomChance(specialChance)));
        }

        // Full Magic Crystal. allowFullCrystal=false on multiplying mobs
        // (slime, silverfish) — see the registration site above.
        if (magicOpt.isPresent()) {
            entries.add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(magicOpt.get())
                    .apply(SetItemCountFunction.setCount(ConstantValue.exactly(1.0f)))
                    .when(LootItemRandomChanceCondition.randomChance(AdventurerModConfig.INSTANCE.dropRates.magicCrystalChance)));
        }

        // Magic Crystal Piece.
        if (pieceOpt.isPresent()) {
            entries.add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(pieceOpt.get())
                    .apply(SetItemCountFunction.setCount(ConstantValue.exactly(1.0f)))
                    .when(LootItemRandomChanceCondition.randomChance(AdventurerModConfig.INSTANCE.dropRates.magicCrystalPieceChance)));
        }

        // When none of the items is registered, no pool is added at all rather than an empty one.
        if (entries.isEmpty()) return;

        // Use `alternatives` so at most one entry fires — avoids stacking crystal+special+piece all at once
        LootPool.Builder pool = LootPool.lootPool();
        // A single entry needs no alternatives wrapper and is added directly.
        if (entries.size() == 1) {
            pool.add(entries.get(0));
        } else {
            // Example with chances 5%, 2% and 10%: the special drops 5% of the time, the magic
            // crystal 0.95 × 0.02 = 1.9%, and the piece 0.95 × 0.98 × 0.10 ≈ 9.3%, so each later
            // entry's real chance is below its configured value.
            pool.add(net.minecraft.world.level.storage.loot.entries.AlternativesEntry.alternatives(
                    entries.toArray(new net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer.Builder[0])));
        }
        tableBuilder.pool(pool.build());
    }

    /** Reads the {@code baseDamage} field from an AbstractArrow via reflection (no Mixin accessor). */
    private static double readBaseDamage(net.minecraft.world.entity.projectile.arrow.AbstractArrow arrow) {
        // Looks the field up reflectively on every arrow load; setAccessible is needed because the
        // field is not public.
        try {
            java.lang.reflect.Field f = net.minecraft.world.entity.projectile.arrow.AbstractArrow.class.getDeclaredField("baseDamage");
            f.setAccessible(true);
            return f.getDouble(arrow);
        } catch (ReflectiveOperationException e) {
            // Fall back to the default arrow damage if the field can't be read.
            return 2.0;
        }
    }

    // Vanilla loot-table paths use "entities/" (plural). There is no nested "entity" segment.
    private static final Identifier CREEPER_LOOT       = Identifier.withDefaultNamespace("entities/creeper");
    private static final Identifier BLAZE_LOOT         = Identifier.withDefaultNamespace("entities/blaze");
    private static final Identifier ENDERMAN_LOOT      = Identifier.withDefaultNamespace("entities/enderman");
    private static final Identifier SPIDER_LOOT        = Identifier.withDefaultNamespace("entities/spider");
    private static final Identifier CAVE_SPIDER_LOOT   = Identifier.withDefaultNamespace("entities/cave_spider");
    private static final Identifier ZOMBIE_LOOT        = Identifier.withDefaultNamespace("entities/zombie");
    private static final Identifier HUSK_LOOT          = Identifier.withDefaultNamespace("entities/husk");
    private static final Identifier DROWNED_LOOT       = Identifier.withDefaultNamespace("entities/drowned");
    private static final Identifier ZOMBIE_VILLAGER_LOOT   = Identifier.withDefaultNamespace("entities/zombie_villager");
    private static final Identifier ZOMBIFIED_PIGLIN_LOOT  = Identifier.withDefaultNamespace("entities/zombified_piglin");
    private static final Identifier SKELETON_LOOT      = Identifier.withDefaultNamespace("entities/skeleton");
    private static final Identifier STRAY_LOOT         = Identifier.withDefaultNamespace("entities/stray");
    private static final Identifier WITHER_SKELETON_LOOT = Identifier.withDefaultNamespace("entities/wither_skeleton");
    private static final Identifier BOGGED_LOOT        = Identifier.withDefaultNamespace("entities/bogged");
    private static final Identifier PARCHED_LOOT       = Identifier.withDefaultNamespace("entities/parched");

    /**
     * Item IDs for the extra drops; each drop ID is resolved through the item registry while a
     * table is modified, and one that is not registered is skipped.
     */
    private static final Identifier MAGIC_STRING_ID                 = Identifier.fromNamespaceAndPath("adventurermod", "magic_string");
    private static final Identifier CRYSTALLIZED_ROTTEN_FLESH_ID         = Identifier.fromNamespaceAndPath("adventurermod", "crystallized_rotten_flesh");
    private static final Identifier CRYSTALLIZED_BONE_ID                 = Identifier.fromNamespaceAndPath("adventurermod", "crystallized_bone");
    private static final Identifier CRYSTALLIZED_SPIDER_EYE_ID           = Identifier.fromNamespaceAndPath("adventurermod", "crystallized_spider_eye");
    private static final Identifier MAGIC_BLAZE_POWDER_ID           = Identifier.fromNamespaceAndPath("adventurermod", "magic_blaze_powder");
    private static final Identifier CRYSTALLIZED_SLIME_BALL_ID           = Identifier.fromNamespaceAndPath("adventurermod", "crystallized_slime_ball");
    private static final Identifier BLAZING_CRYSTAL_ID             = Identifier.fromNamespaceAndPath("adventurermod", "blazing_crystal");
    private static final Identifier RIFT_CRYSTAL_ID                = Identifier.fromNamespaceAndPath("adventurermod", "rift_crystal");
    private static final Identifier WITHERING_CRYSTAL_ID           = Identifier.fromNamespaceAndPath("adventurermod", "withering_crystal");
    private static final Identifier SCYTHE_ID                            = Identifier.fromNamespaceAndPath("adventurermod", "scythe");
    /**
     * Shared by the load handler, which adds scythe-carrying wither skeletons, and the unload
     * handler, which removes any unloading wither skeleton.
     */
    private static final java.util.Set<java.util.UUID> SCYTHE_CARRIER_UUIDS = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    private static final Identifier SLIME_LOOT     = Identifier.withDefaultNamespace("entities/slime");
    private static final Identifier PIGLIN_LOOT    = Identifier.withDefaultNamespace("entities/piglin");

    /**
     * Resolved in addOldBundleDrop; one item serves every bundle type, told apart by the
     * BUNDLE_TYPE component.
     */
    private static final Identifier OLD_BUNDLE_ID = Identifier.fromNamespaceAndPath("adventurermod", "old_bundle");

    /**
     * Compares the path only, so a table with one of these paths in any namespace is skipped as
     * well.
     */
    private static boolean isBossLootPath(String path) {
        return path.equals("entities/wither")
                || path.equals("entities/ender_dragon")
                || path.equals("entities/elder_guardian");
    }

    // Broad-match: anything we consider a "hostile mob" even without a dedicated identifier.
    // Paths must be the full vanilla loot-table id (data/minecraft/loot/<path>), INCLUDING the "entities/" parent segment.
    private static boolean isHostileLootPath(Identifier location) {
        // The named constants compare namespace and path, so they match only the default
        // namespace, while the getPath checks ignore the namespace. Creeper, blaze and enderman
        // appear here although register() returns before calling this for them.
        return location.equals(CREEPER_LOOT)
                || location.equals(BLAZE_LOOT)
                || location.equals(ENDERMAN_LOOT)
                || location.equals(SPIDER_LOOT)
                || location.equals(CAVE_SPIDER_LOOT)
                || location.equals(ZOMBIE_LOOT)
                || location.equals(HUSK_LOOT)
                || location.equals(DROWNED_LOOT)
                || location.equals(ZOMBIE_VILLAGER_LOOT)
                || location.equals(ZOMBIFIED_PIGLIN_LOOT)
                || location.equals(SKELETON_LOOT)
                || location.equals(STRAY_LOOT)
                || location.equals(WITHER_SKELETON_LOOT)
                || location.equals(BOGGED_LOOT)
                || location.equals(PARCHED_LOOT)
                || location.getPath().equals("entities/witch")
                || location.getPath().equals("entities/pillager")
                || location.getPath().equals("entities/vindicator")
                || location.getPath().equals("entities/evoker")
                || location.getPath().equals("entities/ravager")
                || location.getPath().equals("entities/phantom")
                || location.getPath().equals("entities/slime")
                || location.getPath().equals("entities/magma_cube")
                || location.getPath().equals("entities/ghast")
                || location.getPath().equals("entities/hoglin")
                || location.getPath().equals("entities/piglin_brute")
                || location.getPath().equals("entities/guardian")
                || location.getPath().equals("entities/silverfish")
                || location.getPath().equals("entities/shulker");
    }

    // ------------------------------------------------------------------
    // Scale helper — applies current per-level config to one mob.
    // ------------------------------------------------------------------

    public static void applyScale(Mob mob, int advLevel) {
        // Pull live config values.
        com.example.config.AdventurerModConfig.MobScaling ms =
                com.example.config.AdventurerModConfig.INSTANCE.mobScaling;
        // Every bonus grows linearly with level: with healthPerLevel 0.1, level 3 gives +0.3, so a
        // base max health of 20 becomes 20 + 20 × 0.3 = 26.
        double healthMul = advLevel * ms.healthPerLevel;
        double speedMul  = advLevel * ms.speedPerLevel;
        // Armor and attack are flat points rather than fractions: armorPerLevel 0.5 at level 4
        // adds 2 armor.
        double armorAdd  = advLevel * ms.armorPerLevel;
        double attackAdd = advLevel * ms.damagePerLevel;

        // Each attribute the mob lacks is skipped, so it gets only the bonuses that apply to it.
        AttributeInstance maxHealth = mob.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            // Remove-then-add keeps exactly one level modifier per attribute, so re-scaling from
            // level 3 to 4 replaces +0.3 with +0.4 instead of summing to +0.7.
            maxHealth.removeModifier(MOB_HEALTH_ID);
            maxHealth.addPermanentModifier(new AttributeModifier(
                    MOB_HEALTH_ID,
                    healthMul,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE
            ));
            // Health is refilled to the new maximum every time scale is applied, including kill
            // level-ups and later loads, so a damaged mob comes back at full health.
            mob.setHealth(mob.getMaxHealth());
        }

        AttributeInstance attack = mob.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) {
            attack.removeModifier(MOB_DAMAGE_ID);
            attack.addPermanentModifier(new AttributeModifier(
                    MOB_DAMAGE_ID,
                    attackAdd,
                    AttributeModifier.Operation.ADD_VALUE
            ));
        }

        AttributeInstance speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            speed.removeModifier(MOB_SPEED_ID);
            speed.addPermanentModifier(new AttributeModifier(
                    MOB_SPEED_ID,
                    speedMul,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE
            ));
        }

        AttributeInstance armor = mob.getAttribute(Attributes.ARMOR);
        if (armor != null) {
            armor.removeModifier(MOB_ARMOR_ID);
            armor.addPermanentModifier(new AttributeModifier(
                    MOB_ARMOR_ID,
                    armorAdd,
                    AttributeModifier.Operation.ADD_VALUE
            ));
        }

        // With scalePerLevel 0.05, a level-4 mob is 1 + 4 × 0.05 = 1.2 times its normal size
        // before any power or mutant scale.
        AttributeInstance scale = mob.getAttribute(Attributes.SCALE);
        if (scale != null) {
            scale.removeModifier(MOB_SCALE_ID);
            scale.addPermanentModifier(new AttributeModifier(
                    MOB_SCALE_ID,
                    advLevel * ms.scalePerLevel,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }

        // Tier from advLevel: up to 3 → 1, 4-6 → 2, 7+ → 3.
        int tier = advLevel <= 3 ? 1 : advLevel <= 6 ? 2 : 3;
        // Tier 1 covers levels up to 3, tier 2 levels 4–6 and tier 3 everything from 7; level 5
        // gives 2 and level 15 gives 3. The level stored next, by UUID, is what the kill handler
        // reads back.
        MobTierTracker.setTier(mob.getUUID(), tier);
        MobTierTracker.setLevel(mob.getUUID(), advLevel);
        // Broadcast after the tracker already holds the new tier and level.
        com.example.network.MobLevelSyncHandler.broadcastLevel(mob);
        // Ratio of final to base melee damage; also used to scale this mob's arrows.
        AttributeInstance dmgAttr = mob.getAttribute(Attributes.ATTACK_DAMAGE);
        // Without an attack attribute the ratio is computed from 3.0 and 3.0 + attackAdd, so an
        // attackAdd of 1.5 gives 4.5 / 3 = 1.5.
        double meleeBase  = dmgAttr != null ? dmgAttr.getBaseValue() : 3.0;
        // getValue is the full current value, so other attack modifiers already on the mob, such
        // as a mutant's +3 at a later level-up, also enter the ratio.
        double meleeFinal = dmgAttr != null ? dmgAttr.getValue()     : 3.0 + attackAdd;
        // A base of zero would divide by zero, so the multiplier becomes 1.0, which the arrow
        // handler treats as no boost.
        MobTierTracker.setDamageMultiplier(mob.getUUID(),
                meleeBase > 0 ? meleeFinal / meleeBase : 1.0);
    }

    // ==================================================================
    // Mob Power rolls — level 2+ hostiles get a chance at a named power.
    // ==================================================================

    /** Halves the fall damage a mob takes. */
    private static void applyFallDamageReduction(Mob mob) {
        // Mobs without this attribute keep normal fall damage.
        AttributeInstance fallDmg = mob.getAttribute(Attributes.FALL_DAMAGE_MULTIPLIER);
        if (fallDmg == null) return;
        fallDmg.removeModifier(MOB_FALL_DAMAGE_REDUCTION_ID);
        // -0.5 as ADD_MULTIPLIED_TOTAL multiplies the final value by 0.5, so a multiplier of 1.0
        // becomes 0.5.
        fallDmg.addPermanentModifier(new AttributeModifier(
                MOB_FALL_DAMAGE_REDUCTION_ID,
                -0.5,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
        ));
    }

    /** Roll uniformly over {@link MobPower}. One power per mob. The
     *  "no power" outcome is decided by the caller
     *  (see {@link #getNoPowerChance(int)}). */
    private static void applyMobPower(Mob mob, ServerLevel serverLevel) {
        // Every MobPower constant has the same chance; a constant with no case in the switch below
        // would be stored yet change no attributes.
        MobPower power = MobPower.values()[RANDOM.nextInt(MobPower.values().length)];
        // Stored before any attribute change; the on-hit handler reads this value for the Burner
        // and Frozen effects.
        com.example.mobs.MobTierTracker.setPower(mob.getUUID(), power);
        // Clearing first means a mob that rolls again on a later load carries only the new power's
        // bonuses.
        clearMobPowerModifiers(mob);

        com.example.config.AdventurerModConfig.MobPowerTuning mp =
                com.example.config.AdventurerModConfig.INSTANCE.mobPowers;
        switch (power) {
            case BURNER -> {
                // Faster, with a flat max-health change; values from config.
                AttributeInstance spd = mob.getAttribute(Attributes.MOVEMENT_SPEED);
                if (spd != null) {
                    spd.removeModifier(BURNER_SPEED_ID);
                    spd.addPermanentModifier(new AttributeModifier(
                            BURNER_SPEED_ID, mp.burnerSpeedBonus,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
                }
                // burnerHealthPenalty is a flat ADD_VALUE amount, and since the level's
                // ADD_MULTIPLIED_BASE bonus is figured on the value after flat amounts, the level
                // bonus is taken from base plus this penalty.
                AttributeInstance hp = mob.getAttribute(Attributes.MAX_HEALTH);
                if (hp != null) {
                    hp.removeModifier(BURNER_HEALTH_ID);
                    hp.addPermanentModifier(new AttributeModifier(
                            BURNER_HEALTH_ID, mp.burnerHealthPenalty,
                            AttributeModifier.Operation.ADD_VALUE));
                    // Keep current health within the new max.
                    mob.setHealth(Math.min(mob.getHealth(), mob.getMaxHealth()));
                }
                // Ambient flame particles.
                com.example.mobs.MobGoalHelper.addAmbientParticleGoal(
                        mob, serverLevel, net.minecraft.core.particles.ParticleTypes.FLAME, 5);
                // Bow users get Flame on their bow.
                enchantMainhandBowWithFlame(mob, serverLevel);
            }
            // All three tank modifiers are ADD_MULTIPLIED_TOTAL, so they multiply the level-scaled
            // value; a tankHealthBonus of 0.5 turns a 26-health mob into 39.
            case TANK -> {
                // Bigger body, tougher hide, slower feet.
                AttributeInstance scale = mob.getAttribute(Attributes.SCALE);
                if (scale != null) {
                    scale.removeModifier(TANK_SCALE_ID);
                    scale.addPermanentModifier(new AttributeModifier(
                            TANK_SCALE_ID, mp.tankScaleBonus,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
                }
                AttributeInstance hp = mob.getAttribute(Attributes.MAX_HEALTH);
                if (hp != null) {
                    hp.removeModifier(TANK_HEALTH_ID);
                    hp.addPermanentModifier(new AttributeModifier(
                            TANK_HEALTH_ID, mp.tankHealthBonus,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
                    // Tank health rises, so the mob is refilled to the new maximum, unlike Burner,
                    // which only clamps.
                    mob.setHealth(mob.getMaxHealth());
                }
                AttributeInstance spd = mob.getAttribute(Attributes.MOVEMENT_SPEED);
                if (spd != null) {
                    spd.removeModifier(TANK_SPEED_ID);
                    spd.addPermanentModifier(new AttributeModifier(
                            TANK_SPEED_ID, mp.tankSpeedPenalty,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
                }
            }
            // Config values are added as given, so their sign decides the direction: a
            // runnerScalePenalty of -0.2 makes a 1.2-scale mob 1.2 × 0.8 = 0.96.
            case RUNNER -> {
                // Smaller body, less health, faster movement.
                AttributeInstance scale = mob.getAttribute(Attributes.SCALE);
                if (scale != null) {
                    scale.removeModifier(RUNNER_SCALE_ID);
                    scale.addPermanentModifier(new AttributeModifier(
                            RUNNER_SCALE_ID, mp.runnerScalePenalty,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
                }
                AttributeInstance hp = mob.getAttribute(Attributes.MAX_HEALTH);
                if (hp != null) {
                    hp.removeModifier(RUNNER_HEALTH_ID);
                    hp.addPermanentModifier(new AttributeModifier(
                            RUNNER_HEALTH_ID, mp.runnerHealthPenalty,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
                    // Setting health to the lowered maximum also heals a damaged runner to full.
                    mob.setHealth(mob.getMaxHealth());
                }
                AttributeInstance runnerSpeed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
                if (runnerSpeed != null) {
                    runnerSpeed.removeModifier(RUNNER_SPEED_EFFECT_ID);
                    runnerSpeed.addPermanentModifier(new AttributeModifier(
                            RUNNER_SPEED_EFFECT_ID, mp.runnerSpeedBonus,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
                }
            }
            // Frozen changes speed and health here and adds snowflake particles; slowing its
            // targets happens in the AFTER_DAMAGE handler.
            case FROZEN -> {
                AttributeInstance spd = mob.getAttribute(Attributes.MOVEMENT_SPEED);
                if (spd != null) {
                    spd.removeModifier(FROZEN_SPEED_ID);
                    spd.addPermanentModifier(new AttributeModifier(
                            FROZEN_SPEED_ID, mp.frozenSpeedPenalty,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
                }
                AttributeInstance hp = mob.getAttribute(Attributes.MAX_HEALTH);
                if (hp != null) {
                    hp.removeModifier(FROZEN_HEALTH_ID);
                    hp.addPermanentModifier(new AttributeModifier(
                            FROZEN_HEALTH_ID, mp.frozenHealthBonus,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
                    mob.setHealth(mob.getMaxHealth());
                }
                // Ambient snowflake particles.
                com.example.mobs.MobGoalHelper.addAmbientParticleGoal(
                        mob, serverLevel, net.minecraft.core.particles.ParticleTypes.SNOWFLAKE, 5);
            }
        }
    }

    /** Removes every mob-power attribute modifier so only one power's bonuses apply. */
    private static void clearMobPowerModifiers(Mob mob) {
        // removeModifier on an ID the attribute does not have changes nothing, so every power ID
        // is removed whether or not the mob had that power.
        AttributeInstance spd = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        if (spd != null) {
            spd.removeModifier(BURNER_SPEED_ID);
            spd.removeModifier(TANK_SPEED_ID);
            spd.removeModifier(RUNNER_SPEED_EFFECT_ID);
            spd.removeModifier(FROZEN_SPEED_ID);
        }
        AttributeInstance hp = mob.getAttribute(Attributes.MAX_HEALTH);
        if (hp != null) {
            hp.removeModifier(BURNER_HEALTH_ID);
            hp.removeModifier(TANK_HEALTH_ID);
            hp.removeModifier(RUNNER_HEALTH_ID);
            hp.removeModifier(FROZEN_HEALTH_ID);
        }
        // Only tank and runner change scale; the level and mutant scale modifiers stay in place.
        AttributeInstance scale = mob.getAttribute(Attributes.SCALE);
        if (scale != null) {
            scale.removeModifier(TANK_SCALE_ID);
            scale.removeModifier(RUNNER_SCALE_ID);
        }
    }

    /**
     * Enchant the mob's mainhand bow with Flame I, if it holds a bow that
     * isn't already Flame-enchanted.
     */
    private static void enchantMainhandBowWithFlame(Mob mob, ServerLevel serverLevel) {
        // getItemBySlot returns the stack the mob holds, so enchanting it changes the bow in the
        // mob's hand directly.
        net.minecraft.world.item.ItemStack mainHand = mob.getItemBySlot(EquipmentSlot.MAINHAND);
        if (!mainHand.is(net.minecraft.world.item.Items.BOW)) {
            return;
        }
        // Looks the enchantment up in the server's registry; getOrThrow throws if Flame is absent
        // from it.
        Holder<Enchantment> flame = serverLevel.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.FLAME);
        // Skip if already enchanted.
        if (EnchantmentHelper.getItemEnchantmentLevel(flame, mainHand) > 0) {
            return;
        }
        mainHand.enchant(flame, 1);
    }

    /**
     * Chance that a leveled mob (advLevel 2+) rolls NO power this spawn.
     * Sourced from {@link com.example.config.AdventurerModConfig.MobScaling#noPowerChanceByLevel} so
     * the curve can be retuned without a code change. Index by advLevel - 2
     * (level 2 → index 0, level 3 → 1, ..., level 8 → 6).
     */
    private static float getNoPowerChance(int advLevel) {
        // Levels above 8 share the level-8 entry: level 3 reads index 1 and level 12 reads index
        // 6, so the config array needs at least seven entries. The only caller passes levels of 2
        // or more, keeping idx at 0 or above.
        int idx = Math.min(advLevel, 8) - 2;
        float[] table = com.example.config.AdventurerModConfig.INSTANCE.mobScaling.noPowerChanceByLevel;
        return table[idx];
    }

    /**
     * Mutant variant: +10% Scale, +20% Health, +20% MovementSpeed,
     * +3 Attack Damage (flat), +4 Armor (flat). Stacks with the level
     * curve. The mob is flagged as mutant in {@link MobTierTracker}.
     */
    private static void applyMutant(Mob mob) {
        // Amounts here are fixed rather than from config. The three fractional bonuses are
        // ADD_MULTIPLIED_TOTAL and multiply the value after level and power bonuses, so a
        // 1.2-scale mob becomes 1.2 × 1.1 = 1.32.
        AttributeInstance scale = mob.getAttribute(Attributes.SCALE);
        if (scale != null) {
            scale.removeModifier(MUTANT_SCALE_ID);
            scale.addPermanentModifier(new AttributeModifier(
                    MUTANT_SCALE_ID,
                    0.10,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        AttributeInstance hp = mob.getAttribute(Attributes.MAX_HEALTH);
        if (hp != null) {
            hp.removeModifier(MUTANT_HEALTH_ID);
            hp.addPermanentModifier(new AttributeModifier(
                    MUTANT_HEALTH_ID,
                    0.20,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            // Refilled after raising the maximum so the mutant starts at full health.
            mob.setHealth(mob.getMaxHealth());
        }
        AttributeInstance spd = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        if (spd != null) {
            spd.removeModifier(MUTANT_SPEED_ID);
            spd.addPermanentModifier(new AttributeModifier(
                    MUTANT_SPEED_ID,
                    0.20,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        // These flat points add to the level's own flat attack and armor bonuses.
        AttributeInstance atk = mob.getAttribute(Attributes.ATTACK_DAMAGE);
        if (atk != null) {
            atk.removeModifier(MUTANT_ATTACK_ID);
            atk.addPermanentModifier(new AttributeModifier(
                    MUTANT_ATTACK_ID,
                    3.0,
                    AttributeModifier.Operation.ADD_VALUE));
        }
        AttributeInstance armor = mob.getAttribute(Attributes.ARMOR);
        if (armor != null) {
            armor.removeModifier(MUTANT_ARMOR_ID);
            armor.addPermanentModifier(new AttributeModifier(
                    MUTANT_ARMOR_ID,
                    4.0,
                    AttributeModifier.Operation.ADD_VALUE));
        }
        // The flag goes to MobTierTracker by UUID, next to the level and power.
        MobTierTracker.setMutant(mob.getUUID(), true);
    }

    // ------------------------------------------------------------------
    // Random gear (levels 2–8) for humanoid hostiles.
    // ------------------------------------------------------------------

    /**
     * Allowlist of registry paths of hostile mobs able to wear real
     * equipment: the zombie and skeleton families. Other mobs skip the
     * gear roll entirely.
     */
    private static boolean isHumanoidGearEligible(Mob mob) {
        // Matches on the registry path only, ignoring the namespace; any other path, even a
        // hostile humanoid such as a pillager, gets no rolled gear.
        return switch (net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).getPath()) {
            // Vanilla zombie family.
            case "zombie", "husk", "drowned", "zombie_villager", "zombified_piglin" -> true;
            // Vanilla skeleton family.
            case "skeleton", "stray", "wither_skeleton", "bogged", "parched" -> true;
            default -> false;
        };
    }

    /** Skeleton family — the mobs eligible for the bow Power roll. */
    private static boolean isSkeletonFamily(Mob mob) {
        // The same five skeleton paths as in isHumanoidGearEligible; both lists need the same
        // update when a skeleton-line mob is added.
        return switch (net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).getPath()) {
            case "skeleton", "stray", "wither_skeleton", "bogged", "parched" -> true;
            default -> false;
        };
    }

    /**
     * One tier roll picks the material for every piece, then each armor slot and the weapon roll
     * on their own, so a mob with a tier may still end up with nothing.
     */
    private static void applyGear(Mob mob, int advLevel, ServerLevel serverLevel) {
        GearTier tier = rollGearTier(advLevel);
        // NONE returns before any item lookup, which keeps the lookups from throwing on it.
        if (tier == GearTier.NONE) return;

        // Both enchanted tiers share one flag: Protection II on armor and Sharpness II on weapons.
        boolean enchanted = tier == GearTier.ENCHANTED_IRON || tier == GearTier.ENCHANTED_DIAMOND;

        // With four independent 20% rolls, a mob gets no armor piece 0.8^4 ≈ 41% of the time and a
        // full set 0.2^4 = 0.16% of the time.
        equipArmorPiece(mob, EquipmentSlot.HEAD,  tier, enchanted, serverLevel);
        equipArmorPiece(mob, EquipmentSlot.CHEST, tier, enchanted, serverLevel);
        equipArmorPiece(mob, EquipmentSlot.LEGS,  tier, enchanted, serverLevel);
        equipArmorPiece(mob, EquipmentSlot.FEET,  tier, enchanted, serverLevel);
        equipWeapon(mob, tier, enchanted, serverLevel);
    }

    private static GearTier rollGearTier(int advLevel) {
        // Index 0 is level 2, and levels above 8 read the level-8 row.
        int idx = Math.min(advLevel, 8) - 2;
        TierWeight[] row = GEAR_TABLE[idx];
        // Cumulative walk: at level 5 the bounds are 0.40, 0.48, 0.60 and 1.00, so a roll of 0.55
        // lands in CHAINMAIL and 0.30 in NONE.
        float roll = RANDOM.nextFloat();
        float acc = 0f;
        for (TierWeight tw : row) {
            acc += tw.weight();
            if (roll < acc) return tw.tier();
        }
        return GearTier.NONE; // roll landed past the row's total weight
    }

    private static void equipArmorPiece(Mob mob, EquipmentSlot slot, GearTier tier,
                                        boolean enchanted, ServerLevel serverLevel) {
        // Never overwrite existing equipment.
        if (!mob.getItemBySlot(slot).isEmpty()) return;
        // Per-piece equip gate — each armor slot rolls independently so a mob
        // can sport a helmet without boots, etc.
        if (RANDOM.nextFloat() >= ARMOR_PIECE_CHANCE) return;
        // armorItem maps tier and slot to an item; the enchanted tiers give the same item as their
        // plain tier.
        ItemStack stack = new ItemStack(armorItem(tier, slot));
        if (enchanted) enchantStack(stack, Enchantments.PROTECTION, 2, serverLevel);
        mob.setItemSlot(slot, stack);
    }

    private static void equipWeapon(Mob mob, GearTier tier, boolean enchanted, ServerLevel serverLevel) {
        // An occupied main hand, such as one holding a scythe set earlier in the load handler, is
        // never replaced.
        if (!mob.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty()) return;

        Item weapon;
        // Two separate draws: a second random number decides the axe only after the sword roll
        // fails.
        if (RANDOM.nextFloat() < SWORD_CHANCE) {
            weapon = swordItem(tier);
        } else if (RANDOM.nextFloat() < AXE_CHANCE) {
            weapon = axeItem(tier);
        } else {
            return;
        }

        ItemStack stack = new ItemStack(weapon);
        if (enchanted) enchantStack(stack, Enchantments.SHARPNESS, 2, serverLevel);
        mob.setItemSlot(EquipmentSlot.MAINHAND, stack);
    }

    private static void enchantStack(ItemStack stack, net.minecraft.resources.ResourceKey<Enchantment> enchantmentKey,
                                     int level, ServerLevel serverLevel) {
        // getOrThrow throws if the key is missing from the server's enchantment registry.
        Holder<Enchantment> enchantHolder = serverLevel.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(enchantmentKey);
        stack.enchant(enchantHolder, level);
    }

    /**
     * Only the four armor slots are valid; any other slot, or NONE, throws IllegalStateException.
     */
    private static Item armorItem(GearTier tier, EquipmentSlot slot) {
        return switch (tier) {
            case NONE -> throw new IllegalStateException("armorItem called with NONE tier");
            case LEATHER -> switch (slot) {
                case HEAD  -> Items.LEATHER_HELMET;
                case CHEST -> Items.LEATHER_CHESTPLATE;
                case LEGS  -> Items.LEATHER_LEGGINGS;
                case FEET  -> Items.LEATHER_BOOTS;
                default    -> throw new IllegalStateException("Not an armor slot: " + slot);
            };
            case CHAINMAIL -> switch (slot) {
                case HEAD  -> Items.CHAINMAIL_HELMET;
                case CHEST -> Items.CHAINMAIL_CHESTPLATE;
                case LEGS  -> Items.CHAINMAIL_LEGGINGS;
                case FEET  -> Items.CHAINMAIL_BOOTS;
                default    -> throw new IllegalStateException("Not an armor slot: " + slot);
            };
            case IRON, ENCHANTED_IRON -> switch (slot) {
                case HEAD  -> Items.IRON_HELMET;
                case CHEST -> Items.IRON_CHESTPLATE;
                case LEGS  -> Items.IRON_LEGGINGS;
                case FEET  -> Items.IRON_BOOTS;
                default    -> throw new IllegalStateException("Not an armor slot: " + slot);
            };
            case DIAMOND, ENCHANTED_DIAMOND -> switch (slot) {
                case HEAD  -> Items.DIAMOND_HELMET;
                case CHEST -> Items.DIAMOND_CHESTPLATE;
                case LEGS  -> Items.DIAMOND_LEGGINGS;
                case FEET  -> Items.DIAMOND_BOOTS;
                default    -> throw new IllegalStateException("Not an armor slot: " + slot);
            };
        };
    }

    /**
     * Armor tier names double as weapon material: leather gives wooden and chainmail gives stone.
     */
    private static Item swordItem(GearTier tier) {
        return switch (tier) {
            case NONE -> throw new IllegalStateException("swordItem called with NONE tier");
            case LEATHER -> Items.WOODEN_SWORD;
            case CHAINMAIL -> Items.STONE_SWORD;
            case IRON, ENCHANTED_IRON -> Items.IRON_SWORD;
            case DIAMOND, ENCHANTED_DIAMOND -> Items.DIAMOND_SWORD;
        };
    }

    /**
     * Same tier-to-material mapping as swordItem, for axes.
     */
    private static Item axeItem(GearTier tier) {
        return switch (tier) {
            case NONE -> throw new IllegalStateException("axeItem called with NONE tier");
            case LEATHER -> Items.WOODEN_AXE;
            case CHAINMAIL -> Items.STONE_AXE;
            case IRON, ENCHANTED_IRON -> Items.IRON_AXE;
            case DIAMOND, ENCHANTED_DIAMOND -> Items.DIAMOND_AXE;
        };
    }

    // ------------------------------------------------------------------
    // Bow Power roll — skeleton-family only, once per mob, level-scaled.
    // ------------------------------------------------------------------

    /** Bow-Power level roll. advLevel 2 = 1, 3-4 = 2, 5-6 = 3, 7 = 4, 8 = 5. */
    private static int getBowPowerLevel(int advLevel) {
        // Values above 8 clamp to 8 and reach default, giving 5; level 4 gives 2 and level 6 gives
        // 3.
        return switch (Math.min(advLevel, 8)) {
            case 2 -> 1;
            case 3, 4 -> 2;
            case 5, 6 -> 3;
            case 7 -> 4;
            default -> 5;
        };
    }

    /** 10% chance to enchant the bow with Bow-Power (level-scaled). Skeleton family only. */
    private static void maybeEnchantBowWithPower(Mob mob, int advLevel, ServerLevel serverLevel) {
        // The family check comes first, then the held bow, then the 10% roll, so non-skeletons and
        // skeletons without a bow use no random number.
        if (!isSkeletonFamily(mob)) return;
        net.minecraft.world.item.ItemStack mainHand = mob.getItemBySlot(EquipmentSlot.MAINHAND);
        if (!mainHand.is(net.minecraft.world.item.Items.BOW)) return;
        if (RANDOM.nextFloat() >= BOW_ENCHANT_CHANCE) return;

        Holder<Enchantment> power = serverLevel.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.POWER);
        // A bow that already has any Power level keeps it; existing Power is never raised.
        if (EnchantmentHelper.getItemEnchantmentLevel(power, mainHand) > 0) return;
        // Example: level 6 adds Power III, and level 12 clamps to 8 and adds Power V.
        mainHand.enchant(power, getBowPowerLevel(advLevel));
    }

    // ==================================================================
    // Anti-burn helmet — every hostile without a helmet gets a leather
    // helmet so it doesn't burn in sunlight.
    // ==================================================================

    /** Called from register() for every scaled hostile, after its gear roll. */
    private static void preventSunlightBurning(Mob mob) {
        // Any helmet already present: leave it on.
        if (!mob.getItemBySlot(EquipmentSlot.HEAD).isEmpty()) return;
        // Zero drop chance → the helmet never drops.
        mob.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
        // The drop chance belongs to the HEAD slot, set right after the helmet is placed there.
        mob.setDropChance(EquipmentSlot.HEAD, 0.0f);
    }
}
