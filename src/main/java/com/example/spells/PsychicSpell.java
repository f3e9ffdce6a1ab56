/*
 * Toggle spell that seizes the living entity under the caster's crosshair and holds it floating at
 * a set distance along their view until it is thrown or released. onToggleOn records the
 * caster-to-target link in controlled and a starting distance in holdDistance, roots the caster
 * with Slowness and zero jump strength, and makes the target glow and float. onToggleTick steers
 * the target toward the point that many blocks along the look ray and returns false to end the
 * link. onPunch damages and launches the target, adds the caster to throwing and forces the toggle
 * off. onToggleOff then undoes the caster and target changes and zeroes the target's velocity
 * unless the caster is in throwing.
 */
package com.example.spells;

import com.example.PlayerData;
import com.example.Skill;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PsychicSpell implements Spell {

    // Green dust transition used for the psychic link
    private static final DustColorTransitionOptions GREEN_TRANSITION = new DustColorTransitionOptions(
            0xFF00FF00,
            0xFF33FF66,
            1.0f);

    // Tracks which entity each casting player is controlling
    public static final Map<UUID, UUID> controlled = new HashMap<>();
    // Hold distance per caster
    public static final Map<UUID, Double> holdDistance = new HashMap<>();
    // Tracks players currently throwing — their target keeps its velocity on toggle off
    public static final Set<UUID> throwing = new HashSet<>();

    // Distance settings
    public static final double BASE_DISTANCE = 8.0;
    public static final double MIN_DISTANCE = 3.0;
    public static final double MAX_DISTANCE = 80.0;
    public static final double DISTANCE_STEP = 2.5;
    /**
     * Each magic tier adds one block before staffBoost; tier 2 gives 8 + 2 = 10 blocks.
     */
    private static final double DISTANCE_PER_TIER = 1.0; // +1 distance per tier

    @Override
    public String id() {
        return "psychic";
    }

    @Override
    public int manaCost() {
        return 30;
    }

    @Override
    public int cooldownTicks() {
        return 20;
    }

    @Override
    public double expReward() {
        return 20;
    }

    @Override
    public boolean isToggle() {
        return true;
    }

    @Override
    public int toggleManaCostPerInterval() {
        return 3;
    }

    @Override
    public int toggleTickInterval() {
        return 20;
    }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        // Not used — PsychicSpell is a toggle, onToggleOn is called instead.
    }

    @Override
    public void onToggleOn(ServerPlayer player, PlayerData data) {
        ServerLevel level = player.level();

        // Picks the living entity under the crosshair within 80 blocks; when there is none, no
        // state is recorded.
        LivingEntity target = SpellRaycast.entityRaycast(player, 80.0);
        if (target == null) {
            player.sendSystemMessage(Component.literal("§5No target in range."));
            // Switches the toggle off through ActiveToggleTracker, since no link was made.
            ActiveToggleTracker.forceOffIfActive(player, Skill.PSYCHIC);
            return;
        }

        // Initialise hold distance scaled to tier
        int tier = SpellApplier.getMagicTier(data);
        double startDistance = SpellApplier.staffBoost(player, BASE_DISTANCE + tier * DISTANCE_PER_TIER);

        // Both maps are keyed by the caster's UUID, so each caster holds at most one target.
        controlled.put(player.getUUID(), target.getUUID());
        holdDistance.put(player.getUUID(), startDistance);

        // Freeze player in place — can look around but cannot move
        player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 999999, 255, false, false));
        // Sets base jump strength to 0 so the rooted caster cannot hop; onToggleOff restores the
        // attribute default.
        setJumpFrozen(player, true);
        // Highlight target
        target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 999999, 0, false, false));
        // Keep target floating at its position
        target.setNoGravity(true);

        level.playSound(null, player.blockPosition(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0f, 2.0f);
        level.sendParticles(GREEN_TRANSITION,
                target.getX(), target.getY() + 1, target.getZ(), 80, 0.5, 0.8, 0.5, 1.0);
        level.sendParticles(ParticleTypes.COMPOSTER,
                target.getX(), target.getY() + 1, target.getZ(), 20, 0.5, 0.8, 0.5, 0.5);

        player.sendSystemMessage(Component.literal(
                "§5Psychic link established. §dRight click §5to push. §dSneak + right click §5to pull. §dPunch §5to throw. §dCast again §5to cancel."));
    }

    @Override
    public void onToggleOff(ServerPlayer player, PlayerData data) {
        // Clean up effects on caster
        player.removeEffect(MobEffects.SLOWNESS);
        player.removeEffect(MobEffects.JUMP_BOOST);
        // Restores the attribute's default base value rather than any earlier custom value.
        setJumpFrozen(player, false);

        // Clean up controlled entity
        UUID targetUUID = controlled.remove(player.getUUID());
        holdDistance.remove(player.getUUID());

        // Every level is searched because the target may no longer be in the caster's dimension.
        if (targetUUID != null) {
            MinecraftServer mcServer = player.level().getServer();
            if (mcServer != null) {
                for (ServerLevel lvl : mcServer.getAllLevels()) {
                    Entity e = lvl.getEntity(targetUUID);
                    if (e instanceof LivingEntity le) {
                        le.removeEffect(MobEffects.GLOWING);
                        le.setNoGravity(false);
                        // throwing.remove both tests and clears the flag, so a thrown target keeps
                        // its launch velocity and the caster's next release zeroes velocity again.
                        if (!throwing.remove(player.getUUID())) {
                            le.setDeltaMovement(Vec3.ZERO);
                        }
                    }
                }
            }
        }
        // Release sound and particles are skipped when the caster has died.
        if (player.isAlive()) {
            ServerLevel level = player.level();
            level.playSound(null, player.blockPosition(),
                    SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.0f, 2.0f);
            level.sendParticles(GREEN_TRANSITION,
                    player.getX(), player.getY() + 1, player.getZ(), 40, 0.5, 0.8, 0.5, 0.5);
        }
    }

    @Override
    public boolean onToggleTick(ServerPlayer player, PlayerData data) {
        // Returning false ends the link: no recorded target, a target missing from the caster's
        // level, dead or not living, or more than 100 blocks away.
        UUID targetUUID = controlled.get(player.getUUID());
        if (targetUUID == null)
            return false;

        ServerLevel level = player.level();
        // Looks only in the caster's current level, so a target in another dimension counts as
        // lost.
        Entity e = level.getEntity(targetUUID);

        if (!(e instanceof LivingEntity target) || !target.isAlive()) {
            // Let a dead target fall normally
            if (e instanceof LivingEntity dead) {
                dead.setNoGravity(false);
            }
            return false;
        }

        // Cancel if target gets too far away
        if (target.distanceTo(player) > 100.0) {
            target.setNoGravity(false);
            target.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
            player.sendSystemMessage(Component.literal(
                    "§5Psychic link broken — target too far."));
            return false;
        }

        // Hold entity at fixed world distance along crosshair
        double dist = holdDistance.getOrDefault(player.getUUID(), BASE_DISTANCE);
        Vec3 eyePos = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 floatPos = eyePos.add(look.scale(dist));
        Vec3 toPoint = floatPos.subtract(target.position());
        double gap = toPoint.length();
        // Speed is a quarter of the gap, capped at 1.2 blocks per tick. A 2-block gap gives 0.5
        // and an 8-block gap gives the 1.2 cap. Within 0.3 blocks the target is stopped so it does
        // not jitter around the point.
        if (gap > 0.3) {
            double speed = Math.min(gap * 0.25, 1.2);
            target.setDeltaMovement(toPoint.normalize().scale(speed));
        } else {
            target.setDeltaMovement(Vec3.ZERO);
        }
        target.setNoGravity(true);
        // Clearing fallDistance while held means the target takes no fall damage from the lift
        // once released.
        target.fallDistance = 0;
        // Flags the entity so its new velocity is sent to clients.
        target.hurtMarked = true;

        // Keep effects applied every 40 ticks as safety net
        if (player.tickCount % 40 == 0) {
            // Effects reapplied every 40 ticks last 60 ticks, so they overlap and never lapse
            // while the link holds.
            target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 60, 0, false, false));
            player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 255, false, false));
            setJumpFrozen(player, true);
        }

        // Continuous particles every 2 ticks — enough to show the link exists
        if (player.tickCount % 2 == 0) {
            // Spawned in the caster's level at the target, which the checks above have shown to be
            // the same level.
            level.sendParticles(GREEN_TRANSITION,
                    target.getX(), target.getY() + 1, target.getZ(), 5, 0.4, 0.6, 0.4, 0.5);
            level.sendParticles(ParticleTypes.COMPOSTER,
                    target.getX(), target.getY() + 1, target.getZ(), 2, 0.4, 0.6, 0.4, 0.3);
        }

        return true;
    }

    private static void setJumpFrozen(ServerPlayer player, boolean frozen) {
        AttributeInstance jump = player.getAttribute(Attributes.JUMP_STRENGTH);
        if (jump != null) {
            // The default comes from the attribute definition, so any custom base jump strength
            // the caster had before is not kept.
            jump.setBaseValue(frozen ? 0.0 : jump.getAttribute().value().getDefaultValue());
        }
    }

    // Debounce punch — tracks last attack tick per player
    public static final Map<UUID, Long> lastPunchTick = new HashMap<>();

    public static void onPunch(ServerPlayer player, LivingEntity target, ServerLevel level) {
        long now = level.getGameTime();
        Long last = lastPunchTick.get(player.getUUID());
        // Punches less than 5 game ticks apart are ignored. With the last punch at tick 100, tick
        // 104 is ignored and tick 105 is accepted. The timestamp updates only on accepted punches.
        if (last != null && now - last < 5) return;
        lastPunchTick.put(player.getUUID(), now);

        // Mark as throwing — onToggleOff will not zero velocity of this entity
        throwing.add(player.getUUID());

        // Restore gravity on the thrown target
        target.setNoGravity(false);

        // Bypass invulnerability so damage always registers regardless of the target's i-frames
        target.invulnerableTime = 0;
        // Deals 4 damage as a player attack; invulnerableTime was cleared just before so the hit
        // is not absorbed.
        target.hurtServer(level, level.damageSources().playerAttack(player), 4.0f);

        // Set minimum invulnerableTime after the hit so rapid re-casts can't
        // stack damage — 20 ticks for players, 10 for all other mobs
        int invulnerableCooldown = target instanceof ServerPlayer ? 20 : 10;
        // Raises invulnerableTime to at least 20 ticks for players and 10 for other mobs, but
        // never lowers a longer value set by the hit.
        if (target.invulnerableTime < invulnerableCooldown) {
            target.invulnerableTime = invulnerableCooldown;
        }

        // Fire outward and upward
        target.setDeltaMovement(player.getLookAngle().scale(3.5).add(0, 0.8, 0));
        // Flags the launch velocity for sending to clients, as in onToggleTick.
        target.hurtMarked = true;

        level.sendParticles(GREEN_TRANSITION,
                target.getX(), target.getY() + 1, target.getZ(), 60, 0.5, 0.8, 0.5, 0.8);
        level.playSound(null, target.blockPosition(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0f, 2.0f);

        // Ends the toggle right after the throw, while the throwing flag is still set.
        ActiveToggleTracker.forceOff(player);
    }
}
