// Stand-in for Minecraft's GameRules: the rules of a world; nothing here changes one, so each holds its default.
package net.minecraft.world.level.gamerules;

public final class GameRules {
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>(false);

    /**
     * Minecraft gives the rule's current value in the world; this stub always gives the default.
     */
    public <T> T get(GameRule<T> rule) {
        return rule.defaultValue();
    }
}
