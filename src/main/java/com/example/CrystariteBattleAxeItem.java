package com.example;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;

/**
 * Crystarite Battle Axe — the axe in the BattleAxeItem line.
 *
 *   Attack damage : 11
 *   Attack speed  : −3.2
 *   Mining speed  : ~7.2
 *   Durability    : 2132
 *   Cleave range  : 4.0 blocks  (same as Crystarite Scythe)
 *   Cleave damage : 6.0 flat
 */
public class CrystariteBattleAxeItem extends BattleAxeItem {

    public static final float ATTACK_DAMAGE = 11.0f;
    public static final float ATTACK_SPEED  = -3.2f;
    public static final int   DURABILITY    = 2132;
    /**
     * One float step above 7.2f. It is the value 9.0f * 0.8f evaluates to.
     */
    public static final float MINING_SPEED  = 7.2000003f;

    public static final double CLEAVE_RANGE  = 4.0;
    public static final float  CLEAVE_DAMAGE = 6.0f;

    /**
     * Attack bonus is 0, so ATTACK_DAMAGE alone sets the damage. Blocks in INCORRECT_FOR_IRON_TOOL
     * don't drop when mined with this axe.
     */
    public static final ToolMaterial MATERIAL = new ToolMaterial(
            BlockTags.INCORRECT_FOR_IRON_TOOL,
            DURABILITY,
            MINING_SPEED,
            0.0f,
            15,
            REPAIR_MATERIALS
    );

    public CrystariteBattleAxeItem(Item.Properties settings) {
        super(MATERIAL, ATTACK_DAMAGE, ATTACK_SPEED, settings);
    }

    /**
     * Matches the Crystarite Scythe's SWEEP_RANGE. Change both together to keep them equal.
     */
    @Override protected double cleaveRange()  { return CLEAVE_RANGE; }
    @Override protected float  cleaveDamage() { return CLEAVE_DAMAGE; }
}
