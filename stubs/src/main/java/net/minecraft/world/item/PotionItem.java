// Stand-in for Minecraft's PotionItem: a drinkable bottle.
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(Properties properties) {
        super(properties);
    }
}
