// Stand-in for Fabric API's FabricPotionBrewingBuilder: the mod's side of the brewing recipes the server builds at start.
package net.fabricmc.fabric.api.registry;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;

/** The host's PotionBrewing.Builder implements this; the server fires {@link #BUILD} with it while building its brewing recipes. */
public interface FabricPotionBrewingBuilder {
    Event<BuildCallback> BUILD = Event.create(ls -> builder -> ls.forEach(l -> l.build(builder)));

    /** Brewing ingredient into a potion item (bottle) of kind input turns it into one of kind output. */
    void registerItemRecipe(Item input, Ingredient ingredient, Item output);

    @FunctionalInterface
    interface BuildCallback {
        void build(FabricPotionBrewingBuilder builder);
    }
}
