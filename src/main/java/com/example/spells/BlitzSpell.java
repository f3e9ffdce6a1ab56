package com.example.spells;

import com.example.PlayerData;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Blitz — toggle spell.
 *
 * Effect:
 *   - Lasts 4 s + 0.5 s per magic tier.
 *   - Invisibility, +120 % movement speed, and emptied armour slots while active.
 *   - Every tick, each entity within 3 blocks (except the caster's own pets)
 *     takes damage and is set on fire.
 *   - On toggle-off the speed bonus and invisibility are removed and the saved
 *     armour is restored.
 */
public class BlitzSpell implements Spell {

    // ── Tuning ────────────────────────────────────────────────────────────────

    private static final int    BASE_DURATION_TICKS  = 4 * 20;  // 4 seconds base
    /**
     * 10 ticks is half a second. At tier 4 the duration is 80 + 4 × 10 = 120 ticks, or 6 s.
     */
    private static final int    DURATION_PER_TIER_TICKS = 10;   // +0.5 s per magic tier

    /**
     * At 1, the check in onToggleTick passes on every tick, so the timer never builds up past 1.
     */
    private static final int    HIT_INTERVAL_TICKS   = 1;      // fire every tick (20 hits/s)

    private static final double AOE_RADIUS           = 3.0;     // 3-block AoE per hit tick

    private static final double BASE_DAMAGE_PER_HIT  = 4.0;     // base damage per AoE pulse
    /**
     * Used with ADD_MULTIPLIED_TOTAL, so the final movement speed is multiplied by 1 + 1.2 = 2.2.
     */
    private static final double SPEED_BONUS          = 1.2;      // 120 % extra movement speed

    private static final int    IGNITE_TICKS         = 40;      // 2 seconds fire per hit

    private static final int    FLASH_COLOR          = 0xFFBEEFFF;

    // ── Internal state ────────────────────────────────────────────────────────

    private static final Identifier SPEED_MOD_ID = 
        Identifier.fromNamespaceAndPath("adventurermod", "blitz_speed");

    /** Ticks remaining per player. */
    private static final Map<UUID, Integer> remainingTicks   = new HashMap<>();
    /** Ticks accumulated toward the next AoE hit. */
    private static final Map<UUID, Integer> hitTimer         = new HashMap<>();
    /** Cached AoE damage for the active session. */
    private static final Map<UUID, Double>  hitDamage        = new HashMap<>();
    /** Saved armour slots — key = player UUID. */
    private static final Map<UUID, EnumMap<EquipmentSlot, ItemStack>> savedArmour = new HashMap<>();

    /**
     * The same slot order is used to strip armour on toggle-on and to restore it on toggle-off.
     */
    private static final EquipmentSlot[] ARMOUR_SLOTS = {
        EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    // ── Spell interface ───────────────────────────────────────────────────────

    @Override public String  id()             { return "blitz";  }
    @Override public int     manaCost()       { return 150;      }
    @Override public int     cooldownTicks()  { return 3600;     } // 3 minutes
    @Override public double  expReward()      { return 65;       }
    @Override public boolean isToggle()       { return true;     }

    // ── Toggle lifecycle ──────────────────────────────────────────────────────

    @Override
    public void onToggleOn(ServerPlayer player, PlayerData data) {
        UUID uuid = player.getUUID();
        int  tier = SpellApplier.getMagicTier(data);

        // Duration: 4 s + 0.5 s per magic tier
        int durationTicks = BASE_DURATION_TICKS + tier * DURATION_PER_TIER_TICKS;

        // AoE damage per hit tick
        double dmgPerHit = SpellApplier.scaledDamage(data, BASE_DAMAGE_PER_HIT);

        // ── Register session state ────────────────────────────────────────────
        remainingTicks.put(uuid, durationTicks);
        // Damage is worked out once at toggle-on, so tier or staff changes during the session do
        // not change it.
        hitTimer.put(uuid, 0);
        hitDamage.put(uuid, dmgPerHit);

        // ── Apply invisibility ────────────────────────────────────────────────
        player.addEffect(new MobEffectInstance(
            MobEffects.INVISIBILITY, durationTicks, 0, false, false));

        // ── Apply movement speed bonus ────────────────────────────────────────
        AttributeInstance speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) {
            // Any leftover modifier with this id is removed first, so at most one Blitz speed
            // bonus is ever applied.
            speedAttr.removeModifier(SPEED_MOD_ID);
            speedAttr.addTransientModifier(new AttributeModifier(
                SPEED_MOD_ID, SPEED_BONUS, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }

        // ── Strip armour ──────────────────────────────────────────────────────
        EnumMap<EquipmentSlot, ItemStack> saved = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : ARMOUR_SLOTS) {
            // The copy is taken before the slot is cleared, so the saved stack does not depend on
            // the slot's own stack.
            ItemStack stack = player.getItemBySlot(slot).copy();
            saved.put(slot, stack);
            // Empty slots are still saved, as empty stacks, but are left untouched.
            if (!stack.isEmpty()) player.setItemSlot(slot, ItemStack.EMPTY);
        }
        savedArmour.put(uuid, saved);

        // ── Flash burst at the caster ─────────────────────────────────────────
        ServerLevel sl = player.level();
            // One flash particle is sent at about chest height.
            sl.sendParticles(
                    ColorParticleOption.create(ParticleTypes.FLASH, FLASH_COLOR),
                    player.getX(), player.getY() + 1.0, player.getZ(), 1, 0.1, 0.1, 0.1, 0.0);

    }

    @Override
    public boolean onToggleTick(ServerPlayer player, PlayerData data) {
        UUID uuid = player.getUUID();

        // ── Decrement duration ────────────────────────────────────────────────
        int left = remainingTicks.getOrDefault(uuid, 0) - 1;
        if (left <= 0) {
            remainingTicks.remove(uuid);
            return false; // caller will trigger toggle-off
        }
        remainingTicks.put(uuid, left);

        // ── AoE pulse on interval ─────────────────────────────────────────────
        int timer = hitTimer.getOrDefault(uuid, 0) + 1;
        if (timer >= HIT_INTERVAL_TICKS) {
            timer = 0;
            // Falls back to the unscaled base damage if no cached value exists for this player.
            doAoeHit(player, hitDamage.getOrDefault(uuid, BASE_DAMAGE_PER_HIT));
        }
        hitTimer.put(uuid, timer);

        return true;
    }

    @Override
    public void onToggleOff(ServerPlayer player, PlayerData data) {
        UUID uuid = player.getUUID();
        // All session state is cleared whether the session timed out or was toggled off by hand.
        remainingTicks.remove(uuid);
        hitTimer.remove(uuid);
        hitDamage.remove(uuid);

        // ── Remove speed modifier ─────────────────────────────────────────────
        AttributeInstance speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) speedAttr.removeModifier(SPEED_MOD_ID);

        // ── Remove invisibility ───────────────────────────────────────────────
        player.removeEffect(MobEffects.INVISIBILITY);

        // ── Restore armour ────────────────────────────────────────────────────
        EnumMap<EquipmentSlot, ItemStack> saved = savedArmour.remove(uuid);
        if (saved != null) {
            for (EquipmentSlot slot : ARMOUR_SLOTS) {
                ItemStack s = saved.get(slot);
                if (s != null && !s.isEmpty()) {
                    // If the slot was filled during the session, the saved piece goes to the
                    // inventory instead of overwriting the slot.
                    if (player.getItemBySlot(slot).isEmpty()) player.setItemSlot(slot, s);
                    else player.getInventory().placeItemBackInInventory(s);
                }
            }
        }

}

    // ── AoE pulse ─────────────────────────────────────────────────────────────

    private void doAoeHit(ServerPlayer player, double damage) {
        ServerLevel sl = player.level();
        Vec3 center    = player.position();

        for (LivingEntity target : SpellRaycast.entitiesInRadius(sl, center, AOE_RADIUS, player)) {
            if (PetFilter.isOwnedByCaster(target, player)) continue;

            // The hurt cooldown is cleared so every per-tick pulse lands, even though the last
            // pulse was one tick ago.
            target.invulnerableTime = 0;
            Vec3 velBefore = target.getDeltaMovement();
            target.hurtServer(sl,
                sl.damageSources().playerAttack(player),
                (float) damage);
            // After the hit, the cooldown is kept to at least 20 ticks for players and 10 for
            // others. The next Blitz pulse clears it again, so this floor only holds back other
            // damage sources.
            int iv    = (target instanceof ServerPlayer) ? 20 : 10;
            if (target.invulnerableTime < iv) target.invulnerableTime = iv;
            // Keep horizontal velocity so the hit causes no knockback
            target.setDeltaMovement(velBefore.x, target.getDeltaMovement().y, velBefore.z);
            // Marks the entity so the overwritten velocity is sent to clients.
            target.hurtMarked = true;

            // Fire is reset to 40 ticks on each pulse, so a target keeps burning for 2 s after it
            // leaves the radius.
            target.setRemainingFireTicks(IGNITE_TICKS);
            sl.sendParticles(
                    ColorParticleOption.create(ParticleTypes.FLASH, FLASH_COLOR),
                    target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(), 1, 0.1, 0.1, 0.1, 0.0);
        
        }
    }
}
