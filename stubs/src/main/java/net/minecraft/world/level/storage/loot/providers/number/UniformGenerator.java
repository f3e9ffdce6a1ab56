// Stand-in for Minecraft's UniformGenerator: a number drawn evenly between two bounds.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

public record UniformGenerator(float min, float max) implements NumberProvider {
    public static UniformGenerator between(float min, float max) {
        return new UniformGenerator(min, max);
    }

    @Override
    public float getFloat(LootContext context) { return min + context.getRandom().nextFloat() * (max - min); }

    @Override
    public int getInt(LootContext context) {
        // Unlike Minecraft, nothing guards max below min; there it gives min.
        int lo = Math.round(min), hi = Math.round(max);
        return lo + context.getRandom().nextInt(hi - lo + 1);
    }
}
