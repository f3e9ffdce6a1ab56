// Stand-in for Minecraft's GameRule: a rule with its default value.
package net.minecraft.world.level.gamerules;

public final class GameRule<T> {
    private final T defaultValue;

    GameRule(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T defaultValue() { return defaultValue; }
}
