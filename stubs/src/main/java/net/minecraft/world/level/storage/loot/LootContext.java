// Stand-in for Minecraft's LootContext: the level and random source a loot roll uses.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public record LootContext(ServerLevel level, RandomSource random) {
    public ServerLevel getLevel() { return level; }
    public RandomSource getRandom() { return random; }
}
