package com.example.config;

import com.example.ExampleMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

public class AdventurerModConfig {

    /**
     * Pretty printing keeps the written file readable for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolves to <config dir>/adventurermod/adventurermod.json. save() creates the subfolder if
     * it is missing.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir().resolve("adventurermod").resolve("adventurermod.json");

    /** The config format version the shipped defaults and field layout correspond to. */
    private static final int CONFIG_VERSION = 1;

    /**
     * Holds the in-code defaults until load() succeeds, and keeps them whenever loading fails or
     * the file is outdated.
     */
    public static AdventurerModConfig INSTANCE = new AdventurerModConfig();

    /**
     * Bump CONFIG_VERSION whenever the mod's defaults or config fields change in a way
     * that should replace old configs with fresh ones. On load, any config whose saved
     * version is older is archived as adventurermod.json.bak-<version> and a fresh
     * config with the current version is written.
     */
    public int configVersion = CONFIG_VERSION;

    public static class SpawnRates {
        /**
         * Chances are fractions of 1, so 0.08f means 8%.
         */
        public float scytheWitherSkeletonChance = 0.08f;
        public float battleAxeMinotaurChance    = 0.10f;

        // Minotaur Spawn Cave
        public int minotaurSpawnWeight = 1;          // higher = more common
        public int minotaurMinGroupSize = 1;
        public int minotaurMaxGroupSize = 1;
        public float minotaurCaveSpawnChance = 0.50f;
        public float minotaurNetherSpawnChance = 0.02f;

        public int starvySpawnWeight = 8;
        public int starvyMinGroupSize = 1;
        public int starvyMaxGroupSize = 2;

        public int drakeSpawnWeight   = 1;
        public int drakeMinGroupSize  = 1;
        public int drakeMaxGroupSize  = 1;

    }
    /**
     * Gson maps each section by this field name, not the class name. Renaming a field makes
     * existing files fall back to that section's defaults.
     */
    public SpawnRates spawnRates = new SpawnRates();

    /**
     * Material drop chances.
     */
    public static class DropRates {
        // Old Bundle
        public float oldBundleChance = 0.02f;

        // Crystallized Bone
        public float crystallizedBoneChance = 0.10f;

        // Withering Crystal
        public float witheringCrystalChance = 0.03f;

        // Magic Crystal
        public float magicCrystalChance      = 0.10f;
        public float magicCrystalPieceChance = 0.50f;

        // Volatile Crystal
        public float volatileCrystalChance   = 0.40f;
        // Blazing Crystal
        public float blazingCrystalChance    = 0.20f;
        // Magic Blaze Powder
        public float magicBlazePowderChance  = 0.20f;

        // Rift Crystal
        public float riftCrystalChance = 0.10f;

        public float magicStringChance      = 0.20f;

        // Crystallized Spider Eye
        public float crystallizedSpiderEyeChance = 0.05f;
        // Crystallized Slime Ball
        public float crystallizedSlimeBallChance = 0.03f;
        // Crystallized Rotten Flesh
        public float crystallizedRottenFleshChance = 0.10f;
    }
    public DropRates dropRates = new DropRates();

    /**
     * Per-Adventure-Level stat bonuses applied to mobs.
     */
    public static class MobScaling {
        public double healthPerLevel = 0.15;  // +15% of base
        public double speedPerLevel  = 0.075; // +7.5% of base
        public double armorPerLevel  = 1.7;   // flat
        public double damagePerLevel = 1.00;  // flat, +1 = +1.0 attack damage
        public double scalePerLevel  = 0.01;  // +1% of base per level

        /**
         * Chance at each adventure level that a mob rolls no power at all.
         * Index = level (0-indexed).
         */
        public float[] noPowerChanceByLevel = {0.90f, 0.80f, 0.70f, 0.60f, 0.50f, 0.40f, 0.30f};
        // chance for a spawned mob to be mutant
        public float mutantChance = 0.05f;
    }
    public MobScaling mobScaling = new MobScaling();


    /**
     * Stat modifiers applied on top of a mob's base attribute values by each power.
     */
    public static class MobPowerTuning {
        // Burner
        public float burnerSpeedBonus  = 0.10f; // +10% of base
        public double burnerHealthPenalty = -6.0; // flat
        // Tank
        public float tankScaleBonus   = 0.20f; // +20%
        public float tankHealthBonus  = 0.50f; // +50%
        public float tankSpeedPenalty = -0.30f; // -30%
        // Runner
        public float runnerScalePenalty = -0.10f; // -10%
        public float runnerHealthPenalty = -0.40f; // -40%
        public float runnerSpeedBonus = 0.40f; // +40%

        public float frozenSpeedPenalty = -0.10f; // -10%
        public float frozenHealthBonus = 0.10f; // +10%
    }
    /**
     * The JSON key is "mobPowers", not the class name MobPowerTuning.
     */
    public MobPowerTuning mobPowers = new MobPowerTuning();

    /**
     * Ridden-mount movement speed.
     */
    public static class Mounts {
        public double drakeRiddenSpeed = 0.125;
    }
    public Mounts mounts = new Mounts();


    // per-tier stat bonuses
    public static class StatTuning {
        // from Strength perk
        public double strengthDamageFlatPerTier = 0.66;  // flat
        public double strengthDamagePctPerTier = 0.0165; // % damage
        public double strengthMiningPerTier = 0.05;

        public double defenceKbResistancePerTier = 0.015;
        public float defenceDamageReductionPerTier = 0.075f;
        public float defenceMitigationPerTier = 0.054f;

        public double agilitySpeedPerTier = 0.048;
        public double agilityAttackSpeedPerTier = 0.1;
        public double agilitySwimSpeedPerTier = 0.06;
        public double agilitySafeFallPerTier = 1.6363636363636365;
        public double agilityStepHeightBonus = 0.5;

        public int magicBaseMana = 50;
        public int magicManaPerTier = 95;
        public float manaControlMultiplier = 1.15f;
        public float advancedManaControlMultiplier = 1.3f;
        public int magicBaseManaRegenInterval = 105;
        public int magicManaRegenReductionPerTier = 2;
    }
    public StatTuning statTuning = new StatTuning();

    /**
     * Per-tier level bonuses for the player.
     */
    public static class LevelBonusTuning {
        public double attackDamagePerLevel    = 0.825;  // flat, +0.825 per tier

        public double speedBase               = 0.10;
        public double speedBonusPerLevel      = 0.075;

        // TOUGH 2 - Armour Toughness
        public double armorToughnessPerLevel  = 1.0;
        public int    armorToughnessMinLevel  = 2;

        // TOUGH 3 - Damage Reduction
        public float damageReductionPerLevel = 0.0196875f;

        // BLOOD 1 - Damage Bonus
        public float damageBonusBase          = 1.0f;
        public float damageBonusPerLevel      = 0.015f;

        // BLOOD 2 - Regen Bonus
        public float regenBonusBase           = 1.0f;
        public float regenBonusPerLevel       = 0.06f;
    }
    /**
     * The JSON key is "levelBonuses".
     */
    public LevelBonusTuning levelBonuses = new LevelBonusTuning();

    /**
     * Outcomes: a missing file, an empty file or an outdated version gives fresh defaults written
     * to disk. A current or newer version is used as is. A read or parse error keeps defaults in
     * memory only.
     */
    public static void load() {
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                // Gson builds the object through the no-argument constructor, so fields missing
                // from the file keep their initialiser values.
                AdventurerModConfig loaded = GSON.fromJson(reader, AdventurerModConfig.class);
                // An empty file parses to null, which falls through to save() and is overwritten
                // with defaults.
                if (loaded != null) {
                    // A version newer than CONFIG_VERSION is not rejected and is loaded unchanged.
                    if (loaded.configVersion < CONFIG_VERSION) {
                        // If the move fails, the error is only logged and save() then overwrites
                        // the outdated file in place.
                        backupOutdatedConfig(loaded.configVersion);
                    } else {
                        INSTANCE = loaded;
                        return;
                    }
                }
            } catch (IOException | JsonSyntaxException e) {
                ExampleMod.LOGGER.error("Failed to read config/adventurermod.json, falling back to defaults", e);
                // Returns without saving, so a file that fails to parse is left untouched for
                // manual repair.
                return;
            }
        }
        save();
    }

    /**
     * Archives an outdated config as adventurermod.json.bak-<version> (so it can still be
     * inspected/restored) and leaves CONFIG_PATH free for save() to write fresh current-version
     * defaults to.
     */
    private static void backupOutdatedConfig(int oldVersion) {
        try {
            // For example, a file saved at version 0 is moved to adventurermod.json.bak-0 in the
            // same folder. REPLACE_EXISTING means an earlier backup of the same version is
            // replaced.
            Path backupPath = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".bak-" + oldVersion);
            Files.move(CONFIG_PATH, backupPath, StandardCopyOption.REPLACE_EXISTING);
            ExampleMod.LOGGER.info("adventurermod.json was on config version " + oldVersion
                    + " (current is " + CONFIG_VERSION + ") \u2014 backed up to "
                    + backupPath.getFileName() + " and regenerating fresh defaults.");
        } catch (IOException e) {
            ExampleMod.LOGGER.error("Failed to back up outdated adventurermod.json", e);
        }
    }

    public static void save() {
        try {
            // Needed on first run, when the adventurermod subfolder does not exist yet.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                // Writes the whole INSTANCE, including configVersion, so the next load() sees the
                // current version.
                GSON.toJson(INSTANCE, writer);
            }
        } catch (IOException e) {
            ExampleMod.LOGGER.error("Failed to write config/adventurermod.json", e);
        }
    }
}
