package com.example;

import net.minecraft.world.item.Item;

/**
 * Crystarite Scythe — sweep attack with a range of {@value #SWEEP_RANGE} blocks,
 * dealing {@value #SWEEP_DAMAGE} flat damage.
 */
public class CrystariteScytheItem extends ScytheItem {

    /**
     * Same 4-block reach as the Crystarite Battle Axe's CLEAVE_RANGE. Change both together to keep
     * them matched.
     */
    public static final double SWEEP_RANGE  = 4.0;
    public static final float SWEEP_DAMAGE = 4f;

    public CrystariteScytheItem(Item.Properties settings) {
        super(settings);
    }

    @Override
    protected double sweepRange() {
        return SWEEP_RANGE;
    }

    @Override
    protected float sweepDamage() {
        return SWEEP_DAMAGE;
    }

}
