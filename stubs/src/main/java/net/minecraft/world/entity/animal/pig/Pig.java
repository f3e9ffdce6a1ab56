// Stand-in for Minecraft's Pig: the farm pig.
package net.minecraft.world.entity.animal.pig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Pig extends Animal {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }

    /**
     * Only carrots count; Minecraft's pig eats the pig_food tag, with potatoes and beetroots too.
     */
    @Override
    public boolean isFood(ItemStack stack) { return net.minecraft.resources.Identifier.withDefaultNamespace("carrot").equals(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem())); }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) { return EntityTypes.PIG.create(level, EntitySpawnReason.BREEDING); }
}
