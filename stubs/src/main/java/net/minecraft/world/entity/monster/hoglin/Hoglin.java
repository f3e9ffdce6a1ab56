// Stand-in for Minecraft's Hoglin: a hostile Nether beast that can be bred.
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Hoglin extends Animal implements Enemy {
    public Hoglin(EntityType<? extends Hoglin> type, Level level) {
        super(type, level);
    }

    /**
     * Matches only the crimson_fungus item, where Minecraft tests the hoglin_food item tag.
     */
    @Override
    public boolean isFood(ItemStack stack) { return net.minecraft.resources.Identifier.withDefaultNamespace("crimson_fungus").equals(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem())); }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) { return EntityTypes.HOGLIN.create(level, net.minecraft.world.entity.EntitySpawnReason.BREEDING); }
}
