// Stand-in for Minecraft's ServerLevel: a level run by the server, with its players, chunks, structures and saved data.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager(this);
    private final GameRules gameRules = new GameRules();
    private final Map<ChunkPos, ChunkAccess> chunks = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess());
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.getLevelDataFolder(dimension), registryAccess());
    }

    @Override public boolean isClientSide() { return false; }
    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public GameRules getGameRules() { return gameRules; }
    public StructureManager structureManager() { return structureManager; }
    public ServerScoreboard getScoreboard() { return server.getScoreboard(); }

    // ---- entities ----

    /** Adds the entity and fires ServerEntityEvents.ENTITY_LOAD. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    /** Removes the entity and fires ServerEntityEvents.ENTITY_UNLOAD. */
    @Override
    public void removeEntity(Entity entity) {
        if (getEntity(entity.getUUID()) != entity) return;
        super.removeEntity(entity);
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
    }

    public List<ServerPlayer> players() {
        return getAllEntities().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        return players().stream().filter(filter).toList();
    }

    /** Every entity in the level that the test accepts and the filter passes. */
    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            T t = test.tryCast(e);
            if (t != null && !e.isRemoved() && filter.test(t)) found.add(t);
        }
        return found;
    }

    // ---- particles: sent to the players, nothing shown on the server ----

    /** Returns the number of players the particles were sent to. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        return sendParticles(particle, false, false, x, y, z, count, xDist, yDist, zDist, speed);
    }

    public <T extends ParticleOptions> int sendParticles(T particle, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z,
                                                         int count, double xDist, double yDist, double zDist, double speed) {
        int sent = 0;
        for (ServerPlayer player : players()) {
            if (sendParticles(player, particle, overrideLimiter, alwaysShow, x, y, z, count, xDist, yDist, zDist, speed)) sent++;
        }
        return sent;
    }

    /** Sends the particles to one player: true when the player is in this level and near enough (32 blocks, 512 when forced). */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean overrideLimiter, boolean alwaysShow,
                                                             double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        // Nothing is sent here; Minecraft sends the player a ClientboundLevelParticlesPacket when
        // this check passes.
        if (player.level() != this) return false;
        double range = overrideLimiter ? 512.0 : 32.0;
        return player.distanceToSqr(new net.minecraft.world.phys.Vec3(x, y, z)) < range * range;
    }

    // ---- chunks, biomes and structures ----

    public boolean hasChunk(int x, int z) {
        // Every chunk counts as present here; Minecraft answers true only for loaded chunks.
        return true;
    }

    public ChunkAccess getChunk(int x, int z) {
        return chunks.computeIfAbsent(new ChunkPos(x, z), ChunkAccess::new);
    }

    /** The chunks that have been looked at or given structures so far. */
    public Collection<ChunkAccess> getLoadedChunks() {
        return new ArrayList<>(chunks.values());
    }

    /** The level's one biome: plains in the overworld, nether wastes in the Nether, the end in the End. */
    public Holder<Biome> getBiome(BlockPos pos) {
        ResourceKey<Biome> key = dimension() == NETHER ? Biomes.NETHER_WASTES : dimension() == END ? Biomes.THE_END : Biomes.PLAINS;
        return registryAccess().lookupOrThrow(Registries.BIOME).getOrThrow(key);
    }

    /** The position of the nearest structure in the tag within the radius (in chunks), or null. */
    public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos pos, int radius, boolean skipKnownStructures) {
        ChunkPos center = ChunkPos.containing(pos);
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // Only starts already placed are searched, and skipKnownStructures is ignored; Minecraft
        // also locates structures not yet generated.
        for (StructureStart start : structureManager.allStarts()) {
            if (!structureManager.isIn(start.getStructure(), tag)) continue;
            ChunkPos c = start.getChunkPos();
            if (Math.max(Math.abs(c.x() - center.x()), Math.abs(c.z() - center.z())) > radius) continue;
            BlockPos at = start.getBoundingBox().getCenter();
            double d = at.distSqr(pos);
            if (d < bestDist) {
                bestDist = d;
                best = at;
            }
        }
        return best;
    }

    /** One tick of this level: time passes, every entity ticks, then the block entities. */
    public void tick() {
        setGameTime(getGameTime() + 1);
        // Advances even when the daylight game rule is off; Minecraft then holds the day time.
        setDayTime(getDayTime() + 1);
        for (Entity e : getAllEntities()) {
            if (!e.isRemoved()) e.tick();
        }
        tickBlockEntities();
        PlayerLookup.updateTracking(this);
    }
}
