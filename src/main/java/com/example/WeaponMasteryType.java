package com.example;

import net.minecraft.network.chat.TextColor;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * displayName feeds chat messages; FIST is shown as "Martial Arts".
 */
public enum WeaponMasteryType {
    SWORD("Sword"),
    SCYTHE("Scythe"),
    AXE("Axe"),
    MACE("Mace"),
    SPEAR("Spear"),
    TRIDENT("Trident"),
    BOW("Bow"),
    FIST("Martial Arts"),
    SHIELD("Shield");

    public static final TextColor MASTERY_COLOR = TextColor.fromRgb(0xFFA500);
    public static final int MAX_LEVEL = 10;

    public final String displayName;

    WeaponMasteryType(String displayName) {
        this.displayName = displayName;
    }

    public String masteryLabel() {
        return displayName + " Mastery";
    }

    // XP curve
    // L1:50  L2:100  L3:200  L4:400  L5:800  L6:1500  L7:2000  L8:4000  L9:8000  L10:15000
    private static final int[] LEVEL_XP_THRESHOLDS = {
        0,      // L0
        50,     // L1
        100,    // L2
        200,    // L3
        400,    // L4
        800,    // L5
        1500,   // L6
        2000,   // L7
        4000,   // L8
        8000,   // L9
        15000   // L10 — max
    };

    /**
     * Scans from the top down so the highest threshold reached wins, which relies on ascending
     * thresholds. For example, 120 XP gives level 2, 49 gives 0, and anything at or above 15000
     * gives 10.
     */
    public static int levelForXp(int xp) {
        for (int level = MAX_LEVEL; level >= 1; level--) {
            if (xp >= LEVEL_XP_THRESHOLDS[level]) return level;
        }
        return 0;
    }

    public static int xpForLevel(int level) {
        // Returns -1 for level 0 and for levels above MAX_LEVEL.
        if (level <= 0 || level > MAX_LEVEL) return -1;
        return LEVEL_XP_THRESHOLDS[level];
    }

    public static int maxXp() {
        return LEVEL_XP_THRESHOLDS[MAX_LEVEL];
    }

    // 2.5% bonus damage per level, applied as a flat addition to the triggering hit
    public static float damageBonusForLevel(int level) {
        // Linear with no cap here; level 10 gives 0.25.
        return level * 0.025f;
    }

    // Shield level 10 reflects 10% (scales 1%/level) of the blocked hit back at attacker
    public static float shieldReflectPctForLevel(int level) {
        return level * 0.01f;
    }

    // Returns null for non-weapon items — those generate no mastery XP or damage bonus
    public static WeaponMasteryType fromMeleeItem(ItemStack stack) {
        // An empty main hand counts as a fist attack.
        if (stack.isEmpty()) return FIST;
        // The first match wins, so an item in several tags gets the earliest type in this list.
        if (stack.is(Items.MACE)) return MACE;
        if (stack.is(ItemTags.SPEARS)) return SPEAR;
        if (stack.is(Items.TRIDENT)) return TRIDENT;
        if (stack.is(ModItems.SCYTHE) || stack.is(ModItems.CRYSTARITE_SCYTHE)) return SCYTHE;
        if (stack.is(ItemTags.SWORDS)) return SWORD;
        if (stack.is(ItemTags.AXES)) return AXE;
        // Other held items grant no mastery XP
        return null;
    }
}
