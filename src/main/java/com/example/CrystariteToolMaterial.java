/*
 * Derives a tool material's numbers from fixed reference values and builds one ToolMaterial from
 * them. Durability and mining speed are the references times 1.2, the damage bonus is set
 * directly, and enchantability is carried over unchanged. It also holds per-tool damage and speed
 * baselines that are separate from INSTANCE.
 */
package com.example;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;

/**
 * Stats and repair material for Crystarite Tools.
 *
 * Base: Netherite Tool × 1.2
 *   Durability        : 2031 × 1.2 = 2437
 *   Mining speed      : 9.0  × 1.2 = 10.8
 *   Attack damage     : 5.0  (bonus on top of each tool's base)
 *   Enchantability    : 15           (unchanged — same as Netherite)
 */
public final class CrystariteToolMaterial {

    /** Item tag of the repair materials for Crystarite tools. */
    public static final TagKey<Item> REPAIR_MATERIALS =
            TagKey.create(Registries.ITEM,
                    Identifier.fromNamespaceAndPath("adventurermod", "crystarite_tool_repair_materials"));

    private static final int   NETHERITE_DURABILITY             = 2031;
    private static final float NETHERITE_SPEED                  = 9.0f;
    private static final float NETHERITE_ATTACK_DAMAGE_BONUS    = 4.0f;
    private static final int   NETHERITE_ENCHANTMENT_VALUE      = 15;

    /**
     * 2031 × 1.2f is about 2437.2, and the int cast truncates toward zero to give 2437.
     */
    public static final int   DURABILITY              = (int)(NETHERITE_DURABILITY * 1.2f);          // 2437
    /**
     * Float math: 9.0f × 1.2f comes out near 10.8 but not exactly, since 1.2 has no exact binary
     * form.
     */
    public static final float SPEED                   = NETHERITE_SPEED * 1.2f;  // 10.8
    public static final float ATTACK_DAMAGE_BONUS     = 5.0f;
    /**
     * Copied straight across: 15.
     */
    public static final int   ENCHANTMENT_VALUE        = NETHERITE_ENCHANTMENT_VALUE;

    /**
     * Arguments in order: tag of blocks these tools cannot mine for drops, durability, speed,
     * attack damage bonus, enchantability, repair tag.
     */
    public static final ToolMaterial INSTANCE = new ToolMaterial(
            BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
            DURABILITY,
            SPEED,
            ATTACK_DAMAGE_BONUS,
            ENCHANTMENT_VALUE,
            REPAIR_MATERIALS
    );

    // ── Per-tool attack damage and speed baselines ────────────────
    public static final float SWORD_DAMAGE_BASELINE   = 3.0f;
    /**
     * None of these baselines enter INSTANCE. Every speed except the hoe's 0.0 is negative, and
     * the hoe's damage baseline is −4.0.
     */
    public static final float SWORD_SPEED_BASELINE    = -2.4f;
    public static final float PICKAXE_DAMAGE_BASELINE = 1.0f;
    public static final float PICKAXE_SPEED_BASELINE  = -2.8f;
    public static final float AXE_DAMAGE_BASELINE     = 5.0f;
    public static final float AXE_SPEED_BASELINE      = -3.0f;
    public static final float SHOVEL_DAMAGE_BASELINE  = 1.5f;
    public static final float SHOVEL_SPEED_BASELINE   = -3.0f;
    public static final float HOE_DAMAGE_BASELINE     = -4.0f;
    public static final float HOE_SPEED_BASELINE      = 0.0f;

    /**
     * Constants only, so no instances.
     */
    private CrystariteToolMaterial() {}
}
