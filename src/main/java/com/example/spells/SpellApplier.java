package com.example.spells;

import com.example.LevelEventHandler;
import com.example.ModItems;
import com.example.ModMobEffects;
import com.example.PlayerData;
import com.example.PlayerDataManager;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Shared helpers used by all Tier 2 spell implementations.
 */
public class SpellApplier {

    /** Multiplier applied by {@link #staffBoost} while the player holds a magic staff in
     *  either hand. */
    public static final double STAFF_EFFECT_MULTIPLIER = 1.2;

    /** While holding a magic staff, spells cost this fraction of their normal mana —
     *  a 20% discount. */
    public static final double STAFF_MANA_MULTIPLIER = 0.8;

    /** Crimson dust burst sprayed at the staff tip while the staff is swung as part of a
     *  cast gesture. */
    private static final DustParticleOptions STAFF_CAST_DUST =
            new DustParticleOptions(0xFFAD1555, 1.1f);

    /** True if a player holds the magic staff in either hand. */
    public static boolean hasMagicStaff(ServerPlayer player) {
        // Only the Item type is compared, so any stack of the staff counts whatever its damage or
        // count.
        return player.getMainHandItem().getItem() == ModItems.MAGIC_STAFF
            || player.getOffhandItem().getItem() == ModItems.MAGIC_STAFF;
    }

    /** Applies the staff effect multiplier to a spell's base effect amount.
     *  Returns the amount unchanged if no staff is held. */
    public static double staffBoost(ServerPlayer player, double amount) {
        // For example, 10.0 becomes 12.0 with a staff.
        return hasMagicStaff(player) ? amount * STAFF_EFFECT_MULTIPLIER : amount;
    }

    /** Scales a spell's mana cost by {@link #STAFF_MANA_MULTIPLIER} when holding the staff. */
    public static int staffManaCost(ServerPlayer player, int baseCost) {
        if (!hasMagicStaff(player)) return baseCost;
        // The cost is rounded to the nearest integer. For example, 26 × 0.8 = 20.8 becomes 21, and
        // 28 × 0.8 = 22.4 becomes 22. A negative base cost yields 0.
        return Math.max(0, (int) Math.round(baseCost * STAFF_MANA_MULTIPLIER));
    }

    /** Wears the magic staff by 1 point when a spell is cast holding it, preferring the
     *  main hand if both hands hold a staff. Only call for spells that actually consume mana. */
    public static void damageStaffIfHeld(ServerPlayer player) {
        // Only one staff is worn per cast even when both hands hold one. The off hand is worn only
        // if the main hand does not hold a staff.
        ItemStack main = player.getMainHandItem();
        if (main.getItem() == ModItems.MAGIC_STAFF) {
            main.hurtAndBreak(1, player, player.getEquipmentSlotForItem(main));
            return;
        }
        ItemStack off = player.getOffhandItem();
        if (off.getItem() == ModItems.MAGIC_STAFF) {
            off.hurtAndBreak(1, player, player.getEquipmentSlotForItem(off));
        }
    }

    /**
     * Swings the magic staff held in either hand (main hand first) and sprays a short burst
     * of dust at the staff tip. No-op when neither hand holds a staff.
     */
    public static void swingStaffIfHeld(ServerPlayer player) {
        InteractionHand hand;
        if (player.getMainHandItem().getItem() == ModItems.MAGIC_STAFF) {
            hand = InteractionHand.MAIN_HAND;
        } else if (player.getOffhandItem().getItem() == ModItems.MAGIC_STAFF) {
            hand = InteractionHand.OFF_HAND;
        } else {
            return;
        }
        player.swing(hand, true);
        if (player.level() instanceof ServerLevel level) {
            // The tip is placed at 60% of eye height, pushed 0.9 blocks along the look direction.
            Vec3 tip = player.position()
                .add(0, player.getEyeHeight() * 0.6, 0)
                .add(player.getLookAngle().scale(0.9));
            level.sendParticles(STAFF_CAST_DUST, tip.x, tip.y, tip.z, 10, 0.12, 0.12, 0.12, 0.02);
        }
    }

    /**
     * Returns the player's magic tier (0–11) based on their current Magic Knowledge XP.
     */
    public static int getMagicTier(PlayerData data) {
        int xp = data.magicXp;
        // Tier 1 starts at 501. Tiers 2 to 10 start every 1000 from 1001, but tier 11 starts at
        // 10000, only 999 after tier 10. XP at or below 500, including negative values, is tier 0.
        if (xp >= 10000) return 11;
        if (xp >=  9001) return 10;
        if (xp >=  8001) return  9;
        if (xp >=  7001) return  8;
        if (xp >=  6001) return  7;
        if (xp >=  5001) return  6;
        if (xp >=  4001) return  5;
        if (xp >=  3001) return  4;
        if (xp >=  2001) return  3;
        if (xp >=  1001) return  2;
        if (xp >=   501) return  1;
        return 0;
    }

    /**
     * Scales {@code baseDamage} by the player's current magic tier (+10 % per tier).
     */
    public static double scaledDamage(PlayerData data, double baseDamage) {
        int tier = getMagicTier(data);
        // Tier 11 gives the maximum multiplier of 2.1.
        return baseDamage * (1.0 + tier * 0.1);
    }

    /** Scales {@code baseDamage} by magic tier, then applies the magic staff boost. */
    public static double scaledDamage(ServerPlayer player, double baseDamage) {
        return staffBoost(player, scaledDamage(PlayerDataManager.get(player), baseDamage));
    }

    /**
     * Awards Magic Knowledge XP. Capped at 15000.
     */
    @Deprecated
    public static void awardMagicExp(PlayerData data, double amount) {
        // The cast truncates the sum toward zero. For example, 100 + 2.9 gives 102.
        data.magicXp = Math.min(15000, (int)(data.magicXp + amount));
    }

    public static void awardMagicExp(net.minecraft.server.level.ServerPlayer player,
                                     PlayerData data, double amount) {
        float magicKnowledgeMultiplier = ModMobEffects.getStatXpMultiplier(player, "magic");
        int oldMagicXp = data.magicXp;
        // The stat multiplier applies to Magic XP only. Level XP below uses the raw amount,
        // rounded.
        data.magicXp = Math.min(15000, (int)(data.magicXp + amount * magicKnowledgeMultiplier));
        // This can be 0 when Magic XP is at the 15000 cap or when truncation drops a fraction, and
        // then no toast is sent.
        int magicApplied = data.magicXp - oldMagicXp;
        if (magicApplied > 0) LevelEventHandler.sendXpToast(player, "Magic", magicApplied);
        LevelEventHandler.addLevelXp(player, data, (int)Math.round(amount));
        LevelEventHandler.checkLevelUp(player.level().getServer(), player, data);
    }

    /** Returns a {@link DamageSource} for magic damage. */
    public static DamageSource magicDamage(ServerLevel level, ServerPlayer caster) {
        // The caster is both the direct and the causing entity. getOrThrow throws if the damage
        // type is not registered.
        return new DamageSource(
            level.registryAccess()
                .lookupOrThrow(Registries.DAMAGE_TYPE)
                .getOrThrow(DamageTypes.MAGIC),
            caster, caster);
    }

    /** Returns a {@link DamageSource} for fire damage (DamageTypes.IN_FIRE). */
    public static DamageSource fireDamage(ServerLevel level, ServerPlayer caster) {
        return new DamageSource(
            level.registryAccess()
                .lookupOrThrow(Registries.DAMAGE_TYPE)
                .getOrThrow(DamageTypes.IN_FIRE),
            caster, caster);
    }
}
