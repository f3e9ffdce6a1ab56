package com.example.spells;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Per-player state manager for the Void spell. Spell activation
 * registers the player and {@link #onServerTick} pulses the orb
 * for every active caster each tick.
 *
 * <p>State machine:
 * <ul>
 *   <li><b>Follow</b> — orb is 6 blocks ahead of the player's eyes
 *       along their look vector.</li>
 *   <li><b>Launched</b> — orb moves along the captured launch vector
 *       at {@link #LAUNCH_SPEED} per tick for
 *       {@link #LAUNCH_DURATION_TICKS} ticks. When the timer
 *       hits 0 the void collapses after a final pulse and the player
 *       is marked launch-expired so the spell can pick its shorter
 *       cooldown.</li>
 * </ul>
 */
public class VoidScheduler {

    /** Hold-distance for the orb when not launched. */
    private static final double ORB_FOLLOW_DISTANCE = 6.0;

    /** Radius within which living entities get trapped at the orb. */
    private static final double VOIDTRAP_RADIUS = 6.0;
    /** Entities within this radius are snapped to the orb center;
     *  the pull only acts beyond it. */
    private static final double SUCK_RADIUS    = 2.0;
    /** Slow-fall radius — entities within it get slow falling. */
    private static final double SLOW_FALL_RADIUS = 10.0;
    /** Damage radius — entities within it are hit every pulse. */
    private static final double DAMAGE_RADIUS  = 12.0;
    /** Radius within which entities are pulled toward the orb. */
    private static final double PULL_RADIUS    = 30.0;
    /** Enemy players within this radius are trapped; gliding ones
     *  also get levitation to break their flight. */
    private static final double ELYTRA_SUPP_RADIUS = 5.0;

    /** Pull velocity coefficient toward the orb. */
    private static final double PULL_STRENGTH = 0.2;

    /** Cube radius for clearing fire and lava (center ± this in each axis). */
    private static final int FILL_RADIUS = 4;

    /**
     * Blocks per tick. Over 200 ticks that is at most 300 blocks of travel.
     */
    private static final double LAUNCH_SPEED           = 1.5;
    private static final int    LAUNCH_DURATION_TICKS  = 200;   // 10 s
    /** Shorter cooldown for when the launched orb expired on its own. */
    public static final int    LAUNCH_COOLDOWN_TICKS  = 600;

    /** Range within which players receive the orb particles. They are
     *  sent to each player with the long-distance flag set so the orb
     *  stays visible far away. */
    private static final double PARTICLE_VISIBLE_RANGE = 320.0;

    /**
     * @param player        the owning player
     * @param damagePerTick damage applied each pulse
     */
    private record State(ServerPlayer player,
                         float damagePerTick,
                         Vec3 orbPos,
                         /** null = following; non-null = launched (per-tick direction vector). */
                         Vec3 launchDir,
                         int launchTicksLeft) {

        /**
         * A null launchDir is what marks the following state.
         */
        boolean isLaunched() { return launchDir != null; }

        State withOrb(Vec3 pos) {
            return new State(player, damagePerTick, pos, launchDir, launchTicksLeft);
        }

        State launched(Vec3 dir, Vec3 pos, int ticks) {
            return new State(player, damagePerTick, pos, dir, ticks);
        }

        /**
         * The counter never drops below 0. When it reaches 0, launchDir is cleared and the state
         * reads as following again. onServerTick relies on that to detect expiry.
         */
        State tickLaunch() {
            int t = Math.max(0, launchTicksLeft - 1);
            return new State(player, damagePerTick, orbPos, t == 0 ? null : launchDir, t);
        }
    }

    /**
     * At most one void per player UUID. Each entry holds a player reference that is dropped on
     * stop or death.
     */
    private static final Map<UUID, State> states = new ConcurrentHashMap<>();

    /** Per-caster set of entity UUIDs currently stuck inside the void trap.
     *  The caster is exempt; trapped entities are held at the orb center
     *  until they die or the void ends. */
    private static final Map<UUID, Set<UUID>> voidTrapped = new ConcurrentHashMap<>();

    /** Per-player flag set when the launch timer ran out.
     *  Consumed once via {@link #consumeLaunchExpired}. */
    private static final Set<UUID> launchExpired = ConcurrentHashMap.newKeySet();

    // ── Public API ────────────────────────────────────────────

    public static void start(ServerPlayer player, float damagePerTick) {
        // Replaces any earlier state and empties its trap set. A pending expiry flag is left as it
        // is.
        Vec3 orbPos = followPos(player);
        states.put(player.getUUID(), new State(player, damagePerTick, orbPos, null, 0));
        voidTrapped.put(player.getUUID(), ConcurrentHashMap.newKeySet());
    }

    public static void stop(ServerPlayer player) {
        // Clears all three maps, including an expiry flag not yet consumed.
        states.remove(player.getUUID());
        voidTrapped.remove(player.getUUID());
        launchExpired.remove(player.getUUID());
    }

    /** True if this player currently sustains a void. */
    public static boolean isActive(UUID id) {
        return states.containsKey(id);
    }

    /** Launch the orb along the player's current look vector. No-op if
     *  the player isn't sustaining OR if the orb is already launched. */
    public static void launchForward(ServerPlayer player) {
        State s = states.get(player.getUUID());
        if (s == null || s.isLaunched()) return;
        // Normalised and then scaled, so each tick moves the orb exactly 1.5 blocks along the look
        // direction at launch time.
        Vec3 dir = player.getLookAngle().normalize().scale(LAUNCH_SPEED);
        // The launch starts from where the orb last was, not from a freshly computed follow
        // position.
        Vec3 orbPos = s.orbPos();
        states.put(player.getUUID(),
                s.launched(dir, orbPos, LAUNCH_DURATION_TICKS));
        if (player.level() instanceof ServerLevel level) {
            level.playSound(null, player.blockPosition(),
                    SoundEvents.SHULKER_BULLET_HIT, SoundSource.PLAYERS,
                    0.6f, 1.4f);
        }
    }

    /** One-shot accessor — reads and clears the per-player flag set
     *  when the launched orb expired. */
    public static boolean consumeLaunchExpired(UUID playerId) {
        // Set.remove returns true only when the flag was present. So each expiry is reported once.
        return launchExpired.remove(playerId);
    }

    // ── Tick driver ───────────────────────────────────────────

    public static void onServerTick(MinecraftServer server) {
        // Iterates over a copy, because entries are removed inside the loop.
        for (UUID id : new HashSet<>(states.keySet())) {
            State s = states.get(id);
            if (s == null) continue;
            ServerPlayer player = s.player();
            // A dead caster or one not in a server level drops state and trap set. isActive then
            // turns false, which ends the toggle.
            if (!player.isAlive() || !(player.level() instanceof ServerLevel level)) {
                states.remove(id);
                voidTrapped.remove(id);
                continue;
            }

            // Movement: follow the player or move along the launched vector.
            Vec3 newOrbPos;
            boolean launched;
            if (s.isLaunched()) {
                // The orb moves before the countdown. The first launched pulse is already one step
                // ahead.
                newOrbPos = s.orbPos().add(s.launchDir());
                s = s.withOrb(newOrbPos).tickLaunch();
                launched = true;
                states.put(id, s);
                // Not launched after tickLaunch means that step used the last launch tick.
                if (!s.isLaunched()) {
                    // Timer ran out — flag for the cooldown decision in
                    // VoidSpell, tear down the state, fire a final pulse.
                    launchExpired.add(id);
                    // State and trap set go before the final pulse. That pulse finds no state,
                    // falls back to dummyState, and gives trapped entities zero velocity. It also
                    // starts from an empty trap set.
                    states.remove(id);
                    voidTrapped.remove(id);
                    pulse(level, player, newOrbPos, s.damagePerTick(),
                            /*launched=*/true, server);
                    continue;
                }
            } else {
                // While following, the orb is recomputed from the eyes and look vector every tick.
                newOrbPos = followPos(player);
                s = s.withOrb(newOrbPos);
                states.put(id, s);
                launched = false;
            }

            // Pulses run every server tick, 20 per second. Nothing here resets invulnerableTime,
            // unlike TempestSlashSpell.
            pulse(level, player, newOrbPos, s.damagePerTick(), launched, server);
        }
    }

    // ── AOE pulse ─────────────────────────────────────────────

    private static void pulse(ServerLevel level, ServerPlayer caster,
                              Vec3 orb, float damage, boolean launched,
                              MinecraftServer server) {
        UUID casterId = caster.getUUID();

        // 0. Particles, sent to every player in range.
        sendOrbParticlesFar(level, orb);

        // 0b. Ambient sound at the orb every pulse.
        BlockPos orbBlock = BlockPos.containing(orb);
        // A null player means every nearby client hears it, the caster included.
        level.playSound(null, orbBlock, SoundEvents.HORSE_BREATHE,
                SoundSource.PLAYERS,
                3f, 0.1f);
        level.playSound(null, orbBlock, SoundEvents.PORTAL_AMBIENT,
                SoundSource.PLAYERS,
                0.1f, 2f);

        // 1. Clear fire and lava inside the cube around the orb.
        BlockPos from = orbBlock.offset(-FILL_RADIUS, -FILL_RADIUS, -FILL_RADIUS);
        BlockPos to   = orbBlock.offset( FILL_RADIUS,  FILL_RADIUS,  FILL_RADIUS);
        // The cube spans 2*4+1 = 9 blocks per side, so 729 block reads per pulse per caster.
        BlockPos.betweenClosedStream(from, to).forEach(pos -> {
            BlockState bs = level.getBlockState(pos);
            if (bs.is(Blocks.LAVA) || bs.is(Blocks.FIRE) || bs.is(Blocks.SOUL_FIRE)) {
                // Flag 3 updates neighbours and sends the change to clients.
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            }
        });

        // 2. Void trap — add newly caught entities; existing entries stay
        //    until they die or leave the level.
        Set<UUID> trapped = voidTrapped.computeIfAbsent(casterId, k -> ConcurrentHashMap.newKeySet());
        // 2a. Enemy players close to the orb; gliding ones get levitation.
        for (ServerPlayer nearby : server.getPlayerList().getPlayers()) {
            if (nearby == caster) continue;
            if (!isEnemy(caster, nearby)) continue;
            // Measured from the feet to the orb, a 5-block sphere. The box in 2b is a 6-block
            // cube.
            if (nearby.position().distanceTo(orb) > ELYTRA_SUPP_RADIUS) continue;
            if (nearby.isFallFlying()) {
                // A one-tick, amplifier-127 levitation is reapplied every pulse while the player
                // stays in range.
                nearby.addEffect(new MobEffectInstance(
                        MobEffects.LEVITATION, 1, 127, false, false));
            }
            trapped.add(nearby.getUUID());
        }
        // 2b. Every other living entity in the trap box, except the
        //     caster and non-enemy players.
        List<LivingEntity> nearbyLiving = level.getEntitiesOfClass(
                LivingEntity.class,
                new AABB(orb, orb).inflate(VOIDTRAP_RADIUS),
                e -> e != caster && (!(e instanceof ServerPlayer sp) || isEnemy(caster, sp)));
        // Entries stay after an entity leaves the box. Only death or absence from this level
        // removes them.
        for (LivingEntity e : nearbyLiving) {
            trapped.add(e.getUUID());
        }

        // 3. Hold every trapped entity at the orb, carrying the launch
        //    momentum while the orb is launched.
        Vec3 entityVel = launched ? states.getOrDefault(casterId, dummyState(caster)).launchDir() : Vec3.ZERO;
        // Only reached through dummyState, whose launchDir is null.
        if (entityVel == null) entityVel = Vec3.ZERO;

        // Collected first and removed after the loop, so the set is not changed while it is being
        // walked.
        Set<UUID> expired = new HashSet<>();
        for (UUID tid : trapped) {
            // getEntity looks only in this level. An entity that changed dimension counts as gone.
            Entity entity = level.getEntity(tid);
            if (entity == null || !entity.isAlive()) {
                expired.add(tid);
                continue;
            }
            // Teleport entity to the orb center and lock its velocity.
            entity.teleportTo(orb.x, orb.y, orb.z);
            // Setting velocity to the per-tick launch step makes held entities travel with the
            // orb.
            entity.setDeltaMovement(entityVel);
            if (entity instanceof LivingEntity le) {
                le.hurtMarked = true;
            }
        }

        // Prune expired (dead / gone) entries.
        trapped.removeAll(expired);

        // 4. Suck — snap anything very close to the orb center.
        for (LivingEntity t : SpellRaycast.entitiesInRadius(
                level, orb, SUCK_RADIUS, caster)) {
            // No team or pet check here. Anything but the caster within 2 blocks is snapped.
            t.teleportTo(orb.x, orb.y, orb.z);
            t.setDeltaMovement(Vec3.ZERO);
            t.hurtMarked = true;
        }

        // 5. SlowFall — refresh a short (1 s) slow-fall near the orb.
        for (LivingEntity t : SpellRaycast.entitiesInRadius(
                level, orb, SLOW_FALL_RADIUS, caster)) {
            // A 20-tick effect refreshed every tick, so it never runs out while in range.
            t.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 20, 0, false, false));
        }

        // 6. Damage — everything in the wider radius except the caster's
        //    own pets; horizontal knockback is cancelled.
        for (LivingEntity t : SpellRaycast.entitiesInRadius(
                level, orb, DAMAGE_RADIUS, caster)) {
            // Only the caster's pets are skipped. Team is not checked here.
            if (PetFilter.isOwnedByCaster(t, caster)) continue;
            Vec3 vb = t.getDeltaMovement();
            t.hurtServer(level, SpellApplier.magicDamage(level, caster), damage);
            // Horizontal velocity from before the hit is restored, cancelling knockback. The
            // vertical component comes from after the hit.
            t.setDeltaMovement(vb.x, t.getDeltaMovement().y, vb.z);
            t.hurtMarked = true;
        }

        // 7. Pull — draw entities within PULL_RADIUS toward the orb.
        for (LivingEntity t : SpellRaycast.entitiesInRadius(
                level, orb, PULL_RADIUS, caster)) {
            Vec3 toOrb = orb.subtract(t.position());
            // Inside SUCK_RADIUS there is no pull. Step 4 already snapped those entities, and
            // normalising a near-zero vector would be meaningless.
            if (toOrb.length() > SUCK_RADIUS) {
                // Adds 0.2 per tick to the existing velocity, so the pull builds up over time.
                t.setDeltaMovement(t.getDeltaMovement().add(toOrb.normalize().scale(PULL_STRENGTH)));
                t.hurtMarked = true;
            }
        }
    }

    // ── Helpers ───────────────────────────────────────────────

    private static Vec3 followPos(ServerPlayer player) {
        // 6 blocks out from the eyes along the look vector.
        return player.getEyePosition().add(player.getLookAngle().normalize().scale(ORB_FOLLOW_DISTANCE));
    }

    /** Fallback state without a launch direction, used when the caster's
     *  state is already gone (the final pulse after the launch expired). */
    private static State dummyState(ServerPlayer player) {
        // Damage 0 and a null launchDir. Only launchDir is read from it.
        return new State(player, 0, Vec3.ZERO, null, 0);
    }

    private static boolean isEnemy(ServerPlayer caster, ServerPlayer other) {
        PlayerTeam ct = caster.getTeam();
        // A caster without a team treats every other player as an enemy. With a team, anyone not
        // on that same team is an enemy, including players with no team.
        if (ct == null) return true;
        return !ct.equals(other.getTeam());
    }

    // ────────────── //
    // ── Particles ── //
    // ────────────── //

    /** Three particle layers sent to every player within
     *  {@link #PARTICLE_VISIBLE_RANGE}: an outer and an inner dust
     *  layer fading from black to dark purple, plus portal particles. */
    private static void sendOrbParticlesFar(ServerLevel level, Vec3 orb) {
        // inflate gives a cube, so players up to 320 blocks away on each axis are included.
        List<ServerPlayer> visible =
                level.getEntitiesOfClass(ServerPlayer.class,
                        new AABB(orb, orb)
                                .inflate(PARTICLE_VISIBLE_RANGE));

        // Black fading to dark purple.
        var outer = new DustColorTransitionOptions(
                0xFF000000, 0xFF330066, 1.4f);
        var inner = new DustColorTransitionOptions(
                0xFF000000, 0xFF330099, 1.4f);

        for (ServerPlayer sp : visible) {
            // Sent per viewer with both flags true. Together with the portal layer, that is 520 +
            // 320 + 250 = 1090 particles per viewer every tick.
            level.sendParticles(sp, outer, true, true,
                    orb.x, orb.y, orb.z,
                    520, 1.4, 1.4, 1.4, 1.0);
            level.sendParticles(sp, inner, true, true,
                    orb.x, orb.y, orb.z,
                    320, 0.7, 0.7, 0.7, 1.0);
        }

        // Third layer — vanilla PORTAL particles.
        for (ServerPlayer sp : visible) {
            level.sendParticles(sp, ParticleTypes.PORTAL, true, true,
                    orb.x, orb.y, orb.z,
                    250, 1.4, 1.4, 1.4, 1.0);
        }
    }
}
