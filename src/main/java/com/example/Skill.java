/*
 * Fixed catalogue of every skill and spell a grimoire can roll, each constant carrying its tier,
 * rarity, display name and player-facing description. Constants are declared grouped by tier in
 * ascending order, so values() yields tier 1 first and tier 5 last, with each tier in its written
 * order. The nested Rarity enum supplies a chat colour and label for each level. The enum holds
 * only data: the numbers inside the descriptions are text, and nothing here reads or enforces
 * them.
 */
package com.example;

/**
 * Every Grim Skill and Spell a grimoire can roll.
 *
 * Tiers 1, 3 and 5 are passive skills (applied by {@link SkillApplier}, the
 * Fissure tick and the blessing ticks); tiers 2 and 4 are spells cast through
 * {@link com.example.spells.SpellRegistry}. Each skill is stored as
 * "&lt;tier&gt;:&lt;NAME&gt;" in {@link PlayerData}.
 */
public enum Skill {

    // ── Tier 1: passive skills ───────────────────────────────────────────────
    SWIFT_FEET(1, Rarity.COMMON, "Swift Feet",
            "Increases your movement speed by 20%."),
    /**
     * Same tier and rarity as SWIFT_FEET, but its text is about attack speed rather than movement.
     */
    SWIFT_STRIKER(1, Rarity.COMMON, "Swift Striker",
            "Increases your attack speed by 15%."),
    /**
     * A larger attack-speed figure than SWIFT_STRIKER, marked one rarity higher.
     */
    MARTIAL_ARTIST(1, Rarity.UNCOMMON, "Martial Artist",
            "Increases your attack speed by 20%."),
    /**
     * A flat armor bonus in the text, unlike the percentage armor of COUNTER_STRIKES in tier 3.
     */
    ROUGH_SKIN(1, Rarity.COMMON, "Rough Skin",
            "Grants 2 extra points of armor."),
    /**
     * Joins a speed bonus with extra safe fall height in one entry.
     */
    WIND_BLESS(1, Rarity.UNCOMMON, "Wind Bless",
            "Increases your movement speed by 15% and lets you fall 20 more blocks without damage."),
    /**
     * Its text pairs a damage gain with an attack-speed loss, and it is rarer than the pure speed
     * skills of this tier.
     */
    HEAVY_WEAPON(1, Rarity.RARE, "Heavy Weapon",
            "Adds 2 attack damage and 20% more damage at the cost of 20% attack speed."),
    MANA_CONTROL(1, Rarity.UNCOMMON, "Mana Control",
            "Increases your maximum mana by 15%."),
    /**
     * Doubles the MANA_CONTROL percentage at one rarity higher.
     */
    ADVANCED_MANA_CONTROL(1, Rarity.RARE, "Advanced Mana Control",
            "Increases your maximum mana by 30%."),
    /**
     * Epic is the highest rarity among the tier-1 entries.
     */
    INCREASED_CAPACITY(1, Rarity.EPIC, "Increased Capacity",
            "Unlocks 18 extra inventory slots, whose items drop when you die."),

    // ── Tier 2: spells ───────────────────────────────────────────────────────
    WIND_FORCE(2, Rarity.COMMON, "Wind Force",
            "Blasts the creatures around you that you can see with wind damage and hurls them the way you face."),
    GRAVITATIONAL_PILLAR(2, Rarity.UNCOMMON, "Gravitational Pillar",
            "Raises a gravity pillar where you aim that blinds, weakens and pins down every creature within 6 blocks."),
    /**
     * The duration grows with magic tier: at tier 3 the text promises 20 + 3 = 23 seconds.
     */
    BODY_ENHANCEMENT(2, Rarity.RARE, "Body Enhancement",
            "Grants you Strength, Resistance II, Regeneration II, Speed and Haste for 20 seconds plus 1 per magic tier."),
    AREA_HEALING(2, Rarity.COMMON, "Area Healing",
            "Heals the living creatures within 4 blocks and grants them brief regeneration, while undead there take magic damage."),
    /**
     * At magic tier 3 the text gives 80 + 3*10 = 110 blocks; LIGHT_WARP below uses 12 per tier
     * instead.
     */
    SHADOW_WARP(2, Rarity.COMMON, "Shadow Warp",
            "Teleports you up to 80 blocks, plus 10 per magic tier, toward where you are looking."),
    DARKNESS_HAZE(2, Rarity.UNCOMMON, "Darkness Haze",
            "Damages, blinds and weakens every creature you can see within 6 blocks and gives you Speed for 30 seconds."),
    /**
     * The duration grows by a quarter second per magic tier: at tier 4, 5 + 4*0.25 = 6 seconds.
     */
    ENERGY_BARRIER(2, Rarity.UNCOMMON, "Energy Barrier",
            "Wraps you and everything within 3 blocks in a force field that makes them immune to damage but unable to move or attack for 5 seconds plus a quarter second per magic tier."),
    HEAL_LINK(2, Rarity.UNCOMMON, "Heal Link",
            "Links you to the creature you aim at and heals it for up to 20 seconds while draining your mana, hurting you if it dies."),
    SHATTERING_STOMP(2, Rarity.COMMON, "Shattering Stomp",
            "Slams the ground, dealing heavy damage to the creatures around you and knocking them into the air."),
    PSYCHIC(2, Rarity.EPIC, "Psychic",
            "Seizes the creature you aim at and holds it in the air so you can push, pull and throw it while you stand still."),
    /**
     * Same bonuses as GALE_ARIEL in the text; the two differ in rarity and name.
     */
    ARIEL(2, Rarity.RARE, "Ariel",
            "While active, grants extra movement speed, 2 attack damage plus 20% and no fall damage, draining mana over time."),
    FIREBOLT(2, Rarity.COMMON, "Firebolt",
            "Hurls a bolt of fire at your target that burns it and everything within 2 blocks of the impact, and can light furnaces."),
    PORTAL_MANIPULATION(2, Rarity.EPIC, "Portal Manipulation",
            "Places a linked pair of portals where you aim that carry creatures between them for 10 days."),
    /**
     * Legendary counterpart of FIREBOLT, sharing its 2-block impact radius in the text.
     */
    SOUL_FIREBOLT(2, Rarity.LEGENDARY, "Soul Firebolt",
            "Hurls a stronger soul-fire bolt that burns your target for 16 seconds and ignites everything within 2 blocks of the impact."),
    GALE_ARIEL(2, Rarity.LEGENDARY, "Gale Ariel",
            "A gale-blessed Ariel that, while active, grants extra movement speed, 2 attack damage plus 20% and no fall damage, draining mana over time."),
    /**
     * Legendary counterpart of WIND_FORCE.
     */
    GALE_WINDFORCE(2, Rarity.LEGENDARY, "Gale Windforce",
            "A stronger Wind Force that deals more damage and hurls creatures farther and higher."),
    /**
     * At magic tier 3 the text gives 80 + 3*12 = 116 blocks, compared with 110 for SHADOW_WARP.
     */
    LIGHT_WARP(2, Rarity.EPIC, "Light Warp",
            "Teleports you up to 80 blocks, plus 12 per magic tier, toward where you look, stopping at the first surface in the way."),
    UMBRAL_TETHER(2, Rarity.UNCOMMON, "Umbral Tether",
            "Pulls the creature you aim at to your side and leaves it heavily slowed and weakened."),
    TEMPEST_SLASH(2, Rarity.RARE, "Tempest Slash",
            "While active, slashes every creature within 6 blocks several times a second and stops them regenerating, costing mana each interval."),

    // ── Tier 3: passive skills ───────────────────────────────────────────────
    SWORD_MASTERY(3, Rarity.RARE, "Sword Mastery",
            "Adds 3 attack damage and 10% attack speed."),
    COUNTER_STRIKES(3, Rarity.COMMON, "Counter Strikes",
            "Increases your armor by 10%."),
    FLEET_FOOTED_STRIKES(3, Rarity.UNCOMMON, "Fleet Footed Strikes",
            "Increases your movement speed by 5% and your attack speed by 10%."),
    BACKSTABBING(3, Rarity.COMMON, "Backstabbing",
            "Increases your movement speed by 10%."),
    FISSURE(3, Rarity.UNCOMMON, "Fissure",
            "Keeps you under a constant Haste effect."),
    /**
     * Epic is the highest rarity in tier 3.
     */
    BLACKSMITH(3, Rarity.EPIC, "Blacksmith",
            "Lets you upgrade items with crystals and repair them on any anvil."),

    // ── Tier 4: spells ───────────────────────────────────────────────────────
    INFINITE_ARROWS(4, Rarity.COMMON, "Infinite Arrows",
            "Fires volley after volley of magic arrows the way you face for 3 seconds."),
    HELL_HOLE(4, Rarity.UNCOMMON, "Hell Hole",
            "Opens a fire vortex where you aim for 6 seconds that pulls creatures in, sets them alight and damages them every quarter second."),
    /**
     * At magic tier 4 the text gives 10 + 4*0.5 = 12 health.
     */
    VAMPIRIC_RECOVERY(4, Rarity.COMMON, "Vampiric Recovery",
            "Instantly heals you 10 health plus 0.5 per magic tier."),
    FIERY_CLOAK(4, Rarity.COMMON, "Fiery Cloak",
            "While active, keeps you fire resistant and sets alight the projectiles flying near you, draining mana over time."),
    VOID_SPELL(4, Rarity.UNCOMMON, "Void Spell",
            "Summons a void orb that traps, pulls in and damages the enemies around it and can be launched forward."),
    /**
     * Its text describes a change to the next FIREBOLT cast rather than an effect of its own.
     */
    ARGONAUT(4, Rarity.COMMON, "Argonaut",
            "Charges your next Firebolt into a piercing beam that damages and burns every enemy in its path."),
    HUNTER_FEAST(4, Rarity.UNCOMMON, "Hunter Feast",
            "Drains the creatures within 10 blocks for up to 30% more damage, speed and armor for 30 seconds while weakening them as your prey."),
    BLITZ(4, Rarity.RARE, "Blitz",
            "Makes you invisible and 120% faster for a few seconds while burning and damaging everything within 3 blocks, but strips your armor meanwhile."),
    ATOMIC_SHADOWS(4, Rarity.EPIC, "Atomic Shadows",
            "Sets off a shadow implosion that pulls creatures in and then explodes for massive damage across 21 blocks."),
    LEVEL_BOOST(4, Rarity.RARE, "Level Boost",
            "Boosts the movement speed, attack damage and armor of you and nearby players for 60 seconds."),
    NECROMANCER(4, Rarity.EPIC, "Necromancer",
            "Raises undead spirits armed with your gear that fight for you and follow your commands."),
    FLAME_ARROW(4, Rarity.RARE, "Flame Arrow",
            "Charges a flaming arrow that grows stronger the longer you hold it, striking its target and scorching everything within 3 blocks."),
    /**
     * Legendary counterpart of LEVEL_BOOST with the same stats and duration in its text.
     */
    SHADOW_LEVEL_BOOST(4, Rarity.LEGENDARY, "Shadow Level Boost",
            "A shadow-fuelled Level Boost that raises the movement speed, attack damage and armor of you and nearby players for 60 seconds."),
    GALE_SLASH(4, Rarity.LEGENDARY, "Gale Slash",
            "While active, relentlessly slashes every creature within 6 blocks, pinning them in place and stopping their regeneration."),
    /**
     * Legendary counterpart of FIERY_CLOAK.
     */
    SOUL_FIERY_CLOAK(4, Rarity.LEGENDARY, "Soul Fiery Cloak",
            "A soul-fire cloak that keeps you fire resistant and burns the projectiles flying near you while active, draining mana."),
    /**
     * Legendary counterpart of ATOMIC_SHADOWS, whose text adds damage that grows with magic tier.
     */
    ATOMIC_LIGHT(4, Rarity.LEGENDARY, "Atomic Light",
            "Sets off a blinding light implosion that then explodes for massive damage, growing with magic tier, across 21 blocks."),

    // ── Tier 5: passive skills ───────────────────────────────────────────────
    ENHANCED_CONSTITUTION(5, Rarity.UNCOMMON, "Enhanced Constitution",
            "Grants 8 extra max health."),
    SPRINTMASTER(5, Rarity.RARE, "Sprintmaster",
            "Increases your movement speed by 30%."),
    /**
     * A tier-5 trade-off: more armor for less movement speed.
     */
    PROTECTOR(5, Rarity.COMMON, "Protector",
            "Grants 4 extra points of armor at the cost of 15% movement speed."),
    /**
     * The Overworld day and night bonuses here mirror SUN_BLESSING below, which has larger figures
     * at a higher rarity.
     */
    NIGHT_BLESSING(5, Rarity.EPIC, "Night Blessing",
            "In the Overworld you deal 20% more damage, move 20% faster and take 20% less damage at night, but are 10% weaker by day."),
    /**
     * The semicolon closes the constant list; new skills go before it, each followed by a comma.
     */
    SUN_BLESSING(5, Rarity.LEGENDARY, "Sun Blessing",
            "In the Overworld you deal 30% more damage, move 30% faster and take 30% less damage by day, but are 10% weaker at night.");

    /** Skill rarity, from most to least common. */
    public enum Rarity {
        /**
         * Declaration order is the rarity ranking used by ordinal() and compareTo, so inserting a
         * level shifts every later ordinal. The codes are Minecraft section-sign formats: §7 gray,
         * §a green, §9 blue, §5 dark purple, §6 gold.
         */
        COMMON("§7", "Common"),
        UNCOMMON("§a", "Uncommon"),
        RARE("§9", "Rare"),
        EPIC("§5", "Epic"),
        LEGENDARY("§6", "Legendary");

        /** Chat colour code for this rarity. */
        public final String colorCode;
        /**
         * Label shown for the rarity, separate from a Skill's own displayName.
         */
        public final String displayName;

        /**
         * Enum constructors are implicitly private, so these two values are fixed once per
         * constant when the class loads.
         */
        Rarity(String colorCode, String displayName) {
            this.colorCode   = colorCode;
            this.displayName = displayName;
        }
    }

    /** Grimoire tier (1-5) this skill belongs to. */
    public final int grimTier;
    /**
     * Every constant above passes a non-null rarity.
     */
    public final Rarity rarity;
    /**
     * Player-facing name, distinct from name(), which returns the constant identifier such as
     * SWIFT_FEET and is what valueOf expects.
     */
    public final String displayName;
    /**
     * Free text for players; editing it changes nothing that this enum does.
     */
    public final String description;

    /**
     * Values are stored as given, with no range check on grimTier; every constant above passes a
     * value from 1 to 5.
     */
    Skill(int grimTier, Rarity rarity, String displayName, String description) {
        this.grimTier    = grimTier;
        this.rarity      = rarity;
        this.displayName = displayName;
        this.description = description;
    }
}
