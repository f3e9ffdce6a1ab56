// Stand-in for Minecraft's EntityDataSerializer: how one kind of synced entity value is copied.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** A copy safe to hand to another side (values here are immutable, so the value itself). */
    default T copy(T value) { return value; }
}
