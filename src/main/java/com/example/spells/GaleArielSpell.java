/*
 * Implements a toggled wind buff. Turning it on applies four attribute modifiers under fixed
 * identifiers and bursts particles. Each toggle tick awards magic exp when the player's tick count
 * is a multiple of 100 and emits an aura when it is even. Turning it off removes the same four
 * modifiers by identifier, and plays a depletion cue when mana is zero or below. Because every
 * modifier has a fixed identifier, applying the buff again replaces it instead of stacking.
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

public class GaleArielSpell implements Spell {

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("adventurermod", path);
    }

    /**
     * removeModifiers finds each modifier only by these identifiers, so changing one would leave
     * old modifiers on players.
     */
    private static final Identifier GALE_SPEED   = id("gale_ariel_speed");
    private static final Identifier GALE_ATK_DMG = id("gale_ariel_atk_dmg");
    private static final Identifier GALE_ATK_PCT = id("gale_ariel_atk_pct");
    private static final Identifier GALE_FALL    = id("gale_ariel_fall");

    private static final DustParticleOptions CYAN_DUST =
        new DustParticleOptions(0xFF00FFE5, 1.0f);
    private static final DustColorTransitionOptions CYAN_TRANSITION =
        new DustColorTransitionOptions(0xFF00FFCC, 0xFF00FFFF, 1.0f);
    private static final BlockParticleOption DIAMOND_FALLING =
        new BlockParticleOption(ParticleTypes.FALLING_DUST, Blocks.DIAMOND_BLOCK.defaultBlockState());

    @Override public String id() { return "gale_ariel"; }

    @Override public int manaCost() { return 0; }

    @Override public int cooldownTicks() { return 300; }

    @Override public double expReward() { return 0.0; }

    @Override public boolean isToggle() { return true; }

    @Override public int toggleManaCostPerInterval() { return 18; }

    @Override public int toggleTickInterval() { return 100; }

    @Override
    public void onToggleOn(ServerPlayer player, PlayerData data) {
        applyModifiers(player, data);
        spawnActivationBurst(player);
    }

    @Override
    public void onToggleOff(ServerPlayer player, PlayerData data) {
        removeModifiers(player);
        // The extra sound and dust burst play only when mana is zero or negative at the moment the
        // toggle ends.
        if (data.mana <= 0) {
            ServerLevel level = player.level();
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SHULKER_CLOSE, SoundSource.PLAYERS, 1.0f, 0.8f);
            level.sendParticles(CYAN_DUST, player.getX(), player.getY() + 1.0, player.getZ(),
                80, 0.5, 1.0, 0.5, 0.3);
        }
    }

    @Override
    public boolean onToggleTick(ServerPlayer player, PlayerData data) {
        // Both cadences depend on player.tickCount. They take effect only when this is called on a
        // matching tick, and the method always returns true.
        if (player.tickCount % 100 == 0) {
            SpellApplier.awardMagicExp(player, data, 2.0);
        }
        if (player.tickCount % 2 == 0) {
            ServerLevel level = player.level();
            level.sendParticles(CYAN_DUST,
                player.getX(), player.getY(), player.getZ(), 10, 0.5, 1.0, 0.5, 1.0);
            level.sendParticles(CYAN_TRANSITION,
                player.getX(), player.getY(), player.getZ(), 4, 0.5, 1.0, 0.5, 1.0);
            level.sendParticles(DIAMOND_FALLING,
                player.getX(), player.getY(), player.getZ(), 5, 0.5, 1.0, 0.5, 1.0);
            level.playSound(null, player.blockPosition(),
                SoundEvents.HORSE_BREATHE, SoundSource.PLAYERS, 1.0f, 0.1f);
        }
        return true;
    }

    /**
     * Speed is scaled by the magic tier. At tier 5 the bonus is 0.25, and because it is
     * ADD_MULTIPLIED_TOTAL the final speed is multiplied by 1.25. Attack damage gains a flat 2 and
     * is then multiplied by 1.2 overall. Safe fall distance grows by 1000.
     */
    public static void applyModifiers(ServerPlayer player, PlayerData data) {
        int tier = SpellApplier.getMagicTier(data);

        double speedBonus = 0.20 + (tier * 0.01);
        addMod(player, Attributes.MOVEMENT_SPEED,      GALE_SPEED,   speedBonus,    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        addMod(player, Attributes.ATTACK_DAMAGE, GALE_ATK_DMG, 2.0,          AttributeModifier.Operation.ADD_VALUE);
        addMod(player, Attributes.ATTACK_DAMAGE, GALE_ATK_PCT, 0.20,         AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        addMod(player, Attributes.SAFE_FALL_DISTANCE,  GALE_FALL,    1000.0,       AttributeModifier.Operation.ADD_VALUE);
    }

    public static void removeModifiers(ServerPlayer player) {
        removeFrom(player, Attributes.MOVEMENT_SPEED,      GALE_SPEED);
        removeFrom(player, Attributes.ATTACK_DAMAGE, GALE_ATK_DMG);
        removeFrom(player, Attributes.ATTACK_DAMAGE, GALE_ATK_PCT);
        removeFrom(player, Attributes.SAFE_FALL_DISTANCE,  GALE_FALL);
    }

    /**
     * Requires both that Gale Ariel is the selected skill and that the tracker lists it as active
     * for this player.
     */
    public static boolean isActive(ServerPlayer player) {
        Skill skill = PlayerDataManager.get(player).getSkill();
        return skill == Skill.GALE_ARIEL
            && ActiveToggleTracker.isActive(player.getUUID(), Skill.GALE_ARIEL);
    }

    private static void spawnActivationBurst(ServerPlayer player) {
        ServerLevel level = player.level();
        level.sendParticles(CYAN_TRANSITION,
            player.getX(), player.getY(), player.getZ(), 200, 1.0, 1.0, 1.0, 1.0);
        level.sendParticles(DIAMOND_FALLING,
            player.getX(), player.getY(), player.getZ(), 100, 1.0, 1.0, 1.0, 1.0);
        level.sendParticles(CYAN_DUST,
            player.getX(), player.getY(), player.getZ(), 400, 1.0, 1.0, 1.0, 1.0);
    }

    private static void addMod(ServerPlayer player, Holder<Attribute> attr,
                                Identifier id, double value,
                                AttributeModifier.Operation op) {
        AttributeInstance inst = player.getAttribute(attr);
        // Attributes the player lacks are skipped silently.
        if (inst == null) return;
        // Removing any modifier with the same identifier first means repeated calls replace the
        // old value instead of clashing with it.
        inst.removeModifier(id);
        inst.addPermanentModifier(new AttributeModifier(id, value, op));
    }

    private static void removeFrom(ServerPlayer player, Holder<Attribute> attr, Identifier id) {
        AttributeInstance inst = player.getAttribute(attr);
        if (inst != null) inst.removeModifier(id);
    }
}
