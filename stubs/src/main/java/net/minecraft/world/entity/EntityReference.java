// Stand-in for Minecraft's EntityReference: an entity known by its UUID, found again in a level when needed.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public final class EntityReference<T extends Entity> {
    private final UUID uuid;

    public EntityReference(UUID uuid) {
        this.uuid = uuid;
    }

    public static <T extends Entity> EntityReference<T> of(T entity) {
        return new EntityReference<>(entity.getUUID());
    }

    public UUID getUUID() { return uuid; }
    public boolean matches(Entity entity) { return entity != null && uuid.equals(entity.getUUID()); }

    /** The entity in that level if it is there and of that class, else null. */
    public T getEntity(Level level, Class<T> type) {
        Entity e = level.getEntity(uuid);
        return type.isInstance(e) ? type.cast(e) : null;
    }

    @Override public boolean equals(Object o) { return o instanceof EntityReference<?> r && r.uuid.equals(uuid); }
    @Override public int hashCode() { return uuid.hashCode(); }
    @Override public String toString() { return "EntityReference[" + uuid + "]"; }
}
