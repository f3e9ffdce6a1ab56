// Stand-in for Minecraft's Level: one dimension's entities, blocks, block entities and time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    /** The flat world's ground is below this y. */
    public static final int GROUND_Y = 0;

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    public final RandomSource random = RandomSource.create();
    private DamageSources damageSources;
    private long gameTime;
    private long dayTime;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
    }

    public abstract boolean isClientSide();

    public ResourceKey<Level> dimension() { return dimension; }
    public RegistryAccess registryAccess() { return registryAccess; }
    @Override public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    /** The server running this level; null on the client. */
    public MinecraftServer getServer() { return null; }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }

    // ---- time of day ----

    private boolean hasFixedTime() { return dimension != OVERWORLD; }

    /** Daylight: the sun is up (the overworld from 23000 to 13000 of each day). */
    public boolean isBrightOutside() {
        long t = Math.floorMod(getDayTime(), 24000L);
        return !hasFixedTime() && (t < 13000 || t >= 23000);
    }

    public boolean isDarkOutside() {
        return !hasFixedTime() && !isBrightOutside();
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (entities.putIfAbsent(entity.getUUID(), entity) != null) return false;
        entity.setLevel(this);
        return true;
    }

    /** Called by {@link Entity#remove}. */
    public void removeEntity(Entity entity) {
        entities.remove(entity.getUUID());
    }

    public Entity getEntity(int id) {
        for (Entity e : entities.values()) if (e.getId() == id) return e;
        return null;
    }

    public Entity getEntity(UUID uuid) {
        return entities.get(uuid);
    }

    /** A snapshot of the entities in this level. */
    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    /** The entities of the class whose box touches {@code box}, passing the filter. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (clazz.isInstance(e) && !e.isRemoved() && boxOf(e).intersects(box)) {
                T t = clazz.cast(e);
                if (filter.test(t)) found.add(t);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box) {
        return getEntitiesOfClass(clazz, box, e -> true);
    }

    /** The entities other than {@code except} whose box touches {@code box}, passing the filter. */
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    private static AABB boxOf(Entity e) {
        return e.getBoundingBox();
    }

    /** Tells watching clients about an entity event (hearts, smoke...): nothing to show on the server. */
    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    // ---- blocks ----

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < MIN_Y || pos.getY() >= MAX_Y;
    }

    /** The state at the position: what was set there, else the flat world's (stone below y 0, air above). */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : generated(pos);
    }

    /** The flat world as generated: stone from the bottom of the world up to y -1, air from y 0. */
    private static BlockState generated(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() < GROUND_Y ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * Puts the state at the position; the block entity follows the block (created for an EntityBlock, removed when
     * the block changes), and each neighbour takes the state its updateShape gives. Returns false when nothing changed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Minecraft reads the flags to choose client and neighbour updates; this stub ignores
        // them, so it always updates the neighbours' shapes.
        if (isOutsideBuildHeight(pos)) return false;
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) return false;
        if (state == generated(key)) blocks.remove(key);
        else blocks.put(key, state);
        BlockEntity be = blockEntities.get(key);
        if (be != null && old.getBlock() != state.getBlock()) {
            be.setRemoved();
            blockEntities.remove(key);
            be = null;
        }
        if (be != null) {
            be.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(key, state);
            if (created != null) setBlockEntity(created);
        }
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = key.relative(direction);
            BlockState neighbor = getBlockState(neighborPos);
            BlockState updated = neighbor.updateShape(this, this, neighborPos, direction.getOpposite(), key, state, getRandom());
            if (updated != neighbor) setBlock(neighborPos, updated, flags);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Minecraft leaves the position's fluid and passes isMoving on; this stub always puts air.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockEntity old = blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
    }

    /** A snapshot of the block entities in this level. */
    public List<BlockEntity> getAllBlockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    /** Tells clients that a block changed: nothing to draw on the server. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public boolean isLoaded(BlockPos pos) {
        // Minecraft also needs the chunk to be loaded; here every position within build height
        // counts.
        return !isOutsideBuildHeight(pos);
    }

    /** The y just above the highest block of the column (by the heightmap's rule), or the bottom of the world. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = MIN_Y;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() == x && p.getZ() == z && p.getY() + 1 > top && type.isOpaque().test(e.getValue())) top = p.getY() + 1;
        }
        for (int y = GROUND_Y - 1; y >= Math.max(MIN_Y, top); y--) {
            if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) return Math.max(top, y + 1);
        }
        return top;
    }

    /** Whether nothing but air-like blocks is above the position. */
    public boolean canSeeSky(BlockPos pos) {
        return getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) <= pos.getY();
    }

    /** The light at the position: the sky's (dimmed at night) or that of the nearest light-giving blocks. */
    @Override
    public int getMaxLocalRawBrightness(BlockPos pos) {
        int sky = dimension == OVERWORLD && canSeeSky(pos) ? (isDarkOutside() ? 4 : 15) : 0;
        int block = 0;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            int emission = e.getValue().getLightEmission();
            if (emission <= block) continue;
            BlockPos p = e.getKey();
            // Light here falls by one per block of distance and passes through blocks, which
            // Minecraft's light engine would stop.
            int dist = Math.abs(p.getX() - pos.getX()) + Math.abs(p.getY() - pos.getY()) + Math.abs(p.getZ() - pos.getZ());
            block = Math.max(block, emission - dist);
        }
        return Math.max(sky, block);
    }

    /** True when no colliding block overlaps the box. */
    public boolean noCollision(Entity entity, AABB box) {
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++) {
            for (int y = Mth.floor(box.minY); y < Mth.ceil(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (!getBlockState(p).getCollisionShape(this, p).isEmpty()) return false;
                }
            }
        }
        return true;
    }

    /** The first block along the ray that the context counts, cell by cell; a miss at the end otherwise. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        Vec3 d = to.subtract(from);
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int stepX = d.x > 0 ? 1 : d.x < 0 ? -1 : 0, stepY = d.y > 0 ? 1 : d.y < 0 ? -1 : 0, stepZ = d.z > 0 ? 1 : d.z < 0 ? -1 : 0;
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1 / d.x);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1 / d.y);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1 / d.z);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : ((stepX > 0 ? x + 1 - from.x : from.x - x) * tDeltaX);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : ((stepY > 0 ? y + 1 - from.y : from.y - y) * tDeltaY);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : ((stepZ > 0 ? z + 1 - from.z : from.z - z) * tDeltaZ);
        double t = 0;
        Direction face = null;
        while (t <= 1) {
            BlockPos p = new BlockPos(x, y, z);
            if (context.hits(getBlockState(p))) {
                Direction hitFace = face != null ? face : Direction.UP;
                return new BlockHitResult(from.add(d.scale(t)), hitFace, p, face == null);
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX; tMaxX += tDeltaX; x += stepX; face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY; tMaxY += tDeltaY; y += stepY; face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ; tMaxZ += tDeltaZ; z += stepZ; face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        Direction missFace = Math.abs(d.y) >= Math.abs(d.x) && Math.abs(d.y) >= Math.abs(d.z) ? (d.y > 0 ? Direction.DOWN : Direction.UP)
                : Math.abs(d.x) >= Math.abs(d.z) ? (d.x > 0 ? Direction.WEST : Direction.EAST) : (d.z > 0 ? Direction.NORTH : Direction.SOUTH);
        return BlockHitResult.miss(to, missFace, BlockPos.containing(to));
    }

    /**
     * An explosion: living entities within twice the radius are hurt (less with distance) and pushed away; with
     * BLOCK, TNT or MOB interaction, blocks within the radius that resist less than an anvil are removed.
     */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Vec3 center = new Vec3(x, y, z);
        double reach = radius * 2.0;
        for (LivingEntity target : getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(reach + 1))) {
            double dist = target.position().distanceTo(center);
            if (dist > reach) continue;
            // No block shields a target here, while Minecraft scales the hit by how exposed the
            // target is.
            double impact = 1.0 - dist / reach;
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            target.hurt(damageSources().generic(), damage);
            Vec3 push = target.position().subtract(center).normalize().scale(impact);
            target.setDeltaMovement(target.getDeltaMovement().add(push));
        }
        // Unlike Minecraft, TRIGGER removes blocks here as well, and removed blocks drop nothing.
        if (interaction == ExplosionInteraction.NONE) return;
        int r = Mth.ceil(radius);
        BlockPos c = BlockPos.containing(x, y, z);
        BlockPos.betweenClosedStream(c.offset(-r, -r, -r), c.offset(r, r, r)).forEach(p -> {
            BlockState state = getBlockState(p);
            if (!state.isAir() && Vec3.atCenterOf(p).distanceTo(center) <= radius
                    && state.getBlock().properties().explosionResistance() < 1200.0F) {
                removeBlock(p, false);
            }
        });
    }

    // ---- sounds: nothing is played on the server ----

    public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
    }

    public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) {
    }

    public void playSound(Entity source, double x, double y, double z, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch) {
    }

    /** Block entities tick: each one whose block gives a ticker. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (BlockEntity be : getAllBlockEntities()) {
            if (be.isRemoved()) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                var ticker = entityBlock.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType) be.getType());
                if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
            }
        }
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }
}
