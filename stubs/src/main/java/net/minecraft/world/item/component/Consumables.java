// Stand-in for Minecraft's Consumables: the usual consumable components.
package net.minecraft.world.item.component;

import net.minecraft.world.item.ItemUseAnimation;

public final class Consumables {
    private Consumables() {}

    public static final Consumable DEFAULT_FOOD = defaultFood().build();
    public static final Consumable DEFAULT_DRINK = defaultDrink().build();

    /**
     * No eat or drink sound is set, unlike Minecraft's builders.
     */
    public static Consumable.Builder defaultFood() {
        return Consumable.builder().consumeSeconds(1.6f).animation(ItemUseAnimation.EAT);
    }

    public static Consumable.Builder defaultDrink() {
        return Consumable.builder().consumeSeconds(1.6f).animation(ItemUseAnimation.DRINK);
    }
}
