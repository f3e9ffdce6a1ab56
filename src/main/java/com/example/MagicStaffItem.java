package com.example;

import net.minecraft.world.item.Item;

/**
 * Magic Staff item with no custom behaviour.
 */
public class MagicStaffItem extends Item {
    /**
     * No behaviour beyond Item; everything comes from the passed properties.
     */
    public MagicStaffItem(Item.Properties settings) {
        super(settings);
    }
}
