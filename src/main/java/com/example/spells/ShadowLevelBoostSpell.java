/*
 * Grants the caster and any players within a small box around them transient speed, attack-damage
 * and armor modifiers for 60 seconds. The size of each player's buff comes from their own magic
 * tier and the caster's staff multiplier. Each buffed UUID is kept in the static tickCounters map
 * with 1200 ticks left. onServerTick, hooked in by register, decrements every entry once per
 * server tick, refreshes an action-bar countdown and aura particles, and removes the modifiers
 * when the count reaches zero. Buffing someone again replaces the modifiers and resets the count
 * rather than stacking, because the modifiers use fixed ids.
 */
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
 * Instant spell whose effect outlives the cast; the shared static state below is what ties a cast
 * to the later expiry.
 */
public class ShadowLevelBoostSpell implements Spell {

    /**
     * At 20 ticks a second; the countdown in onServerTick divides the remaining ticks by 20 to
     * show seconds.
     */
    private static final int BUFF_TICKS = 1200; // 60 seconds

    /**
     * Fixed ids let addMod replace an earlier modifier and let removeBuff remove exactly these,
     * whoever cast them.
     */
    private static final Identifier SPEED_ID   = Identifier.fromNamespaceAndPath("adventurermod", "shadow_boost_speed");
    private static final Identifier DAMAGE_ID  = Identifier.fromNamespaceAndPath("adventurermod", "shadow_boost_damage");
    private static final Identifier ARMOR_ID   = Identifier.fromNamespaceAndPath("adventurermod", "shadow_boost_armor");

    // Purple dust used for all shadow boost particles
    private static final DustParticleOptions SHADOW_DUST =
            new DustParticleOptions(0xFF800080, 2.0f);

    // player UUID -> remaining ticks
    private static final Map<UUID, Integer> tickCounters = new HashMap<>();

    /**
     * Registers the {@link ServerTickEvents#END_SERVER_TICK} hook once;
     * the hook iterates all active boosts each tick.
     */
    public static void register() {
        // Each call adds another listener, so calling this twice would make every boost count down
        // twice per tick.
        ServerTickEvents.END_SERVER_TICK.register(ShadowLevelBoostSpell::onServerTick);
    }

    @Override public String id()           { return "shadow_level_boost"; }
    @Override public int manaCost()        { return 200; }
    /**
     * The cooldown is five times the buff length, so a single caster's boost is up at most 60
     * seconds out of every 5 minutes.
     */
    @Override public int cooldownTicks()   { return 6000; } // 5 minutes
    @Override public double expReward()    { return 70.0; }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        ServerLevel level = player.level();
        int magicTier = SpellApplier.getMagicTier(data);
        // The caster's staff multiplier applies to every recipient, while the tier is read from
        // each recipient's own data.
        double staffMult = SpellApplier.hasMagicStaff(player) ? SpellApplier.STAFF_EFFECT_MULTIPLIER : 1.0;

        applyBuff(player, level, magicTier, staffMult);

        // Buff other players inside a 6-block-wide box around the caster
        Vec3 pos = player.position();
        // ofSize centres the box on the caster's feet, so it reaches 3 blocks in each direction.
        AABB box = AABB.ofSize(pos, 6.0, 6.0, 6.0);
        List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive());
        for (LivingEntity entity : nearby) {
            // Non-player living entities are collected by the query but receive nothing.
            if (entity instanceof ServerPlayer ally) {
                applyBuff(ally, level, SpellApplier.getMagicTier(PlayerDataManager.get(ally)), staffMult);
            }
        }

        level.playSound(null, player.blockPosition(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 2.0f, 1.2f);
        // One-shot burst at cast
        level.sendParticles(SHADOW_DUST,
                pos.x, pos.y + 1.0, pos.z, 800, 2.0, 2.0, 2.0, 2.0);
        player.sendSystemMessage(Component.literal(
                "§5Shadow Level Boost active — power surging for 60 seconds!"));
    }

    private static void applyBuff(ServerPlayer player, ServerLevel level, int magicTier, double staffMult) {
        // t runs from 0 at tier 0 to 1 at tier 11 and is not clamped; with no staff, tier 0 gives
        // +15% speed, +2 damage and +3 armor, and tier 11 gives +40% speed, +6 damage and +8
        // armor.
        double t = magicTier / 11.0;
        addMod(player, Attributes.MOVEMENT_SPEED, SPEED_ID,  (0.15 + t * 0.25) * staffMult, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        addMod(player, Attributes.ATTACK_DAMAGE, DAMAGE_ID, (2.0  + t * 4.0)  * staffMult, AttributeModifier.Operation.ADD_VALUE);
        addMod(player, Attributes.ARMOR,         ARMOR_ID,  (3.0  + t * 5.0)  * staffMult, AttributeModifier.Operation.ADD_VALUE);

        // put overwrites an existing count, so a re-buff resets the timer to the full 60 seconds.
        tickCounters.put(player.getUUID(), BUFF_TICKS);

        // Immediate action bar confirmation so the player knows it's active
        player.connection.send(new ClientboundSetActionBarTextPacket(
                Component.literal("§5⚡ Shadow Level Boost §7— §d60s remaining §7(§a+dmg §7/ §a+armor §7/ §a+speed§7)")
        ));
    }

    private static void addMod(ServerPlayer player, Holder<Attribute> attr,
                               Identifier id, double value, AttributeModifier.Operation op) {
        AttributeInstance inst = player.getAttribute(attr);
        if (inst == null) return;
        // Removing the id first means a re-buff replaces the old value instead of adding a second
        // modifier with the same id. Transient modifiers are not saved with the player.
        inst.removeModifier(id);
        inst.addTransientModifier(new AttributeModifier(id, value, op));
    }

    private static void removeBuff(ServerPlayer player) {
        // When called from onServerTick the entry is already gone through iter.remove, so this
        // remove finds nothing and does not disturb the iteration.
        tickCounters.remove(player.getUUID());
        removeFrom(player, Attributes.MOVEMENT_SPEED, SPEED_ID);
        removeFrom(player, Attributes.ATTACK_DAMAGE,  DAMAGE_ID);
        removeFrom(player, Attributes.ARMOR,          ARMOR_ID);
    }

    private static void removeFrom(ServerPlayer player,
                                   Holder<Attribute> attr,
                                   Identifier id) {
        AttributeInstance inst = player.getAttribute(attr);
        if (inst != null) inst.removeModifier(id);
    }

    // ── Server-side tick: runs once per tick for ALL active boosts ────────

    public static void onServerTick(MinecraftServer server) {
        // An explicit iterator lets expired entries be removed while the map is being walked.
        Iterator<Map.Entry<UUID, Integer>> iter = tickCounters.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<UUID, Integer> entry = iter.next();
            UUID pid = entry.getKey();
            int remaining = entry.getValue() - 1;

            // Null when the player is offline; their count still runs down, and at zero the entry
            // is simply dropped.
            ServerPlayer buffedPlayer = server.getPlayerList().getPlayer(pid);

            if (remaining <= 0) {
                iter.remove();
                if (buffedPlayer != null) {
                    removeBuff(buffedPlayer);
                    ServerLevel lvl = buffedPlayer.level();
                    lvl.sendParticles(SHADOW_DUST,
                            buffedPlayer.getX(), buffedPlayer.getY() + 1.0, buffedPlayer.getZ(),
                            60, 0.5, 0.8, 0.5, 1.0);
                    lvl.playSound(null, buffedPlayer.blockPosition(),
                            SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.0f, 0.8f);
                    buffedPlayer.sendSystemMessage(Component.literal(
                            "§5Shadow Level Boost has worn off."));
                }
            } else {
                // Writing through the entry updates the count without a structural change to the
                // map.
                entry.setValue(remaining);

                if (buffedPlayer == null) continue;

                // Action bar countdown every second (every 20 ticks)
                if (remaining % 20 == 0) {
                    // Fires at 1180, 1160 and so on down to 20 ticks, showing 59s to 1s; the 60s
                    // text comes from applyBuff.
                    buffedPlayer.connection.send(new ClientboundSetActionBarTextPacket(
                            Component.literal("§5⚡ Shadow Level Boost §7— §d" + (remaining / 20) + "s remaining §7(§a+dmg §7/ §a+armor §7/ §a+speed§7)")
                    ));
                }

                // Particle trail every 6 ticks via level packets
                if (remaining % 6 != 0) continue;

                ServerLevel level = buffedPlayer.level();
                double x = buffedPlayer.getX();
                double y = buffedPlayer.getY();
                double z = buffedPlayer.getZ();

                // Aura shown to other players within 64 blocks in the same dimension
                for (ServerPlayer observer : server.getPlayerList().getPlayers()) {
                    if (observer == buffedPlayer) continue;
                    if (!observer.level().dimension().equals(level.dimension())) continue;
                    // 4096 is 64 squared, so observers farther than 64 blocks get no aura.
                    if (observer.distanceToSqr(buffedPlayer) > 4096.0) continue;
                    observer.connection.send(new ClientboundLevelParticlesPacket(
                            SHADOW_DUST, true, false,
                            x, y, z, 0.7f, 1.0f, 0.7f, 2.0f, 10));
                }
                // Small cloud above the buffed player's head, shown only to them
                buffedPlayer.connection.send(new ClientboundLevelParticlesPacket(
                        SHADOW_DUST, true, false,
                        x, y + 2.2, z, 0.35f, 0.1f, 0.35f, 0.1f, 6));
                // Ground shadow pool beneath player
                buffedPlayer.connection.send(new ClientboundLevelParticlesPacket(
                        SHADOW_DUST, true, false,
                        x, y + 0.05, z, 0.3f, 0.02f, 0.3f, 0.05f, 2));
            }
        }
    }
}
