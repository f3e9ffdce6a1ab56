// Stand-in for Minecraft's EntityTypeTest: picks the entities of one class.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    T tryCast(B entity);

    Class<? extends B> getBaseClass();

    static <B, T extends B> EntityTypeTest<B, T> forExactClass(Class<T> clazz) {
        return new EntityTypeTest<>() {
            // A null entity gives null here; Minecraft's version throws on it.
            @Override public T tryCast(B entity) { return entity != null && entity.getClass() == clazz ? clazz.cast(entity) : null; }
            @Override public Class<? extends B> getBaseClass() { return clazz; }
        };
    }
}
