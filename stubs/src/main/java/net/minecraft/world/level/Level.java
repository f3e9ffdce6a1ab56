// Stand-in for Minecraft's Level: one dimension's entities and time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    public final RandomSource random = RandomSource.create();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
    }

    public abstract boolean isClientSide();

    public ResourceKey<Level> dimension() { return dimension; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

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
}
