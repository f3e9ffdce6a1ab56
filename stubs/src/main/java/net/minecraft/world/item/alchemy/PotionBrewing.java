// Stand-in for Minecraft's PotionBrewing: the brewing recipes (bottle + ingredient -> bottle).
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.registry.FabricPotionBrewingBuilder;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Holds only container mixes; Minecraft's PotionBrewing also keeps potion-to-potion mixes, which
 * its isIngredient and mix check as well.
 */
public class PotionBrewing {
    private final List<Mix> containerMixes;

    private PotionBrewing(List<Mix> containerMixes) {
        this.containerMixes = List.copyOf(containerMixes);
    }

    /** The server's brewing recipes, built once at start: mods add theirs through {@link FabricPotionBrewingBuilder#BUILD}. */
    public static PotionBrewing bootstrap() {
        // Starts empty, unlike Minecraft's, which takes the enabled feature flags and first adds
        // the vanilla recipes before mods add theirs.
        Builder builder = new Builder();
        FabricPotionBrewingBuilder.BUILD.invoker().build(builder);
        return builder.build();
    }

    public boolean isIngredient(ItemStack stack) {
        for (Mix m : containerMixes) if (m.ingredient().test(stack)) return true;
        return false;
    }

    /** The brewed bottle: the recipe's output item, keeping the input's components; the input itself when nothing brews. */
    public ItemStack mix(ItemStack ingredient, ItemStack input) {
        Mix m = find(input, ingredient);
        if (m == null) return input;
        ItemStack out = new ItemStack(m.to(), input.getCount());
        for (var type : input.getComponents().keySet()) copy(type, input, out);
        return out;
    }

    private static <T> void copy(net.minecraft.core.component.DataComponentType<T> type, ItemStack from, ItemStack to) {
        if (from.getItem().components().has(type) && java.util.Objects.equals(from.getItem().components().get(type), from.get(type))) return;
        to.set(type, from.get(type));
    }

    private Mix find(ItemStack input, ItemStack ingredient) {
        if (input.isEmpty() || ingredient.isEmpty()) return null;
        for (Mix m : containerMixes) if (input.is(m.from()) && m.ingredient().test(ingredient)) return m;
        return null;
    }

    record Mix(Item from, Ingredient ingredient, Item to) {}

    public static class Builder implements FabricPotionBrewingBuilder {
        private final List<Mix> containerMixes = new ArrayList<>();

        @Override
        public void registerItemRecipe(Item input, Ingredient ingredient, Item output) {
            containerMixes.add(new Mix(input, ingredient, output));
        }

        public PotionBrewing build() {
            return new PotionBrewing(containerMixes);
        }
    }
}
