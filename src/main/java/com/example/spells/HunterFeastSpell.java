/*
 * Casting drains the area: every living entity that SpellRaycast.entitiesInRadius returns within
 * 10 blocks becomes Prey, taking a -20% total multiplier on attack damage, movement speed and
 * armor. The caster becomes a Hunter, gaining +5% on the same three attributes per returned
 * entity, counting at most 6. Both effects share one expiry tick, kept in static UUID-keyed maps.
 * tickExpiry must run every server tick: it emits the periodic aura particles and strips the
 * modifiers once that tick is reached. isHunter and isPrey read the same maps, so other code can
 * test the state.
 */
package com.example.spells;

import com.example.PlayerData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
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

public class HunterFeastSpell implements Spell {

    /**
     * Fixed modifier ids let a later call find and remove exactly the modifier this spell added,
     * without touching modifiers from other sources.
     */
    private static final Identifier HUNTER_SPEED_ID  = Identifier.fromNamespaceAndPath("adventurermod", "hunter_feast_hunter_speed");
    private static final Identifier HUNTER_DAMAGE_ID = Identifier.fromNamespaceAndPath("adventurermod", "hunter_feast_hunter_damage");
    private static final Identifier HUNTER_ARMOR_ID  = Identifier.fromNamespaceAndPath("adventurermod", "hunter_feast_hunter_armor");

    private static final Identifier PREY_SPEED_ID    = Identifier.fromNamespaceAndPath("adventurermod", "hunter_feast_prey_speed");
    private static final Identifier PREY_DAMAGE_ID   = Identifier.fromNamespaceAndPath("adventurermod", "hunter_feast_prey_damage");
    private static final Identifier PREY_ARMOR_ID    = Identifier.fromNamespaceAndPath("adventurermod", "hunter_feast_prey_armor");

    private static final double AURA_RADIUS       = 10.0;
    private static final int    DURATION_TICKS    = 600;   // 30 seconds
    /**
     * With the cap below, the bonus ranges from 0.0 with nobody nearby to 6 × 0.05 = 0.30.
     */
    private static final double PERCENT_PER_ENTITY = 0.05;
    private static final int    MAX_BOOST_ENTITIES = 6;
    /**
     * Used with ADD_MULTIPLIED_TOTAL, this scales the final attribute value by 1 - 0.20 = 0.8.
     */
    private static final double PREY_NERF_PERCENT  = -0.20;

    /**
     * The counter is reset to 0 on application and incremented before the check, so the first
     * burst comes on the 4th tick after casting.
     */
    private static final int HUNTER_PARTICLE_INTERVAL = 4;   // every 4 ticks — continuous pink dust
    private static final int PREY_PARTICLE_INTERVAL   = 20;  // once per second — subtle dark blue warning

    private static final DustParticleOptions HUNTER_AURA_DUST =
            new DustParticleOptions(0xFFFF0099, 1.0f);   // pink
    private static final DustParticleOptions PREY_AURA_DUST =
            new DustParticleOptions(0xFF000099, 1.0f);   // dark blue

    // Expiry tick per player/entity UUID (used to detect when buffs run out)
    private static final Map<UUID, Integer> hunterExpiry = new HashMap<>();
    private static final Map<UUID, Integer> preyExpiry   = new HashMap<>();

    // Per-UUID tick counters for server-side particles (cleared on buff expiry)
    private static final Map<UUID, Integer> hunterParticleTicks = new HashMap<>();
    private static final Map<UUID, Integer> preyParticleTicks   = new HashMap<>();

    /**
     * The comparison is strict, so at now == expiry this already returns false, matching
     * tickExpiry, which removes entries on now >= expiry.
     */
    public static boolean isHunter(UUID id, int currentTick) {
        Integer expiry = hunterExpiry.get(id);
        return expiry != null && currentTick < expiry;
    }

    public static boolean isPrey(UUID id, int currentTick) {
        Integer expiry = preyExpiry.get(id);
        return expiry != null && currentTick < expiry;
    }

    // Server-tick hook: remove expired buffs and send particles.
    public static void tickExpiry(net.minecraft.server.MinecraftServer server) {
        // Expired entries are dropped inside removeIf, which removes them during the same pass, so
        // an id is cleaned up only once.
        int now = server.getTickCount();

        // Hunters
        hunterExpiry.entrySet().removeIf(e -> {
            UUID id = e.getKey();
            if (now >= e.getValue()) {
                // If the entity cannot be found in any loaded level, the modifiers stay on it, but
                // the map entry is still removed here.
                removeHunterBuff(server, id);
                hunterParticleTicks.remove(id);
                return true;
            }
            tickHunterParticles(server, id);
            return false;
        });

        // Prey
        preyExpiry.entrySet().removeIf(e -> {
            UUID id = e.getKey();
            if (now >= e.getValue()) {
                removePreyDebuff(server, id);
                preyParticleTicks.remove(id);
                return true;
            }
            tickPreyParticles(server, id);
            return false;
        });
    }

    private static void tickHunterParticles(net.minecraft.server.MinecraftServer server, UUID id) {
        // merge starts a missing id at 1 and otherwise adds 1, giving a per-entity count of ticks
        // since the buff was applied.
        int t = hunterParticleTicks.merge(id, 1, Integer::sum);
        if (t % HUNTER_PARTICLE_INTERVAL != 0) return;
        LivingEntity e = findLivingEntity(server, id);
        if (e == null) return;
        // The cast holds because findLivingEntity only searches server.getAllLevels().
        ServerLevel level = (ServerLevel) e.level();
        // Sends 50 dust particles spread 0.3/1.0/0.3 around a point 0.3 above the entity's feet,
        // so each visible burst surrounds the body.
        level.sendParticles(HUNTER_AURA_DUST,
                e.getX(), e.getY() + 0.3, e.getZ(),
                50, 0.3, 1.0, 0.3, 2.0f);
    }

    private static void tickPreyParticles(net.minecraft.server.MinecraftServer server, UUID id) {
        int t = preyParticleTicks.merge(id, 1, Integer::sum);
        if (t % PREY_PARTICLE_INTERVAL != 0) return;
        LivingEntity e = findLivingEntity(server, id);
        if (e == null) return;
        ServerLevel level = (ServerLevel) e.level();
        level.sendParticles(PREY_AURA_DUST,
                e.getX(), e.getY() + 0.3, e.getZ(),
                20, 0.3, 1.0, 0.3, 2.0f);
    }

    // Buff/debuff application

    private static void applyHunterBuff(ServerPlayer player, double bonus, int expiryTick) {
        UUID id = player.getUUID();
        // A recast overwrites the old expiry and restarts the particle count, so the duration
        // resets instead of stacking.
        hunterExpiry.put(id, expiryTick);
        hunterParticleTicks.put(id, 0);
        // ADD_MULTIPLIED_TOTAL multiplies the final value by (1 + bonus); a 0.30 bonus turns 10
        // armor into 13.
        addMod(player, Attributes.ATTACK_DAMAGE,  HUNTER_DAMAGE_ID, bonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        addMod(player, Attributes.MOVEMENT_SPEED, HUNTER_SPEED_ID,  bonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        addMod(player, Attributes.ARMOR,          HUNTER_ARMOR_ID,  bonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    private static void applyPreyDebuff(LivingEntity target, int expiryTick) {
        UUID id = target.getUUID();
        preyExpiry.put(id, expiryTick);
        preyParticleTicks.put(id, 0);
        addMod(target, Attributes.ATTACK_DAMAGE,  PREY_DAMAGE_ID, PREY_NERF_PERCENT, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        addMod(target, Attributes.MOVEMENT_SPEED, PREY_SPEED_ID,  PREY_NERF_PERCENT, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        addMod(target, Attributes.ARMOR,          PREY_ARMOR_ID,  PREY_NERF_PERCENT, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    private static void removeHunterBuff(net.minecraft.server.MinecraftServer server, UUID id) {
        LivingEntity e = findLivingEntity(server, id);
        if (e == null) return;
        removeFrom(e, Attributes.ATTACK_DAMAGE,  HUNTER_DAMAGE_ID);
        removeFrom(e, Attributes.MOVEMENT_SPEED, HUNTER_SPEED_ID);
        removeFrom(e, Attributes.ARMOR,          HUNTER_ARMOR_ID);
    }

    private static void removePreyDebuff(net.minecraft.server.MinecraftServer server, UUID id) {
        LivingEntity e = findLivingEntity(server, id);
        if (e == null) return;
        removeFrom(e, Attributes.ATTACK_DAMAGE,  PREY_DAMAGE_ID);
        removeFrom(e, Attributes.MOVEMENT_SPEED, PREY_SPEED_ID);
        removeFrom(e, Attributes.ARMOR,          PREY_ARMOR_ID);
    }

    private static void addMod(LivingEntity entity, Holder<Attribute> attr,
                                Identifier id, double value, AttributeModifier.Operation op) {
        // Entities without one of these attributes just skip that modifier.
        AttributeInstance inst = entity.getAttribute(attr);
        if (inst == null) return;
        // Removing by id first means a repeat application replaces the earlier modifier instead of
        // adding a second one. A transient modifier is not saved with the entity.
        inst.removeModifier(id);
        inst.addTransientModifier(new AttributeModifier(id, value, op));
    }

    private static void removeFrom(LivingEntity entity, Holder<Attribute> attr, Identifier id) {
        AttributeInstance inst = entity.getAttribute(attr);
        if (inst != null) inst.removeModifier(id);
    }

    private static LivingEntity findLivingEntity(net.minecraft.server.MinecraftServer server, UUID id) {
        // UUIDs are looked up in every level because the target may have changed dimension since
        // the effect was applied.
        for (ServerLevel level : server.getAllLevels()) {
            if (level.getEntity(id) instanceof LivingEntity e) return e;
        }
        return null;
    }

    // Spell

    @Override public String id()            { return "hunter_feast"; }
    @Override public int    manaCost()      { return 200; }
    /**
     * 3000 ticks is 150 seconds at the standard 20 ticks per second.
     */
    @Override public int    cooldownTicks() { return 3000; }
    @Override public double expReward()     { return 55.0; }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        ServerLevel level = player.level();
        MinecraftServer server = level.getServer();

        // The caster is passed in along with the centre and radius; the returned list decides both
        // the bonus size and who becomes Prey.
        List<LivingEntity> nearby = SpellRaycast.entitiesInRadius(level, player.position(), AURA_RADIUS, player);

        // Example: 8 entities nearby gives min(8, 6) = 6, so hunterBonus = 0.30. Every entity in
        // the list is still debuffed, not just the first 6.
        int boostingEntities = Math.min(nearby.size(), MAX_BOOST_ENTITIES);
        double hunterBonus   = boostingEntities * PERCENT_PER_ENTITY;

        // The expiry is read from the same server tick counter that tickExpiry compares against,
        // and caster and prey share it.
        int expiryTick = server.getTickCount() + DURATION_TICKS;
        applyHunterBuff(player, hunterBonus, expiryTick);
        // Each target gets its own expiry entry. A target already Prey from an earlier cast has
        // its expiry and modifiers refreshed.
        for (LivingEntity target : nearby) applyPreyDebuff(target, expiryTick);

        // Burst effect: white flash -> pink/dark blue dust cloud -> blue/pink dust column
        level.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH,  -1),
                player.getX(), player.getY() + 1.0, player.getZ(),
                100, 10.0, 10.0, 10.0, 0.01);

        level.sendParticles(new DustColorTransitionOptions(0xFFFF0099, 0xFF000099, 5.0f), // dust color from pink -> dark blue
                player.getX(), player.getY() + 1.0, player.getZ(),
                3000, 10.0, 10.0, 10.0, 2.0);

        level.sendParticles(new DustColorTransitionOptions(0xFF0000FF, 0xFFFF0099, 3.0f), // dust color from blue -> pink
            player.getX(), player.getY() + 0.3, player.getZ(),
            1000, 0.3, 1.0, 0.3, 2.0);

        level.playSound(null, player.blockPosition(),
                SoundEvents.END_PORTAL_SPAWN, SoundSource.PLAYERS, 1.0f, 2.0f);
        level.playSound(null, player.blockPosition(),
                SoundEvents.WARDEN_ROAR, SoundSource.PLAYERS, 1.0f, 0.5f);

        // Math.round cleans up floating error in the percentage: 3 × 0.05 is 0.15000000000000002,
        // which shows as 15. With nobody nearby the message reports 0 creatures and +0%.
        player.sendSystemMessage(Component.literal(
                "§6The hunt begins! Drained " + boostingEntities
                + " " + (boostingEntities == 1 ? "creature" : "creatures")
                + " for a +" + Math.round(hunterBonus * 100) + "% boost — nearby enemies are now Prey."));
    }
}
