package com.example.spells;

import com.example.PlayerData;
import com.example.PlayerDataManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Level Boost — draws on magic training to enhance the combat abilities of the caster and
 * nearby players for 60 seconds. Grants bonus movement speed (base +10%), flat attack damage
 * (base +1.5) and armor (base +2), all growing with magic tier.
 *
 * Other players inside a 6×6×6 box around the caster receive the buff at their own magic tier.
 * All bonuses are multiplied by 1.2 when the caster holds a magic staff.
 * Returns 70 EXP.
 */
public class LevelBoostSpell implements Spell {

    /**
     * 20 ticks per second, the same rate the action bar divides by.
     */
    private static final int          BUFF_TICKS    = 1200; // 60 seconds
    /**
     * These fixed ids let addMod replace a modifier in place and let removeBuff find it again. All
     * three must stay distinct.
     */
    private static final Identifier   SPEED_ID      = Identifier.fromNamespaceAndPath("adventurermod", "level_boost_speed");
    private static final Identifier   DAMAGE_ID     = Identifier.fromNamespaceAndPath("adventurermod", "level_boost_damage");
    private static final Identifier   ARMOR_ID      = Identifier.fromNamespaceAndPath("adventurermod", "level_boost_armor");
    private static final DustParticleOptions GOLD_DUST = new DustParticleOptions(0xFFFFFF00, 2.0f);

    // UUID → ticks remaining
    private static final Map<UUID, Integer> tickCounters = new HashMap<>();

    /** Registers the server tick handler that runs the buff countdown. */
    public static void register() {
        // Call this once. Each registration adds another handler, and two handlers would count
        // every buff down twice per tick.
        ServerTickEvents.END_SERVER_TICK.register(LevelBoostSpell::onServerTick);
    }

    @Override public String id()              { return "level_boost"; }
    @Override public int    manaCost()        { return 200; }
    @Override public int    cooldownTicks()   { return 6000; } // 5 minutes
    @Override public double expReward()       { return 70.0; }

    // $SPELL — Level Boost
    // $EFFECT — Applies 60 seconds of movement speed, attack damage, and armor buffs to the caster and to other players in a 6×6×6 box around them

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        ServerLevel level     = player.level();
        int         tier      = SpellApplier.getMagicTier(data);
        double      staffMult = SpellApplier.hasMagicStaff(player) ? SpellApplier.STAFF_EFFECT_MULTIPLIER : 1.0;

        // Tier 0 = +10% speed, +1.5 dmg, +2 armor; bonuses grow by +20%, +3 dmg, +4 armor per 11 tiers
        applyBuff(player, level, tier, staffMult);

        // Other players nearby get the buff at their own magic tier, with the caster's staff multiplier
        AABB box = AABB.ofSize(player.position(), 6.0, 6.0, 6.0);
        // The box is centred on the caster, reaching 3 blocks each way. The caster is excluded
        // because it was already buffed above.
        List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class, box,
            e -> e != player && e.isAlive());
        for (LivingEntity entity : nearby) {
            // Non-player living entities in the box are ignored.
            if (entity instanceof ServerPlayer ally) {
                // Each ally's bonus uses the ally's own tier but the caster's staff multiplier.
                applyBuff(ally, level, SpellApplier.getMagicTier(PlayerDataManager.get(ally)), staffMult);
            }
        }

        level.playSound(null, player.blockPosition(),
            SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 2.0f, 1.2f);
        level.sendParticles(GOLD_DUST, player.getX(), player.getY() + 1, player.getZ(),
            80, 1.0, 1.5, 1.0, 0.5);

        player.sendSystemMessage(Component.literal("§eLevel Boost active — power surging for 60 seconds!"));
    }

    /**
     * Applies or refreshes the attribute modifiers and starts the 60-second countdown.
     * staffMult is 1.2 when the caster holds a magic staff, otherwise 1.0.
     */
    private static void applyBuff(ServerPlayer player, ServerLevel level, int magicTier, double staffMult) {
        // Bonuses scale linearly with tier. At tier 0: +10% speed, +1.5 damage, +2 armor. At tier
        // 11 (t = 1.0): +30%, +4.5, +6. With a staff (×1.2) those become +36%, +5.4, +7.2.
        double t = magicTier / 11.0;
        addMod(player, Attributes.MOVEMENT_SPEED, SPEED_ID,
            (0.10 + t * 0.20) * staffMult, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        addMod(player, Attributes.ATTACK_DAMAGE,  DAMAGE_ID,
            (1.5  + t * 3.0 ) * staffMult, AttributeModifier.Operation.ADD_VALUE);
        addMod(player, Attributes.ARMOR,           ARMOR_ID,
            (2.0  + t * 4.0 ) * staffMult, AttributeModifier.Operation.ADD_VALUE);
        // A recast resets the countdown to the full 60 s rather than adding to what is left.
        tickCounters.put(player.getUUID(), BUFF_TICKS);
        player.connection.send(new ClientboundSetActionBarTextPacket(
            Component.literal("§6⚡ Level Boost §7— §e60s remaining §7(§a+dmg §7/ §a+armor §7/ §a+speed§7)")));
    }

    private static void addMod(ServerPlayer player,
                                Holder<Attribute> attr, Identifier id,
                                double value, AttributeModifier.Operation op) {
        AttributeInstance inst = player.getAttribute(attr);
        if (inst == null) return;
        // Drop any modifier already under this id first. A recast then replaces the old amount
        // instead of clashing with the existing id or stacking.
        inst.removeModifier(id);
        inst.addTransientModifier(new AttributeModifier(id, value, op));
    }

    private static void removeBuff(ServerPlayer player) {
        tickCounters.remove(player.getUUID());
        removeFrom(player, Attributes.MOVEMENT_SPEED, SPEED_ID);
        removeFrom(player, Attributes.ATTACK_DAMAGE,  DAMAGE_ID);
        removeFrom(player, Attributes.ARMOR,           ARMOR_ID);
    }

    private static void removeFrom(ServerPlayer player, Holder<Attribute> attr, Identifier id) {
        AttributeInstance inst = player.getAttribute(attr);
        if (inst != null) inst.removeModifier(id);
    }

    // $EVENT — Level Boost countdown
    // $EFFECT — Counts down the 60-second buff duration, sends action bar feedback, pulses gold particles around the player, and removes all attribute modifiers on expiry

    /**
     * Server tick handler: counts down the buff timer and sends gold particle pulses.
     *
     * Effects every tick:
     *   - Decrement remaining ticks.
     *   - Update action bar every second (when ticks % 20 == 0).
     *   - On expiry: remove attribute modifiers, show "worn off" message, burst of gold particles.
     *
     * Effects every 6 ticks:
     *   - A burst of gold dust around the buffed player, sent to other players in the same
     *     dimension within 64 blocks.
     *   - A small shimmer ~2.2 blocks above the player's head, sent only to the buffed player.
     *   - A faint ring at the player's feet, sent only to the buffed player.
     */
    public static void onServerTick(MinecraftServer server) {
        Iterator<Map.Entry<UUID, Integer>> iter = tickCounters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<UUID, Integer> entry = iter.next();
            UUID pid       = entry.getKey();
            // A fresh 1200 becomes 1199 on the first tick, so expiry lands exactly 1200 ticks
            // after the cast.
            int  remaining = entry.getValue() - 1;

            ServerPlayer p = server.getPlayerList().getPlayer(pid);

            if (remaining <= 0) {
                // The entry must leave through the iterator before removeBuff runs. removeBuff's
                // own map removal then finds no key and changes nothing, so iteration continues
                // without a ConcurrentModificationException.
                iter.remove();
                // If the player is offline at expiry, the entry is dropped and no modifiers are
                // touched.
                if (p != null) {
                    removeBuff(p);
                    ServerLevel lvl = p.level();
                    lvl.sendParticles(GOLD_DUST,
                        p.getX(), p.getY() + 1, p.getZ(), 60, 0.5, 0.8, 0.5, 1.0);
                    lvl.playSound(null, p.blockPosition(),
                        SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.0f, 1.0f);
                    p.sendSystemMessage(Component.literal("§eLevel Boost has worn off."));
                }
                continue;
            }

            // setValue is not a structural change, so it is allowed during iteration.
            entry.setValue(remaining);
            // Offline players keep counting down, so buff time runs out while they are logged off.
            if (p == null) continue;

            // Action bar once per second
            if (remaining % 20 == 0) {
                p.connection.send(new ClientboundSetActionBarTextPacket(
                    Component.literal("§6⚡ Level Boost §7— §e" + (remaining / 20) + "s remaining §7(§a+dmg §7/ §a+armor §7/ §a+speed§7)")));
            }

            // Particle pulses every 6 ticks, sent as direct-to-player packets
            if (remaining % 6 != 0) continue;

            ServerLevel level = p.level();
            double px = p.getX(), py = p.getY(), pz = p.getZ();

            for (ServerPlayer recipient : server.getPlayerList().getPlayers()) {
                // skip the buffed player's own client
                if (recipient == p) continue;
                // skip players in a different dimension or too far
                if (!recipient.level().dimension().equals(level.dimension())) continue;
                // Distance is compared squared (4096) to avoid a square root.
                if (recipient.distanceToSqr(p) > 64.0 * 64.0) continue;
                recipient.connection.send(new ClientboundLevelParticlesPacket(
                    GOLD_DUST, true, false, px, py, pz, 0.7f, 1.0f, 0.7f, 2.0f, 10));
            }

            // Small shimmer above the head
            p.connection.send(new ClientboundLevelParticlesPacket(
                GOLD_DUST, true, false, px, py + 2.2, pz, 0.35f, 0.1f, 0.35f, 0.1f, 6));

            // Faint ring at feet — grounds the effect
            p.connection.send(new ClientboundLevelParticlesPacket(
                GOLD_DUST, true, false, px, py + 0.05, pz, 0.3f, 0.02f, 0.3f, 0.05f, 2));
        }
    }
}
