package com.example;

import net.minecraft.world.item.Item;

/**
 * Adventurer's Guide item. Plain item with no custom behaviour of its own.
 */
public class AdventurersGuideItem extends Item {

    /**
     * All behaviour comes from the Properties passed in.
     */
    public AdventurersGuideItem(Properties properties) {
        super(properties);
    }
}
