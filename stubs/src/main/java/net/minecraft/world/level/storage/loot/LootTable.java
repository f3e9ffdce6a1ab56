// Stand-in for Minecraft's LootTable: what a block, entity or chest drops.
package net.minecraft.world.level.storage.loot;

public class LootTable {
    public static class Builder {
    }
}
