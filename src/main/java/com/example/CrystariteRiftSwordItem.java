/*
 * Fills three hooks of RiftSwordItem with fixed values: 30 maximum charges, 7.0 multi-strike
 * damage and 4.0 sweep damage. Each override only returns its constant.
 */
package com.example;

import net.minecraft.world.item.Item;

public class CrystariteRiftSwordItem extends RiftSwordItem {

    public static final int MAX_CHARGES     = 30;

    // Damage of the spread hits and of the sweep
    public static final float MULTI_STRIKE_DAMAGE = 7.0f;
    public static final float SWEEP_DAMAGE         = 4.0f;

    public CrystariteRiftSwordItem(Item.Properties settings) {
        super(settings);
    }

    @Override
    protected int getMaxCharge() {
        return MAX_CHARGES;
    }

    @Override
    protected float getMultiStrikeDamage() {
        return MULTI_STRIKE_DAMAGE;
    }

    @Override
    protected float getSweepDamageAmount() {
        return SWEEP_DAMAGE;
    }
}
