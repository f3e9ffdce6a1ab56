/*
 * Lets each player place two linked portal points, A and B, where their block raycast lands, and
 * moves entities that step into one point over to its partner. cast fills slot 0 or slot 1 of the
 * player's pair in the static playerPortals map. tick visits every pair each server tick, clears
 * expired portals, draws ambient particles and, once both slots are filled, teleports entities in
 * a portal's trigger box and slows entities falling onto it. entityInsidePortals records which
 * portals each entity is still standing in, so an entity that arrives at the partner is not sent
 * straight back until it walks out. tryRemoveByLook and removePortalsForPlayer clear slots outside
 * the tick loop.
 */
package com.example.spells;

import com.example.PlayerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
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
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PortalManipulationSpell implements Spell {

    // ── Constants ─────────────────────────────────────────────────────────────
    private static final long TICKS_PER_DAY = 24_000L;
    /**
     * Lifetime is checked against MinecraftServer.getTickCount(), the same counter cast records at
     * placement, not against the level's time of day.
     */
    private static final long PORTAL_LIFETIME_TICKS = 10 * TICKS_PER_DAY; // 240,000 ticks = 10 days

    /**
     * Half-width in x and z of the trigger box; vertically the box runs from 0.1 below the centre
     * to 2.5 above it, giving a 3 by 2.6 by 3 volume.
     */
    private static final double TRIGGER_RADIUS = 1.5;
    /**
     * Half-width of the slow-fall box, which spans 2 to 6 blocks above the centre, giving a 4 by 4
     * by 4 volume.
     */
    private static final double SLOW_FALL_RADIUS = 2.0;
    private static final int ENTITY_TP_COOLDOWN = 60;
    /**
     * Largest allowed distance between a portal centre and the nearest point on the player's look
     * ray for tryRemoveByLook to hit it.
     */
    private static final double REMOVAL_LOOK_RADIUS = 3.0;
    /**
     * Cap on how far along the look ray a portal may be; getLookAngle is unit length, so the dot
     * product is a distance in blocks.
     */
    private static final double REMOVAL_MAX_DIST = 6.0;

    // How often (in ticks) ambient particles fire
    private static final int PARTICLE_INTERVAL = 4;

    // ── Data ──────────────────────────────────────────────────────────────────
    public static class PortalData {
        /**
         * Placement point lifted 0.1 above the raycast end; the trigger, slow-fall and effect
         * positions are all measured from it.
         */
        public final Vec3 center;
        /**
         * String form of the level's dimension key; it is matched by string equality in
         * getLevelById and when comparing two portals.
         */
        public final String dimensionId;
        /**
         * Server tick count at placement, the base for expiry and for the days-left text.
         */
        public final long spawnedAtTick;
        public final UUID ownerUUID;
        /**
         * 0 for Portal A and 1 for Portal B; it picks the particle colours, and the partner sits
         * in slot 1 - index.
         */
        public final int index;

        public PortalData(Vec3 center, String dimensionId, long spawnedAtTick,
                UUID ownerUUID, int index) {
            this.center = center;
            this.dimensionId = dimensionId;
            this.spawnedAtTick = spawnedAtTick;
            this.ownerUUID = ownerUUID;
            this.index = index;
        }

        /**
         * Expires exactly 240,000 ticks after placement, so a portal placed at tick 1,000 is
         * removed on the first tick at or after 241,000.
         */
        public boolean isExpired(long currentTick) {
            return (currentTick - spawnedAtTick) >= PORTAL_LIFETIME_TICKS;
        }

        /**
         * Remaining time in days with one decimal place; for example, 60,000 ticks elapsed leaves
         * 180,000 ticks, which is "7.5". Past the lifetime it returns "0" instead of a negative
         * value.
         */
        public String daysRemaining(long currentTick) {
            long elapsed = currentTick - spawnedAtTick;
            long remaining = PORTAL_LIFETIME_TICKS - elapsed;
            if (remaining <= 0)
                return "0";
            return String.format("%.1f", remaining / (double) TICKS_PER_DAY);
        }
    }

    // ── State ─────────────────────────────────────────────────────────────────
    private static final Map<UUID, PortalData[]> playerPortals = new HashMap<>();
    /**
     * Maps an entity UUID to the portal keys ("ownerUUID:index") it is treated as still inside.
     * tick removes a key once the entity leaves that box and drops any entry whose set becomes
     * empty.
     */
    private static final Map<UUID, Set<String>> entityInsidePortals = new HashMap<>();

    // ── Spell interface ───────────────────────────────────────────────────────

    @Override
    public String id() {
        return "portal_manipulation";
    }

    @Override
    public int manaCost() {
        return 40;
    }

    @Override
    public int cooldownTicks() {
        return 0;
    }

    @Override
    public double expReward() {
        return 20.0;
    }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        // Sneaking selects slot 1 (B), otherwise slot 0 (A). Casting again for the same slot
        // replaces that portal and restarts its 10-day lifetime.
        int portalIndex = player.isShiftKeyDown() ? 1 : 0;
        ServerLevel level = player.level();
        long currentTick = level.getServer().getTickCount();

        // The point returned for a 300-block range becomes the portal base; no further check on
        // the spot is made here.
        Vec3 target = SpellRaycast.blockRaycastEnd(player, 300.0);
        Vec3 center = new Vec3(target.x, target.y + 0.1, target.z);
        // Kept as a string so tick can find the level again through getLevelById even when the
        // owner is elsewhere.
        String dimId = level.dimension().toString();

        PortalData portal = new PortalData(center, dimId, currentTick, player.getUUID(), portalIndex);

        // The two-slot array is created once per player and changed in place, so tick and
        // tryRemoveByLook see the new portal at once.
        PortalData[] pair = playerPortals.computeIfAbsent(player.getUUID(), k -> new PortalData[2]);
        pair[portalIndex] = portal;

        String label = portalIndex == 0 ? "§5Portal A" : "§dPortal B";
        player.sendSystemMessage(Component.literal(
                label + " §7placed at §f" + String.format("%.0f, %.0f, %.0f", center.x, center.y, center.z)
                        + " §7(" + dimId + ")§7. Lasts §e" + portal.daysRemaining(currentTick) + " days§7."));

        // The partner slot is 1 - portalIndex, so 0 pairs with 1. Linking needs nothing beyond
        // both slots being filled; tick teleports between them even across dimensions.
        PortalData other = pair[1 - portalIndex];
        if (other == null) {
            player.sendSystemMessage(Component.literal(
                    "§7Place " + (portalIndex == 0 ? "§dPortal B" : "§5Portal A") + " §7to complete the link."));
        } else {
            if (!other.dimensionId.equals(dimId)) {
                player.sendSystemMessage(Component.literal("§6⟳ Portals linked across dimensions!"));
            } else {
                player.sendSystemMessage(Component.literal("§6⟳ Portals linked!"));
            }
        }

        spawnSummonEffect(level, center, portalIndex);
    }

    // ── Public API ────────────────────────────────────────────────────────────

    public static void removePortalsForPlayer(UUID playerUUID, ServerPlayer notifyPlayer) {
        // Drops both slots at once. The player is told only when a pair existed and notifyPlayer
        // is not null; no removal particles are spawned.
        PortalData[] pair = playerPortals.remove(playerUUID);
        if (pair == null)
            return;
        if (notifyPlayer != null) {
            notifyPlayer.sendSystemMessage(Component.literal("§cYour portals have been removed."));
        }
    }

    /**
     * Removes at most one portal, A before B, and only when the player's main hand is empty and
     * the portal is in the player's current dimension. A portal 4 blocks ahead and 2 blocks to the
     * side gives dot 4 (within 0 to 6) and a ray distance of 2 (within 3), so it is removed and
     * true is returned.
     */
    public static boolean tryRemoveByLook(ServerPlayer player) {
        PortalData[] pair = playerPortals.get(player.getUUID());
        if (pair == null)
            return false;

        if (!player.getMainHandItem().isEmpty())
            return false;

        String dimId = player.level().dimension().toString();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();

        for (int i = 0; i < 2; i++) {
            PortalData p = pair[i];
            if (p == null || !p.dimensionId.equals(dimId))
                continue;

            Vec3 toPortal = p.center.subtract(eye);
            // A negative projection means the portal is behind the player's eye.
            double dot = toPortal.dot(look);
            if (dot < 0 || dot > REMOVAL_MAX_DIST)
                continue;
            // Nearest point on the look ray to the portal centre, used for the sideways distance
            // test.
            Vec3 closest = eye.add(look.scale(dot));
            if (closest.distanceTo(p.center) <= REMOVAL_LOOK_RADIUS) {
                // Only the slot is cleared; the pair stays in the map until tick sees both slots
                // empty.
                pair[i] = null;
                spawnRemoveEffect(player.level(), p.center);
                player.sendSystemMessage(Component.literal(
                        "§c" + (i == 0 ? "Portal A" : "Portal B") + " removed."));
                return true;
            }
        }
        return false;
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    public static void tick(MinecraftServer server) {
        long currentTick = server.getTickCount();

        // Iterates over a copy of the keys because the loop may remove the owner's entry from
        // playerPortals, which would break iteration over the live key set.
        for (UUID ownerUUID : new ArrayList<>(playerPortals.keySet())) {
            PortalData[] pair = playerPortals.get(ownerUUID);
            if (pair == null)
                continue;

            for (int i = 0; i < 2; i++) {
                PortalData portal = pair[i];
                if (portal == null)
                    continue;

                // Expire check
                if (portal.isExpired(currentTick)) {
                    // The slot is cleared before any other work, so in this same pass the partner
                    // portal finds no destination and stops teleporting.
                    pair[i] = null;
                    // The expiry message reaches the owner only if they are online; the portal is
                    // removed either way.
                    ServerPlayer owner = server.getPlayerList().getPlayer(ownerUUID);
                    if (owner != null) {
                        owner.sendSystemMessage(Component.literal(
                                "§8Your " + (i == 0 ? "Portal A" : "Portal B") + " expired after 10 days."));
                    }
                    continue;
                }

                // A portal whose dimension string matches no loaded level is skipped entirely this
                // tick, but it still counts toward expiry.
                ServerLevel portalLevel = getLevelById(server, portal.dimensionId);
                if (portalLevel == null)
                    continue;

                // ── Ambient particles (every 4 ticks) ────────────────────
                if (currentTick % PARTICLE_INTERVAL == 0) {
                    spawnAmbientParticles(portalLevel, portal, currentTick);
                }

                // ── Entity teleportation ──────────────────────────────────
                PortalData dest = pair[1 - i];
                // Without a partner the rest of the loop is skipped, which also skips the
                // slow-fall effect above this portal.
                if (dest == null)
                    continue;

                AABB box = new AABB(
                        portal.center.x - TRIGGER_RADIUS, portal.center.y - 0.1, portal.center.z - TRIGGER_RADIUS,
                        portal.center.x + TRIGGER_RADIUS, portal.center.y + 2.5, portal.center.z + TRIGGER_RADIUS);

                // Any living entity except armor stands is picked up, including items and
                // projectiles, not only mobs and players.
                List<Entity> nearby = portalLevel.getEntities((Entity) null, box,
                        e -> e.isAlive() && !(e instanceof ArmorStand));

                // Keys identify a single portal slot of a single owner, so portals of different
                // players never share entries.
                String thisPortalKey = ownerUUID + ":" + i;
                String destPortalKey = ownerUUID + ":" + (1 - i);

                // Forget entities that have walked out of this portal (entities not in this level are kept)
                for (Map.Entry<UUID, Set<String>> e : entityInsidePortals.entrySet()) {
                    UUID eid = e.getKey();
                    Set<String> keys = e.getValue();
                    if (!keys.contains(thisPortalKey))
                        continue;
                    Entity tracked = portalLevel.getEntity(eid);
                    // Entities still overlapping the box keep the key, so standing in a portal
                    // does not retrigger it every tick.
                    if (tracked != null && !box.intersects(tracked.getBoundingBox())) {
                        keys.remove(thisPortalKey);
                    }
                }
                // Drops emptied sets so the map does not keep one entry for every entity that ever
                // used a portal.
                entityInsidePortals.entrySet().removeIf(e -> e.getValue().isEmpty());

                for (Entity entity : nearby) {
                    UUID eid = entity.getUUID();
                    // An entity already holding this portal's key was just teleported here or into
                    // here and has not yet left, so it is skipped.
                    Set<String> insideKeys = entityInsidePortals.getOrDefault(eid, Collections.emptySet());
                    if (insideKeys.contains(thisPortalKey))
                        continue;

                    // Both keys are set before the teleport. The arrival point, 0.5 above the
                    // destination centre, lies inside the destination's own trigger box, which
                    // reaches 2.5 above it, so without the destination key the entity would be
                    // sent back on that portal's pass. The keys are set even when teleportEntity
                    // leaves the entity where it is.
                    Set<String> keys = entityInsidePortals.computeIfAbsent(eid, k -> new HashSet<>());
                    keys.add(thisPortalKey);
                    keys.add(destPortalKey);

                    teleportEntity(server, entity, dest);
                }

                // ── Slow-fall above portal ────────────────────────────────
                AABB aboveBox = new AABB(
                        portal.center.x - SLOW_FALL_RADIUS, portal.center.y + 2.0, portal.center.z - SLOW_FALL_RADIUS,
                        portal.center.x + SLOW_FALL_RADIUS, portal.center.y + 6.0, portal.center.z + SLOW_FALL_RADIUS);
                // Only living entities moving down faster than 0.1 blocks per tick get 60 ticks of
                // Slow Falling; the effect is ambient and shows no particles.
                portalLevel.getEntities((Entity) null, aboveBox,
                        e -> e instanceof LivingEntity && e.isAlive() && e.getDeltaMovement().y < -0.1)
                        .forEach(e -> ((LivingEntity) e).addEffect(
                                new MobEffectInstance(MobEffects.SLOW_FALLING, 60, 0, true, false)));
            }

            // Removing empty pairs lets hasAnyPortal and later passes treat the owner as having no
            // portals.
            if (pair[0] == null && pair[1] == null) {
                playerPortals.remove(ownerUUID);
            }
        }
    }

    // ── Teleportation ─────────────────────────────────────────────────────────

    private static void teleportEntity(MinecraftServer server, Entity entity, PortalData dest) {
        // The arrival point is 0.5 above the destination centre, which is 0.6 above the original
        // raycast point.
        Vec3 to = dest.center.add(0, 0.5, 0);
        ServerLevel destLevel = getLevelById(server, dest.dimensionId);
        if (destLevel == null)
            return;

        // Players change level with the ServerLevel overload and keep their yaw and pitch. Other
        // entities are moved only when they are already in the destination dimension.
        if (entity instanceof ServerPlayer player) {
            player.teleportTo(destLevel, to.x, to.y, to.z, Set.of(), player.getYRot(), player.getXRot(), true);
            spawnArrivalEffect(destLevel, to);
            player.sendSystemMessage(Component.literal("§5✦ Portal traversed."), true);
        } else {
            if (entity.level().dimension().toString().equals(dest.dimensionId)) {
                entity.teleportTo(to.x, to.y, to.z);
                spawnArrivalEffect(destLevel, to);
            }
        }
    }

    /**
     * Linear scan that compares each level's dimension key as a string; returns null when no
     * loaded level matches.
     */
    private static ServerLevel getLevelById(MinecraftServer server, String dimId) {
        for (ServerLevel lvl : server.getAllLevels()) {
            if (lvl.dimension().toString().equals(dimId))
                return lvl;
        }
        return null;
    }

    // ── Particle effects ──────────────────────────────────────────────────────

    /**
     * One-shot cast effect: dust ring, portal + reverse portal burst and sounds.
     */
    private static void spawnSummonEffect(ServerLevel level, Vec3 c, int index) {
        // Vertical ring of spell-colour dust
        int ringColor = index == 0 ? 0xFF8C00FF : 0xFFFF32FF;
        // Ring colour and the sound pitch below differ by slot, so A and B can be told apart when
        // cast.
        DustParticleOptions ringDust = new DustParticleOptions(ringColor, 1.5f);

        int ringPoints = 24;
        for (int a = 0; a < ringPoints; a++) {
            // 24 points spaced 15 degrees apart. rx spans -1 to 1 and ry spans -0.5 to 2.5,
            // forming an upright oval in the x-y plane centred 1 block above the portal.
            double angle = (2 * Math.PI / ringPoints) * a;
            double rx = Math.cos(angle) * 1.0;
            double ry = Math.sin(angle) * 1.5 + 1.0; // vertical oval
            // A count of 1 with zero spread and speed places each dust particle exactly on its
            // ring point.
            level.sendParticles(ringDust, c.x + rx, c.y + ry, c.z, 1, 0, 0, 0, 0);
        }

        // Rising portal burst
        level.sendParticles(ParticleTypes.PORTAL,
                c.x, c.y + 1.0, c.z, 80, 0.8, 1.0, 0.8, 0.3);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                c.x, c.y + 1.0, c.z, 30, 0.5, 1.0, 0.5, 0.2);

        // Pitch 1.4 for A and 0.9 for B.
        level.playSound(null, c.x, c.y, c.z,
                SoundEvents.PORTAL_TRIGGER, SoundSource.PLAYERS,
                0.8f, index == 0 ? 1.4f : 0.9f);
        level.playSound(null, c.x, c.y, c.z,
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS,
                0.5f, 1.0f);
    }

    /**
     * Continuous ambient effect — runs every PARTICLE_INTERVAL ticks.
     *
     * Renders a persistent hovering void-circle: spell-coloured dust orbs
     * spinning in a helix around the portal, plus a gently breathing portal cloud.
     */
    private static void spawnAmbientParticles(ServerLevel level, PortalData portal, long tick) {
        Vec3 c = portal.center;
        boolean isA = portal.index == 0;

        // Spell colour
        int coreColor = isA ? 0xFF8C00FF : 0xFFFF32FF; // portal purple / magenta
        int rimColor = isA ? 0xFFC060FF : 0xFFFF99FF;

        DustParticleOptions coreDust = new DustParticleOptions(coreColor, 1.1f);
        DustParticleOptions rimDust = new DustParticleOptions(rimColor, 0.7f);

        // At 0.1 rad per tick, each call every 4 ticks advances the spin by 0.4 rad.
        double t = tick * 0.10; // spin speed tick-based

        // 8 height levels of orbiting dust motes forming a helical column
        int orbCount = 8;
        for (int i = 0; i < orbCount; i++) {
            // Gives heights 0, 0.25, 0.5 and so on up to 1.75 blocks; the top level never reaches
            // 2.
            double heightFrac = (double) i / orbCount; // 0..1 up the portal
            double y = heightFrac * 2.0; // spans 0..2 blocks

            // Radius narrows toward the middle, widest at top/bottom
            double radius = 0.9 - 0.25 * Math.sin(heightFrac * Math.PI);

            // Two counter-rotating orbs per height level
            double angleUp = t + heightFrac * 6.0;
            // Turns the opposite way to angleUp and starts half a turn away, so the two orbs at
            // each height begin on opposite sides.
            double angleDown = -t + heightFrac * 6.0 + Math.PI;

            // Core portal particle (bright, lets primary colour come through)
            level.sendParticles(coreDust,
                    c.x + Math.cos(angleUp) * radius,
                    c.y + y,
                    c.z + Math.sin(angleUp) * radius,
                    1, 0, 0, 0, 0);

            // Rim ring particle on the opposite orbit
            level.sendParticles(rimDust,
                    c.x + Math.cos(angleDown) * radius,
                    c.y + y,
                    c.z + Math.sin(angleDown) * radius,
                    1, 0, 0, 0, 0);
        }

        // Central haze — slow-drifting PORTAL particles that fill the middle
        double pulse = 0.3 + 0.15 * Math.sin(tick * 0.2);
        // pulse swings between 0.15 and 0.45 and is used as the vertical spread, so the haze
        // stretches and shrinks over time.
        level.sendParticles(ParticleTypes.PORTAL,
                c.x, c.y + 1.0, c.z,
                3, 0.3, pulse, 0.3, 0.05);

        // Occasional END_ROD flicker (every 3rd interval)
        if (tick % (PARTICLE_INTERVAL * 3) == 0) {
            // tick % 12 == 0, and since this method only runs on ticks divisible by 4, that is
            // every third call.
            level.sendParticles(ParticleTypes.END_ROD,
                    c.x, c.y + 0.1, c.z,
                    1, 0.15, 0.0, 0.15, 0.04);
        }
    }

    /**
     * One-shot arrival effect on entity teleport.
     */
    private static void spawnArrivalEffect(ServerLevel level, Vec3 pos) {
        level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                pos.x, pos.y + 0.5, pos.z, 40, 0.5, 0.8, 0.5, 0.2);
        level.sendParticles(ParticleTypes.PORTAL,
                pos.x, pos.y + 0.5, pos.z, 20, 0.3, 0.5, 0.3, 0.1);
        level.playSound(null, pos.x, pos.y, pos.z,
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.6f, 1.2f);
    }

    /**
     * One-shot removal effect — scatter / dissolve.
     */
    private static void spawnRemoveEffect(ServerLevel level, Vec3 c) {
        level.sendParticles(ParticleTypes.SMOKE,
                c.x, c.y + 1.0, c.z, 60, 0.5, 0.8, 0.5, 0.05);
        level.playSound(null, c.x, c.y, c.z,
                SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.8f, 1.0f);
    }

    // ── Queries ───────────────────────────────────────────────────────────────

    public static PortalData[] getPortals(UUID playerUUID) {
        // Returns the stored array itself when present, so writes to it change live state;
        // otherwise a new all-null array that is not stored.
        return playerPortals.getOrDefault(playerUUID, new PortalData[2]);
    }

    public static boolean hasAnyPortal(UUID playerUUID) {
        PortalData[] pair = playerPortals.get(playerUUID);
        if (pair == null)
            return false;
        // False both when the player has no entry and when an entry has both slots empty.
        return pair[0] != null || pair[1] != null;
    }
}
