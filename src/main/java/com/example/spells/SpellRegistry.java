/*
 * Maps each Skill to the single Spell object that handles it, held in a static map that lives as
 * long as the class is loaded. bootstrap fills the map with one new instance per skill, and
 * callers then use has to test a skill and get to fetch its handler. Every lookup for a skill
 * returns the same object, so any field a spell keeps is shared by all players who cast it.
 */
package com.example.spells;

import com.example.Skill;

import java.util.HashMap;
import java.util.Map;

public class SpellRegistry {

    private static final Map<Skill, Spell> SPELLS = new HashMap<>();

    /**
     * Uses put, so a second registration for the same skill replaces the first and the last call
     * wins.
     */
    public static void register(Skill skill, Spell spell) {
        SPELLS.put(skill, spell);
    }

    /**
     * Returns null for a skill that was never registered, so callers that cannot handle null
     * should call has first.
     */
    public static Spell get(Skill skill) {
        return SPELLS.get(skill);
    }

    /**
     * Tests for the key rather than for a non-null value, so it stays accurate even if a null
     * spell were registered.
     */
    public static boolean has(Skill skill) {
        return SPELLS.containsKey(skill);
    }

    /** Registers one instance of every spell implementation. */
    public static void bootstrap() {
        // Must run before any get or has; until then the map is empty and every lookup misses. A
        // skill missing from this list resolves to null, and calling bootstrap again swaps every
        // entry for a fresh instance, dropping any state the old ones held.
        register(Skill.WIND_FORCE,            new WindForceSpell());
        register(Skill.GRAVITATIONAL_PILLAR,  new GravitationalPillarSpell());
        register(Skill.BODY_ENHANCEMENT,      new BodyEnhancementSpell());
        register(Skill.AREA_HEALING,          new AreaHealingSpell());
        register(Skill.SHADOW_WARP,           new ShadowWarpSpell());
        register(Skill.DARKNESS_HAZE,         new DarknessHazeSpell());
        register(Skill.ENERGY_BARRIER,        new EnergyBarrierSpell());
        register(Skill.HEAL_LINK,             new HealLinkSpell());
        register(Skill.SHATTERING_STOMP,      new ShatteringStompSpell());
        register(Skill.PSYCHIC,               new PsychicSpell());
        register(Skill.ARIEL,                 new ArielSpell());
        register(Skill.FIREBOLT,              new FireboltSpell());
        register(Skill.PORTAL_MANIPULATION,   new PortalManipulationSpell());
        register(Skill.SOUL_FIREBOLT,         new SoulFireboltSpell());
        register(Skill.GALE_ARIEL,            new GaleArielSpell());
        register(Skill.GALE_WINDFORCE,        new GaleWindForceSpell());
        register(Skill.LIGHT_WARP,            new LightWarpSpell());
        register(Skill.UMBRAL_TETHER,         new UmbralTetherSpell());
        register(Skill.TEMPEST_SLASH,         new TempestSlashSpell());
        register(Skill.INFINITE_ARROWS,       new InfiniteArrowsSpell());
        register(Skill.HELL_HOLE,             new HellHoleSpell());
        register(Skill.VAMPIRIC_RECOVERY,     new VampiricRecoverySpell());
        register(Skill.FIERY_CLOAK,           new FieryCloakSpell());
        register(Skill.VOID_SPELL,            new VoidSpell());
        register(Skill.ARGONAUT,              new ArgonautSpell());
        register(Skill.HUNTER_FEAST,          new HunterFeastSpell());
        register(Skill.BLITZ,                 new BlitzSpell());
        register(Skill.ATOMIC_SHADOWS,        new AtomicShadowsSpell());
        register(Skill.LEVEL_BOOST,           new LevelBoostSpell());
        register(Skill.NECROMANCER,           new NecromancerSpell());
        register(Skill.FLAME_ARROW,           new FlameArrowSpell());
        register(Skill.SHADOW_LEVEL_BOOST,    new ShadowLevelBoostSpell());
        register(Skill.GALE_SLASH,            new GaleSlashSpell());
        register(Skill.SOUL_FIERY_CLOAK,      new SoulFieryCloakSpell());
        register(Skill.ATOMIC_LIGHT,          new AtomicLightSpell());
    }
}
