// Stand-in for Minecraft's EntityType: a kind of entity, with its factory.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = new EntityType<>(null, "player");

    private final EntityFactory<T> factory;
    private final String name;

    public EntityType(EntityFactory<T> factory, String name) {
        this.factory = factory;
        this.name = name;
    }

    public Component getDescription() {
        return Component.translatable("entity.minecraft." + name);
    }

    /** A new entity of this type, not yet added to the level; null for types that can't be summoned. */
    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
