/*
 * Summons "spirit" mobs for a player, ties each to its caster, and runs them every server tick
 * until they expire or are reclaimed. cast picks mob types from the held item, biome and
 * dimension, then copies the caster's gear onto each spirit and registers it in shared static
 * maps. It also adds each spirit to a scoreboard team made for that caster. The static tick hooks
 * read those maps: at tick start they drop targets a spirit must not attack, and at tick end they
 * prune missing spirits, expire old ones, and refresh effects, following and particles. The
 * secondary action, aggroSpiritsOnto and tryReclaimSpirit change the same maps, so each registry
 * change should go through registerSpirit or unregisterSpirit to keep them in step.
 */
package com.example.spells;

import com.example.PlayerData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;

/**
 * Per-caster spirit team: each Necromancer has their own scoreboard
 * team. Spirits armed with the caster's gear. Secondary: command spirits.
 */
public class NecromancerSpell implements Spell {

    /**
     * Maps a spirit's UUID to its owner's UUID; its key set is the master list of live spirits
     * that both tick hooks iterate.
     */
    private static final Map<UUID, UUID> SPIRIT_OWNER = new HashMap<>();
    /**
     * Reverse index of SPIRIT_OWNER, so getOwnSpirits can find one player's spirits without
     * scanning every entry; registerSpirit and unregisterSpirit keep the two maps consistent.
     */
    private static final Map<UUID, Set<UUID>> OWNER_SPIRITS = new HashMap<>();
    private static final Map<UUID, Long> SPIRIT_SPAWN_TICK = new HashMap<>(); // spirit → tick spawned
    /**
     * Spirit UUID to the UUID of a target it was ordered to attack; clearOwnerTargets uses it to
     * let protected entities stay targeted when the order was explicit.
     */
    private static final Map<UUID, UUID> EXPLICIT_AGGRO_TARGETS = new HashMap<>();
    /**
     * Spirits whose chunk unloaded without destroying them; tickMaintenance keeps these registered
     * even though no level can find them.
     */
    private static final Set<UUID> UNLOADED_SPIRITS = new HashSet<>(); // spirits saved in unloaded chunks

    /**
     * False when the spirit has no recorded order, because equals on a null map value is false.
     */
    private static boolean isExplicitAggro(UUID spiritId, UUID targetId) {
        return targetId.equals(EXPLICIT_AGGRO_TARGETS.get(spiritId));
    }

    /**
     * Adds the spirit to both indexes and creates the owner's set on first use.
     */
    private static void registerSpirit(UUID spiritId, UUID ownerId) {
        SPIRIT_OWNER.put(spiritId, ownerId);
        OWNER_SPIRITS.computeIfAbsent(ownerId, k -> new HashSet<>()).add(spiritId);
    }

    /**
     * Clears every per-spirit map entry, but does not touch the scoreboard; the two-argument
     * overload below also handles the team.
     */
    private static void unregisterSpirit(UUID spiritId) {
        UUID ownerId = SPIRIT_OWNER.remove(spiritId);
        if (ownerId != null) {
            Set<UUID> set = OWNER_SPIRITS.get(ownerId);
            if (set != null) set.remove(spiritId);
        }
        SPIRIT_SPAWN_TICK.remove(spiritId);
        EXPLICIT_AGGRO_TARGETS.remove(spiritId);
        UNLOADED_SPIRITS.remove(spiritId);
    }

    /** Unregister AND remove spirit from its scoreboard team (used on expiry, removal and reclaim). */
    private static void unregisterSpirit(UUID spiritId, MinecraftServer server) {
        // The owner must be read here, before the single-argument overload removes the mapping, or
        // the team lookup would have no owner to work with.
        UUID ownerId = SPIRIT_OWNER.get(spiritId);
        if (ownerId != null && server != null) {
            removeSpiritFromTeam(server, spiritId, ownerId);
        }
        unregisterSpirit(spiritId);
    }

    /** True if entityId is a known spirit (public for use in other classes). */
    public static boolean isSpirit(UUID entityId) {
        return SPIRIT_OWNER.containsKey(entityId);
    }

    /** True if entityId is a spirit owned by ownerId. */
    public static boolean isOwnedBy(UUID entityId, UUID ownerId) {
        // Calls equals on ownerId, so ownerId must not be null; an unknown spirit gives false.
        return ownerId.equals(SPIRIT_OWNER.get(entityId));
    }

    /** Entities spirits must never target or damage by accident. */
    private static boolean isProtectedFromSpirits(LivingEntity entity) {
        // Players, spirits of any owner, villagers, wandering traders and both golem types count
        // as protected.
        if (entity instanceof net.minecraft.server.level.ServerPlayer) return true;
        if (isSpirit(entity.getUUID())) return true;
        EntityType<?> type = entity.getType();
        return type == EntityTypes.VILLAGER
                || type == EntityTypes.WANDERING_TRADER
                || type == EntityTypes.IRON_GOLEM
                || type == EntityTypes.SNOW_GOLEM;
    }

    /**
     * Strips the dashes from the UUID and keeps its first 10 hex characters, so
     * "123e4567-e89b-..." gives "necro_123e4567e8".
     */
    private static String teamName(UUID ownerId) {
        return "necro_" + ownerId.toString().replace("-", "").substring(0, 10);
    }

    /**
     * Looks the team up by name and creates it only when absent, so repeated calls reuse one team
     * per owner. The owner is re-added on every call while they are online.
     */
    private static PlayerTeam getOrCreateTeam(MinecraftServer server, UUID ownerId) {
        ServerScoreboard sb = server.getScoreboard();
        String name = teamName(ownerId);
        PlayerTeam team = sb.getPlayerTeam(name);
        if (team == null) {
            team = sb.addPlayerTeam(name);
            // With friendly fire off, the owner and their spirits, who share this team, cannot
            // damage each other under scoreboard team rules.
            team.setAllowFriendlyFire(false);
            team.setSeeFriendlyInvisibles(true);
            team.setCollisionRule(Team.CollisionRule.NEVER);
        }
        ServerPlayer owner = server.getPlayerList().getPlayer(ownerId);
        if (owner != null) {
            sb.addPlayerToTeam(owner.getScoreboardName(), team);
        }
        return team;
    }

    /**
     * The spirit's UUID string is its scoreboard entry name, and removeSpiritFromTeam builds the
     * same key with spiritId.toString().
     */
    private static void addSpiritToTeam(MinecraftServer server, Mob spirit, UUID ownerId) {
        PlayerTeam team = getOrCreateTeam(server, ownerId);
        server.getScoreboard().addPlayerToTeam(spirit.getStringUUID(), team);
    }

    /**
     * Removes the spirit only when it currently belongs to this owner's team, so an entry that
     * sits in some other team is left alone.
     */
    private static void removeSpiritFromTeam(MinecraftServer server, UUID spiritId, UUID ownerId) {
        ServerScoreboard sb = server.getScoreboard();
        String teamN = teamName(ownerId);
        PlayerTeam team = sb.getPlayerTeam(teamN);
        if (team == null) return;
        String memberKey = spiritId.toString();
        PlayerTeam currentTeam = sb.getPlayersTeam(memberKey);
        if (currentTeam != null && currentTeam.getName().equals(teamN)) {
            sb.removePlayerFromTeam(memberKey, team);
            // The owner is a member whenever they were online at a team update, so the team is
            // deleted only once no spirit or owner name remains.
            if (team.getPlayers().isEmpty()) {
                sb.removePlayerTeam(team);
            }
        }
    }

    /**
     * Radius, in blocks around the player's bounding box, used to find spirits and targets for
     * commands.
     */
    private static final int SPIRIT_RADIUS = 30;
    /**
     * Fewest and most spirits a cast yields before the staff boost; cast interpolates between them
     * by magic tier.
     */
    private static final int BASE_COUNT = 4;
    private static final int MAX_COUNT  = 8;

    // Ambient particle tick frequency (one ring per 1.5 s)
    private static final int AMBIENT_PARTICLE_INTERVAL = 30;

    // Spirit lifetime: 90 seconds = 1800 ticks
    private static final long SPIRIT_LIFETIME_TICKS = 1800L;

    /**
     * Follow hysteresis: a spirit starts walking back once it is more than 8 blocks away and stops
     * within 3; between the two its navigation is left as it is.
     */
    private static final double FOLLOW_SPEED = 1.0;
    private static final double FOLLOW_START_DISTANCE = 8.0;
    private static final double FOLLOW_STOP_DISTANCE = 3.0;

    // Particle colors
    private static final int DUST_BLACK  = 0xFF000000;
    private static final int DUST_VIOLET = 0xFFFF00FF;
    private static final int DUST_PURPLE = 0xFF990099;

    /**
     * One shared generator used for mob-type picks, spawn offsets and target choice.
     */
    private static final Random RNG = new Random();

    @Override public String id() { return "necromancer"; }

    @Override public int manaCost() { return 180; }

    /**
     * At the standard 20 ticks per second this is 150 seconds.
     */
    @Override public int cooldownTicks() { return 3000; }

    @Override public double expReward() { return 55; }

    @Override public boolean hasSecondaryAction() { return true; }

    // ── Context resolution ────────────────────────────────────────────────────

    private enum MinionContext {
        BOW_DEFAULT, BOW_SNOWY, BOW_NETHER,
        TRIDENT_DEFAULT, TRIDENT_NETHER,
        SADDLE,
        DESERT, NETHER, CRIMSON_FOREST, DEFAULT
    }

    /**
     * Priority is fixed: a bow or crossbow wins, then a trident, then a saddle, then the biome and
     * dimension checks. Crimson forest is tested before the general Nether case, because it is a
     * Nether biome too.
     */
    private MinionContext resolveContext(ServerPlayer player, ServerLevel level, BlockPos pos) {
        net.minecraft.world.item.ItemStack main = player.getItemBySlot(
                net.minecraft.world.entity.EquipmentSlot.MAINHAND);
        boolean hasBow = main.is(net.minecraft.world.item.Items.BOW) || main.is(net.minecraft.world.item.Items.CROSSBOW);
        boolean hasTrident = main.is(net.minecraft.world.item.Items.TRIDENT);
        boolean hasSaddle = main.is(net.minecraft.world.item.Items.SADDLE);
        boolean inNether = level.dimension() == Level.NETHER;
        boolean inCrimsonForest = level.getBiome(pos).is(Biomes.CRIMSON_FOREST);
        boolean inDesert = level.getBiome(pos).is(Biomes.DESERT);
        boolean inSnowy = level.getBiome(pos).is(Biomes.SNOWY_PLAINS);

        // With a bow, the Nether dimension outranks a snowy biome; only SNOWY_PLAINS counts as
        // snowy.
        if (hasBow) {
            if (inNether) return MinionContext.BOW_NETHER;
            if (inSnowy) return MinionContext.BOW_SNOWY;
            return MinionContext.BOW_DEFAULT;
        }
        if (hasTrident) return inNether ? MinionContext.TRIDENT_NETHER : MinionContext.TRIDENT_DEFAULT;
        if (hasSaddle) return MinionContext.SADDLE;
        if (inCrimsonForest) return MinionContext.CRIMSON_FOREST;
        if (inNether) return MinionContext.NETHER;
        if (inDesert) return MinionContext.DESERT;
        return MinionContext.DEFAULT;
    }

    // ── Minion spawning ───────────────────────────────────────────────────────

    @SuppressWarnings("unchecked")
    private Mob spawnMinion(MinionContext ctx, ServerLevel level, BlockPos pos) {
        // Maps each context to one mob type or a random pick among several; every case goes
        // through make, so the result can be null.
        return switch (ctx) {
            case BOW_DEFAULT    -> make(EntityTypes.SKELETON, level, pos);
            case BOW_SNOWY      -> make(EntityTypes.STRAY,    level, pos);
            case BOW_NETHER     -> pickUniform(level, pos,
                    EntityTypes.SKELETON, EntityTypes.WITHER_SKELETON);
            // Weights 1,1,2 give zombie and skeleton a quarter each and drowned half.
            case TRIDENT_DEFAULT -> pickWeighted(level, pos,
                    new EntityType[]{EntityTypes.ZOMBIE, EntityTypes.SKELETON, EntityTypes.DROWNED},
                    new int[]{1, 1, 2});
            case TRIDENT_NETHER -> pickUniform(level, pos,
                    EntityTypes.SKELETON, EntityTypes.WITHER_SKELETON, EntityTypes.ZOMBIFIED_PIGLIN);
            case SADDLE         -> pickUniform(level, pos,
                    EntityTypes.SKELETON_HORSE, EntityTypes.ZOMBIE_HORSE);
            case DESERT         -> pickUniform(level, pos,
                    EntityTypes.SKELETON, EntityTypes.HUSK);
            case NETHER         -> pickUniform(level, pos,
                    EntityTypes.SKELETON, EntityTypes.WITHER_SKELETON, EntityTypes.ZOMBIFIED_PIGLIN);
            case CRIMSON_FOREST -> pickUniform(level, pos,
                    EntityTypes.SKELETON, EntityTypes.WITHER_SKELETON,
                    EntityTypes.ZOGLIN, EntityTypes.ZOMBIFIED_PIGLIN);
            case DEFAULT        -> pickUniform(level, pos,
                    EntityTypes.ZOMBIE, EntityTypes.SKELETON);
        };
    }

    @SafeVarargs
    private Mob pickUniform(ServerLevel level, BlockPos pos,
            EntityType<? extends Mob>... types) {
        // Each listed type is equally likely.
        return make(types[RNG.nextInt(types.length)], level, pos);
    }

    private Mob pickWeighted(ServerLevel level, BlockPos pos,
            EntityType<? extends Mob>[] types, int[] weights) {
        // With weights {1,1,2} the total is 4 and roll is 0 to 3: 0 picks index 0, 1 picks index
        // 1, and 2 or 3 pick index 2. Weights must be positive, because nextInt throws on a zero
        // total.
        int total = 0;
        for (int w : weights) total += w;
        int roll = RNG.nextInt(total);
        int cum = 0;
        for (int i = 0; i < types.length; i++) {
            cum += weights[i];
            if (roll < cum) return make(types[i], level, pos);
        }
        // Reached only if the loop finds no bucket; with positive weights every roll below the
        // total returns inside the loop.
        return make(types[0], level, pos);
    }

    private Mob make(EntityType<? extends Mob> type, ServerLevel level, BlockPos pos) {
        // The entity is only created here, not added to the world; applyMinionSetup adds it after
        // setup.
        Mob mob = type.create(level, EntitySpawnReason.MOB_SUMMONED);
        if (mob == null) return null;
        // Each offset is in [-1, 1), so spirits land within a block of the player's block corner
        // on X and Z, one block up.
        double ox = (RNG.nextDouble() - 0.5) * 2.0;
        double oz = (RNG.nextDouble() - 0.5) * 2.0;
        mob.setPos(pos.getX() + ox, pos.getY() + 1.0, pos.getZ() + oz);
        return mob;
    }

    private void applyMinionSetup(Mob minion, ServerPlayer player, ServerLevel level) {
        // The spirit is registered and given a spawn tick before it enters the world, so the next
        // tick's hooks already see it.
        registerSpirit(minion.getUUID(), player.getUUID());
        // Uses the server tick counter, the same clock tickMaintenance compares against for
        // expiry.
        SPIRIT_SPAWN_TICK.put(minion.getUUID(), level.getServer().getTickCount() + 0L);
        addSpiritToTeam(level.getServer(), minion, player.getUUID());
        minion.setCustomName(Component.literal("Spirit"));
        minion.setCustomNameVisible(false);
        minion.setSilent(true);
        // A zero drop chance in every slot means the copied gear is not dropped when the spirit
        // dies.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            minion.setDropChance(slot, 0.0f);
        }
        // Each slot gets a copy, so the spirit's gear is separate from the player's items.
        minion.setItemSlot(EquipmentSlot.HEAD,     player.getItemBySlot(EquipmentSlot.HEAD).copy());
        minion.setItemSlot(EquipmentSlot.CHEST,    player.getItemBySlot(EquipmentSlot.CHEST).copy());
        minion.setItemSlot(EquipmentSlot.LEGS,     player.getItemBySlot(EquipmentSlot.LEGS).copy());
        minion.setItemSlot(EquipmentSlot.FEET,     player.getItemBySlot(EquipmentSlot.FEET).copy());
        minion.setItemSlot(EquipmentSlot.MAINHAND, player.getItemBySlot(EquipmentSlot.MAINHAND).copy());
        minion.setItemSlot(EquipmentSlot.OFFHAND,  player.getItemBySlot(EquipmentSlot.OFFHAND).copy());
        // Not every mob type has these attributes, so each is null-checked before use; follow
        // range 100 and full knockback resistance.
        if (minion.getAttribute(Attributes.FOLLOW_RANGE) != null) {
            minion.getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(100.0);
        }
        if (minion.getAttribute(Attributes.KNOCKBACK_RESISTANCE) != null) {
            minion.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1.0);
        }
        // Brief Slow Falling right after spawning
        minion.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 120, 0, false, false));
        // Persistence stops natural despawning, leaving removal to the lifetime check, reclaim or
        // death.
        minion.setPersistenceRequired();
        level.addFreshEntity(minion);
    }

    // ── Cast ──────────────────────────────────────────────────────────────────

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        ServerLevel level = player.level();
        BlockPos pos = player.blockPosition();

        MinionContext ctx = resolveContext(player, level, pos);
        // Tier 11 gives 4 + round(4 × 1) = 8. Tier 5 gives 4 + round(4 × 0.4545) = 4 + 2 = 6. That
        // value then passes through SpellApplier.staffBoost and is rounded again.
        int tier = SpellApplier.getMagicTier(data);
        int count = (int) Math.round(SpellApplier.staffBoost(player,
                BASE_COUNT + (int) Math.round((MAX_COUNT - BASE_COUNT) * (tier / 11.0))));

        // A null from make is skipped, so fewer spirits may appear than count.
        for (int i = 0; i < count; i++) {
            Mob minion = spawnMinion(ctx, level, pos);
            if (minion != null) applyMinionSetup(minion, player, level);
        }

        // The burst uses the same particle pattern as the ambient signature, at the caster's
        // block.
        spawnSummonParticles(level, pos);
        level.playSound(null, pos, SoundEvents.WARDEN_HEARTBEAT, SoundSource.PLAYERS, 1.0f, 1.0f);
        player.sendSystemMessage(Component.literal(
                "\u00a75Your spirits answer the call. \u00a77(" + count + " summoned)"));
    }

    // ── Secondary: command nearby spirits to attack a random nearby target ────

    @Override
    public void onSecondaryAction(ServerPlayer player, PlayerData data) {
        ServerLevel level = player.level();
        // Only the caster's own spirits within SPIRIT_RADIUS are commanded.
        List<Mob> spirits = getOwnSpirits(player, level, SPIRIT_RADIUS);
        if (spirits.isEmpty()) {
            player.sendSystemMessage(Component.literal("\u00a77No spirits nearby to command."));
            return;
        }

        AABB box = player.getBoundingBox().inflate(SPIRIT_RADIUS);
        // Candidates exclude players, spirits of any owner, removed entities and the caster;
        // villagers and golems can still be chosen.
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> !e.isRemoved()
                        && !(e instanceof ServerPlayer)
                        && !isSpirit(e.getUUID())
                        && e != player);

        if (targets.isEmpty()) {
            player.sendSystemMessage(Component.literal("\u00a77No targets nearby for your spirits."));
            return;
        }

        // Each spirit draws its own target, so several may share one. Recording the order lets
        // clearOwnerTargets keep it even for a protected target.
        for (Mob spirit : spirits) {
            LivingEntity chosen = targets.get(RNG.nextInt(targets.size()));
            spirit.setTarget(chosen);
            EXPLICIT_AGGRO_TARGETS.put(spirit.getUUID(), chosen.getUUID());
        }
        player.sendSystemMessage(Component.literal("\u00a75Your spirits scatter to hunt!"));
    }

    // ── Hook registration ─────────────────────────────────────────────────────

    public static void registerConversionPrevention() {
        // Must be called once at startup; without it no target filtering, expiry, following or
        // registry pruning runs.
        ServerTickEvents.START_SERVER_TICK.register(NecromancerSpell::clearOwnerTargets);
        ServerTickEvents.END_SERVER_TICK.register(NecromancerSpell::tickMaintenance);
        // A spirit that loads again is found by level lookups, so its unloaded mark is no longer
        // needed.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> UNLOADED_SPIRITS.remove(entity.getUUID()));
        // Fires for every entity, so non-spirits are skipped first.
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            if (!isSpirit(entity.getUUID())) return;
            Entity.RemovalReason reason = entity.getRemovalReason();
            // A removal reason that does not destroy the entity, such as a chunk unload, keeps the
            // spirit registered. A kill or discard clears the mark, so the next tickMaintenance
            // prunes it.
            if (reason != null && !reason.shouldDestroy()) UNLOADED_SPIRITS.add(entity.getUUID());
            else UNLOADED_SPIRITS.remove(entity.getUUID());
        });
    }

    private static void clearOwnerTargets(MinecraftServer server) {
        // Copies the owners into a set, so each owner is handled once however many spirits they
        // have.
        Set<UUID> activeOwners = new HashSet<>(SPIRIT_OWNER.values());
        for (UUID ownerId : activeOwners) {
            ServerPlayer owner = server.getPlayerList().getPlayer(ownerId);
            if (owner != null) {
                PlayerTeam team = getOrCreateTeam(server, ownerId);
                server.getScoreboard().addPlayerToTeam(owner.getScoreboardName(), team);
            }
        }

        // Runs before entity ticks, so a bad target is cleared before the mob acts on it this
        // tick.
        for (Map.Entry<UUID, UUID> entry : SPIRIT_OWNER.entrySet()) {
            UUID spiritId = entry.getKey();
            UUID ownerId  = entry.getValue();
            for (ServerLevel level : server.getAllLevels()) {
                Entity e = level.getEntity(spiritId);
                if (e instanceof Mob mob && mob.isAlive()) {
                    LivingEntity target = mob.getTarget();
                    if (target != null) {
                        boolean targetIsOwner          = target.getUUID().equals(ownerId);
                        boolean targetIsTeammateSpirit = isSpirit(target.getUUID())
                                && isOwnedBy(target.getUUID(), ownerId);
                        // Protection is waived only for the exact target recorded by an explicit
                        // order.
                        boolean targetIsProtected = isProtectedFromSpirits(target)
                                && !isExplicitAggro(spiritId, target.getUUID());
                        // Owner, own spirits and unordered protected targets are dropped, and any
                        // standing order is cleared with them.
                        if (targetIsOwner || targetIsTeammateSpirit || targetIsProtected) {
                            mob.setTarget(null);
                            EXPLICIT_AGGRO_TARGETS.remove(spiritId);
                        }
                    }
                    // Stops scanning levels once the spirit has been found alive.
                    break;
                }
            }
        }
    }

    /**
     * Per-level tick maintenance for all registered spirits (every tick via END tick listener):
     *   1. Prune missing spirits from the registry, cleaning up scoreboard teams.
     *   2. Despawn spirits that have been alive for SPIRIT_LIFETIME_TICKS.
     *   3. Apply FIRE_RESISTANCE + WATER_BREATHING (220 ticks, amplifier 0, ambient, no particles).
     *   4. Follow the owner if beyond FOLLOW_START_DISTANCE and not targeting anyone.
     *   5. Spawn ambient particles once per AMBIENT_PARTICLE_INTERVAL ticks.
     */
    private static void tickMaintenance(MinecraftServer server) {
        // ── 1. Registry cleanup ───────────────────────────────────────────────
        Set<UUID> toRemove = new HashSet<>();
        // Candidates are collected first and removed after the loop, because unregisterSpirit
        // changes SPIRIT_OWNER while it is being iterated.
        for (UUID spiritId : SPIRIT_OWNER.keySet()) {
            boolean found = false;
            for (ServerLevel level : server.getAllLevels()) {
                if (level.getEntity(spiritId) != null) { found = true; break; }
            }
            // A spirit no level can find is pruned unless ENTITY_UNLOAD marked it as saved in an
            // unloaded chunk.
            if (!found && !UNLOADED_SPIRITS.contains(spiritId)) toRemove.add(spiritId);
        }
        // Passing the server also removes the spirit's scoreboard entry and deletes the team once
        // it is empty.
        toRemove.forEach(id -> unregisterSpirit(id, server));

        long nowTick = server.getTickCount();
        // True on every 30th server tick, so each spirit gets a ring about every 1.5 seconds.
        boolean doAmbientParticles = (nowTick % AMBIENT_PARTICLE_INTERVAL) == 0;

        // ── 2–5. Per-spirit maintenance (lifetime check, follow, effects, particles) ──
        Set<UUID> expired = new HashSet<>();
        // The outer loop is over levels, and each spirit is acted on only in the level that
        // returns it.
        for (ServerLevel level : server.getAllLevels()) {
            for (UUID spiritId : SPIRIT_OWNER.keySet()) {
                Entity e = level.getEntity(spiritId);
                if (!(e instanceof Mob mob) || !mob.isAlive()) continue;

                // ── 2. Lifetime expiry ────────────────────────────────────────
                Long spawnTick = SPIRIT_SPAWN_TICK.get(spiritId);
                // A spirit spawned at tick 1000 is killed on the first pass with nowTick at or
                // above 2800. Its registry entries are removed after the loops.
                if (spawnTick != null && nowTick - spawnTick >= SPIRIT_LIFETIME_TICKS) {
                    expired.add(spiritId);
                    mob.kill(level);
                    continue; // no further processing needed for expiring spirit
                }

                // ── 3. Persistent environment effects ────────────────────────
                mob.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE,  220, 0, true, false));
                mob.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING,  220, 0, true, false));

                // ── 4. Follow-owner logic ─────────────────────────────────────
                UUID ownerId = SPIRIT_OWNER.get(spiritId);
                if (ownerId != null && mob.getTarget() == null) {
                    ServerPlayer owner = server.getPlayerList().getPlayer(ownerId);
                    if (owner != null && owner.level() == level) {
                        double dist = mob.distanceTo(owner);
                        // A new path is requested only when the previous one has finished, so a
                        // spirit far away is not re-routed every tick.
                        if (dist > FOLLOW_START_DISTANCE && mob.getNavigation().isDone()) {
                            mob.getNavigation().moveTo(owner, FOLLOW_SPEED);
                        } else if (dist <= FOLLOW_STOP_DISTANCE) {
                            mob.getNavigation().stop();
                        }
                    }
                }

                // ── 5. Ambient particles (once per AMBIENT_PARTICLE_INTERVAL) ─
                if (doAmbientParticles) {
                    spawnSpiritParticles(level, mob.getX(), mob.getY(), mob.getZ());
                }

                // Clean up any stale explicit-aggro entries whose target is dead
                UUID explicitTarget = EXPLICIT_AGGRO_TARGETS.get(spiritId);
                // Searches every level, because the target may be in another dimension from the
                // spirit.
                if (explicitTarget != null) {
                    boolean targetAlive = false;
                    for (ServerLevel lvl : server.getAllLevels()) {
                        Entity t = lvl.getEntity(explicitTarget);
                        if (t instanceof LivingEntity le && le.isAlive()) { targetAlive = true; break; }
                    }
                    if (!targetAlive) EXPLICIT_AGGRO_TARGETS.remove(spiritId);
                }
            }
        }
        // Runs after iteration for the same reason as the cleanup above: unregistering changes the
        // map being looped over.
        expired.forEach(id -> unregisterSpirit(id, server));
    }

    /**
     * Aggroes the player's own spirits onto target.
     * Only spirits within SPIRIT_RADIUS of the player are affected.
     */
    public static void aggroSpiritsOnto(ServerPlayer player, LivingEntity target) {
        // A null or removed target is ignored, so no order is recorded.
        if (target == null || target.isRemoved()) return;
        if (isSpirit(target.getUUID()) && !isOwnedBy(target.getUUID(), player.getUUID())) {
            // Other players' spirits are valid targets
        }
        ServerLevel level = player.level();
        // Any entity can be passed, and the recorded order keeps it targeted through
        // clearOwnerTargets even if it is protected.
        List<Mob> spirits = getOwnSpirits(player, level, SPIRIT_RADIUS);
        if (spirits.isEmpty()) return;
        for (Mob spirit : spirits) {
            spirit.setTarget(target);
            EXPLICIT_AGGRO_TARGETS.put(spirit.getUUID(), target.getUUID());
        }
    }

    /**
     * Reclaims one of the player's own spirits when the player is sneaking
     * with an empty main hand.
     */
    public static boolean tryReclaimSpirit(ServerPlayer player, Entity target) {
        // All four checks must pass: sneaking, empty main hand, a Mob, and owned by this player.
        // Otherwise it returns false.
        if (!player.isShiftKeyDown()) return false;
        if (!player.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty()) return false;
        if (!(target instanceof Mob mob)) return false;
        if (!isOwnedBy(mob.getUUID(), player.getUUID())) return false;

        ServerLevel level = player.level();
        // Unregistering first removes the team entry while the owner mapping still exists; by the
        // time the mob dies it is no longer a spirit.
        unregisterSpirit(mob.getUUID(), level.getServer());
        // The kill is queued as a server task rather than done inside this call.
        level.getServer().execute(() -> mob.kill(level));
        level.playSound(null, player.blockPosition(), SoundEvents.WARDEN_DEATH, SoundSource.PLAYERS, 1.0f, 2.0f);
        player.sendSystemMessage(Component.literal("\u00a75Spirit reclaimed."));
        return true;
    }

    // ── Particle helpers ──────────────────────────────────────────────────────

    /**
     * Cast burst at the player's block position.
     * Called once at spell cast time.
     */
    private static void spawnSummonParticles(ServerLevel level, BlockPos pos) {
        // The block position's integer coordinates are passed as doubles, so the burst is centred
        // on the block corner plus one block up.
        spawnSpiritParticles(level,
                pos.getX(),
                pos.getY(),
                pos.getZ());
    }

    /**
     * Per-spirit ambient signature particles. Called from tickMaintenance at
     * most once per AMBIENT_PARTICLE_INTERVAL ticks per spirit.
     *
     * Coordinates: x/y/z + 1.0 vertical.
     * Particle counts: 10–20 per palette colour, scale 1.0, spread ±0.45 XZ.
     */
    private static void spawnSpiritParticles(ServerLevel level, double x, double y, double z) {
        double px = x;
        double py = y + 1.0; // mobs anchor at foot, so +1 reaches chest height
        double pz = z;

        // BLACK dust — deep void heart (12 particles)
        level.sendParticles(new DustParticleOptions(DUST_BLACK, 1.0f),
                px, py, pz, 12, 0.45, 0.89, 0.45, 1.0);

        // VIOLET dust — electric necrotic bloom (15 particles)
        level.sendParticles(new DustParticleOptions(DUST_VIOLET, 1.0f),
                px, py, pz, 15, 0.45, 0.89, 0.45, 1.0);

        // PURPLE dust — soul trails (20 particles)
        level.sendParticles(new DustParticleOptions(DUST_PURPLE, 1.0f),
                px, py, pz, 20, 0.45, 0.89, 0.45, 1.0);

        // Witch particles — occult sparkle (10 particles)
        level.sendParticles(ParticleTypes.WITCH,
                px, py, pz, 10, 0.45, 0.89, 0.45, 1.0);
    }

    // ── Query ─────────────────────────────────────────────────────────────────

    public static List<Mob> getOwnSpirits(ServerPlayer player, ServerLevel level, double radius) {
        // A player with no recorded set gets an empty result without running an entity query.
        Set<UUID> mySpirits = OWNER_SPIRITS.getOrDefault(player.getUUID(), Set.of());
        if (mySpirits.isEmpty()) return List.of();
        // The box grows by radius on every side of the player's bounding box, so it is a cube, not
        // a sphere.
        AABB box = player.getBoundingBox().inflate(radius);
        return level.getEntitiesOfClass(Mob.class, box,
                e -> !e.isRemoved() && mySpirits.contains(e.getUUID()));
    }
}
