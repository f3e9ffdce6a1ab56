/*
 * Runs a toggled buff. Switching it on adds four attribute modifiers (movement speed, flat attack
 * damage, percentage attack damage and safe fall distance) and plays a particle burst. While it is
 * on, each tick call may grant magic EXP and emits ambient particles and sound. Switching it off
 * removes the modifiers, and plays a fizzle if mana has reached zero. The modifiers use fixed
 * identifiers, so removeModifiers finds exactly what applyModifiers added. isActive lets other
 * code check the buff by asking both the player's tier-2 skill and the shared toggle tracker.
 */
package com.example.spells;

import com.example.PlayerData;
import com.example.PlayerDataManager;
import com.example.Skill;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;

public class ArielSpell implements Spell {

    /**
     * Add and remove share these fixed modifier ids; an attribute keeps modifiers by id, so the
     * same id replaces rather than stacks, and removal knows what to take off.
     */
    private static final Identifier ARIEL_SPEED   = id("ariel_speed");
    private static final Identifier ARIEL_ATK_DMG = id("ariel_atk_dmg");
    private static final Identifier ARIEL_ATK_PCT = id("ariel_atk_pct");
    private static final Identifier ARIEL_FALL    = id("ariel_fall");

    // Pre-allocated particle objects, reused every tick.
    private static final DustParticleOptions                GREEN_DUST       = new DustParticleOptions(0xFF00FF66, 1.0f);
    private static final DustColorTransitionOptions         GREEN_TRANSITION =
            new DustColorTransitionOptions(0xFF00FF33, 0xFF00FF99, 1.0f);
    private static final BlockParticleOption                EMERALD_FALLING  =
            new BlockParticleOption(ParticleTypes.FALLING_DUST, Blocks.EMERALD_BLOCK.defaultBlockState());

    /**
     * Static overload that builds ids under the adventurermod namespace; the static constants
     * above call it during class initialisation. It is distinct from the no-arg id() below, which
     * returns the spell key.
     */
    private static Identifier id(String name) {
        return Identifier.fromNamespaceAndPath("adventurermod", name);
    }

    @Override
    public String id() { return "ariel"; }

    /**
     * Toggling on costs no upfront mana and grants no cast EXP; EXP instead comes from
     * onToggleTick.
     */
    @Override public int manaCost()        { return 0; }
    @Override public int cooldownTicks()   { return 300; }
    @Override public double expReward()    { return 0; }
    /**
     * As a toggle spell, its upkeep is reported as 16 mana per 100-tick interval rather than as a
     * cost per cast.
     */
    @Override public boolean isToggle()             { return true; }
    @Override public int toggleManaCostPerInterval() { return 16; }
    @Override public int toggleTickInterval()        { return 100; }

    @Override
    public void onToggleOn(ServerPlayer player, PlayerData data) {
        // Modifiers go on before the burst. Because addMod first clears any modifier with the same
        // id, applying again while buffed replaces the values, picking up a changed tier's speed
        // bonus, instead of doubling them.
        applyModifiers(player, data);
        spawnActivationBurst(player);
    }

    @Override
    public void onToggleOff(ServerPlayer player, PlayerData data) {
        // Removal runs on every switch-off; the fizzle effects below only play when mana is zero
        // or negative, so a switch-off with mana left ends silently.
        removeModifiers(player);
        // Ran out of mana: play a fizzle sound and particles
        if (data.mana <= 0) {
            ServerLevel level = player.level();
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.SHULKER_CLOSE, SoundSource.PLAYERS, 1.0f, 0.8f);
            level.sendParticles(GREEN_DUST, player.getX(), player.getY() + 1.0, player.getZ(),
                    80, 0.5, 1.0, 0.5, 0.3);
        }
    }

    @Override
    public boolean onToggleTick(ServerPlayer player, PlayerData data) {
        // Magic EXP every 100 ticks while active
        if (player.tickCount % 100 == 0) {
            // Grants 2.0 EXP on player ticks that are multiples of 100. Those ticks also pass the
            // every-2 check below, so both blocks run on them.
            SpellApplier.awardMagicExp(player, data, 2.0);
        }
        // Ambient green particles and sound — every 2 ticks
        if (player.tickCount % 2 == 0) {
            // Ambient effects spread 0.5 by 1.0 by 0.5 around the feet with speed 1.0. The
            // horse-breathe sound at pitch 0.1 plays at the player's block position.
            ServerLevel level = player.level();
            level.sendParticles(GREEN_DUST, player.getX(), player.getY(), player.getZ(),
                    10, 0.5, 1.0, 0.5, 1.0);
            level.sendParticles(GREEN_TRANSITION, player.getX(), player.getY(), player.getZ(),
                    4, 0.5, 1.0, 0.5, 1.0);
            level.sendParticles(EMERALD_FALLING, player.getX(), player.getY(), player.getZ(),
                    5, 0.5, 1.0, 0.5, 1.0);
            level.playSound(null, player.blockPosition(), SoundEvents.HORSE_BREATHE, SoundSource.PLAYERS, 1.0f, 0.1f);
        }
        // Returns true on every call, so this method itself never asks for the toggle to stop.
        return true;
    }

    // ---- modifier management --------------------------------------------------

    public static void applyModifiers(ServerPlayer player, PlayerData data) {
        // The tier is read once per apply, so the speed bonus stays fixed until the modifiers are
        // applied again. With no other modifiers, attack damage with a base of 1.0 becomes (1.0 +
        // 2.0) × 1.20 = 3.6, because flat additions are summed before multiplied-total factors
        // apply. Speed at tier 10 becomes base × 1.30.
        int tier = SpellApplier.getMagicTier(data);
        double speedBonus = 0.20 + tier * 0.01; // +0.01 per tier: T10=0.30, T50=0.70

        // +speedBonus movement speed
        addMod(player, Attributes.MOVEMENT_SPEED, ARIEL_SPEED,
                speedBonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

        // +2 flat attack damage
        addMod(player, Attributes.ATTACK_DAMAGE, ARIEL_ATK_DMG,
                2.0, AttributeModifier.Operation.ADD_VALUE);

        // +20% attack damage
        addMod(player, Attributes.ATTACK_DAMAGE, ARIEL_ATK_PCT,
                0.20, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

        // No fall damage while active
        addMod(player, Attributes.SAFE_FALL_DISTANCE, ARIEL_FALL,
                1000.0, AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * Removes the same four ids. A missing attribute or modifier is skipped, so calling this when
     * the buff was never applied changes nothing.
     */
    public static void removeModifiers(ServerPlayer player) {
        removeFrom(player, Attributes.MOVEMENT_SPEED, ARIEL_SPEED);
        removeFrom(player, Attributes.ATTACK_DAMAGE, ARIEL_ATK_DMG);
        removeFrom(player, Attributes.ATTACK_DAMAGE, ARIEL_ATK_PCT);
        removeFrom(player, Attributes.SAFE_FALL_DISTANCE, ARIEL_FALL);
    }

    /**
     * True only when the player's tier-2 skill is ARIEL and the tracker also marks ARIEL active
     * for this UUID. A tracker entry left over after the skill changed still yields false.
     */
    public static boolean isActive(ServerPlayer player) {
        Skill skill = PlayerDataManager.get(player).getSkillTier2();
        return skill == Skill.ARIEL
                && ActiveToggleTracker.isActive(player.getUUID(), Skill.ARIEL);
    }

    // ---- particle helpers -----------------------------------------------------

    private static void spawnActivationBurst(ServerPlayer player) {
        // Called only from onToggleOn; the 1.0 spread on every axis and the higher counts make it
        // a larger cloud than the ambient ticks produce.
        ServerLevel level = player.level();
        // Dense green burst on activation — 200 transition, 100 falling dust, 400 plain dust
        level.sendParticles(GREEN_TRANSITION, player.getX(), player.getY(), player.getZ(),
                200, 1.0, 1.0, 1.0, 1.0);
        level.sendParticles(EMERALD_FALLING, player.getX(), player.getY(), player.getZ(),
                100, 1.0, 1.0, 1.0, 1.0);
        level.sendParticles(GREEN_DUST, player.getX(), player.getY(), player.getZ(),
                400, 1.0, 1.0, 1.0, 1.0);
    }

    // ---- attribute helpers ---------------------------------------------------

    private static void addMod(ServerPlayer player,
                               Holder<Attribute> attr,
                               Identifier id, double value,
                               AttributeModifier.Operation op) {
        // An attribute the player lacks returns null, and the modifier is then skipped without
        // error.
        AttributeInstance inst = player.getAttribute(attr);
        if (inst == null) return;
        inst.removeModifier(id); // guard: remove stale before re-adding
        // Permanent modifiers stay on the attribute until removed, so removeModifiers is the shown
        // path that takes them off.
        inst.addPermanentModifier(new AttributeModifier(id, value, op));
    }

    private static void removeFrom(ServerPlayer player,
                                   Holder<Attribute> attr,
                                   Identifier id) {
        AttributeInstance inst = player.getAttribute(attr);
        if (inst != null) inst.removeModifier(id);
    }
}
