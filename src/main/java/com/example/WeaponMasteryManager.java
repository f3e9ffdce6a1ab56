/*
 * Turns server-side combat events into weapon mastery XP and level-based bonuses. register() hooks
 * the melee attack callback, two after-damage listeners (arrows shot by a player, and shield
 * blocks) and an end-of-tick cleanup. Each combat path loads the player's data, grants XP through
 * grantMasteryXp and applies extras scaled by the level that getLevel derives from stored XP.
 * Per-player combo, buff and cooldown state lives in static maps keyed by UUID and measured in
 * server ticks, and cleanup drops it for players who are no longer online.
 */
package com.example;

import com.example.network.MasterySyncPacket;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Holds no instance state: the maps below are static and shared by every hook that register
 * installs.
 */
public class WeaponMasteryManager {

    // --- Fist skill ladder ---
    private static final int   FIST_SKILL_UNLOCK_LEVEL      = 5;
    private static final int   FIST_COMBO_WINDOW_TICKS      = 200; // 10s
    private static final int   FIST_COMBO_TRIGGER           = 10;
    private static final int   FIST_COMBO_BUFF_TICKS        = 200; // 10s
    private static final float FIST_COMBO_ARMOR_PIERCE_DAMAGE = 1.0f; // +1 damage on buffed hits

    // --- Shield skill ladder ---
    private static final int SHIELD_BLOCK_XP              = 3;
    private static final int SHIELD_RESISTANCE_UNLOCK_LEVEL = 3;
    private static final int SHIELD_RESISTANCE_DURATION_TICKS = 60; // 3s
    private static final int SHIELD_SLOW_UNLOCK_LEVEL       = 7;
    private static final int SHIELD_SLOW_DURATION_TICKS     = 80;    // 4s
    private static final int SHIELD_SLOW_AMPLIFIER          = 4;     // Slowness V
    private static final int SHIELD_SLOW_COOLDOWN_TICKS     = 400;   // 20s

    // --- State Maps ---
    private static final Map<UUID, Integer> fistComboCount        = new HashMap<>();
    /**
     * Server tick of each player's last combo-counted punch; its key set also decides which
     * players the periodic cleanup checks.
     */
    private static final Map<UUID, Integer> fistComboLastHitTick  = new HashMap<>();
    /**
     * Server tick at which a player's armor-piercing buff ends; the buff is active while the
     * current tick is below it.
     */
    private static final Map<UUID, Integer> fistComboBuffExpireTick = new HashMap<>();
    /**
     * Server tick from which a blocking player may slow an attacker again.
     */
    private static final Map<UUID, Integer> shieldSlowCooldownExpireTick = new HashMap<>();
    /** Creatures being dealt a bow mastery bonus right now. */
    private static final java.util.Set<UUID> BOW_BONUS_HITS = new HashSet<>();

    // ------------------------------------------------------------------ //
    // Registration
    // ------------------------------------------------------------------ //

    public static void register() {

        // Player attacking an entity — mastery XP and direct bonus damage
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Client-side calls pass through untouched; all state changes happen on the server.
            if (world.isClientSide()) return InteractionResult.PASS;
            if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;

            if (entity instanceof LivingEntity target) {
                ItemStack held = sp.getMainHandItem();
                WeaponMasteryType type = WeaponMasteryType.fromMeleeItem(held);
                // Items that fromMeleeItem does not classify (null) neither earn XP nor add
                // damage; an empty hand counts as FIST.
                if (type == null) return InteractionResult.PASS;

                PlayerData data = PlayerDataManager.get(sp);
                // The cast holds because the client-side case has already returned.
                ServerLevel serverLevel = (ServerLevel) world;

                // Level is read before XP is granted, so a hit that causes a level-up still uses
                // the old level's bonus.
                int level = getLevel(data, type);

                // Mastery XP on every hit + XP bar toast
                grantMasteryXp(sp, data, type, 1);

                // 1) Direct bonus damage (non-projectile)
                if (level > 0) {
                    float bonusPct = WeaponMasteryType.damageBonusForLevel(level);
                    net.minecraft.world.entity.ai.attributes.AttributeInstance atkAttr =
                            sp.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
                    float baseAttack = atkAttr != null ? (float) atkAttr.getValue() : 1.0f;
                    // Bonus is a share of the attack damage attribute: at level 4 with 8 attack, 4
                    // × 0.025 = 0.1 gives 0.8 extra damage; 1.0 is used if the attribute is
                    // missing.
                    float bonusDamage = baseAttack * bonusPct;
                    // This callback runs before the hit itself; the bonus is dealt once the hit has
                    // landed (as the server's next task), or the hit's invulnerability would absorb it.
                    serverLevel.getServer().execute(() -> {
                        // Zeroing invulnerability lets this second hit land right after the main
                        // one.
                        target.invulnerableTime = 0;
                        target.hurtServer(serverLevel, world.damageSources().playerAttack(sp), bonusDamage);
                        // Afterwards the target keeps at least 20 ticks (players) or 10 (other
                        // mobs) of invulnerability, so the reset does not leave it open to extra
                        // hits.
                        int naturalCd = (target instanceof ServerPlayer) ? 20 : 10;
                        if (target.invulnerableTime < naturalCd) {
                            target.invulnerableTime = naturalCd;
                        }
                    });
                }

                // 2) Fist combo tick (buff damage + combo tracking)
                if (type == WeaponMasteryType.FIST) {
                    // Called at any fist level, because the buff damage inside does not depend on
                    // the current level.
                    tickFistCombo(sp, target, level, serverLevel);
                }

                return InteractionResult.PASS;
            }

            return InteractionResult.PASS;
        });

        // Bow projectile hit — mastery XP and bonus damage for arrows shot by a player
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, damage, blocked) -> {
            // Players hit by arrows give no bow XP or bonus.
            if (entity instanceof ServerPlayer) return;
            if (damage <= 0) return; // only when damage actually landed
            Entity directSource = source.getDirectEntity();
            Entity indirectSource = source.getEntity();
            // The projectile must be the direct entity and a server player its owner; damage from
            // any other source stops here.
            if (!(directSource instanceof Projectile) || !(indirectSource instanceof ServerPlayer shooter)) return;
            // Only arrow-type projectiles count
            if (!(directSource instanceof AbstractArrow)) return;
            // The bonus below re-enters this listener with the same source; the UUID marker makes
            // that nested call return, so the bonus grants no XP and triggers no further bonus.
            if (BOW_BONUS_HITS.contains(entity.getUUID())) return; // the bow bonus itself

            WeaponMasteryType type = WeaponMasteryType.BOW;
            PlayerData data = PlayerDataManager.get(shooter);
            int level = getLevel(data, type);

            grantMasteryXp(shooter, data, type, 1);

            if (level > 0) {
                float bonusPct = WeaponMasteryType.damageBonusForLevel(level);
                // Uses the damage before reductions: 6 base damage at level 2 gives 6 × 0.05 = 0.3
                // extra.
                float bonusDamage = baseDamage * bonusPct;
                // Dealt after this hit, whose invulnerability would absorb it (as the melee bonus).
                shooter.level().getServer().execute(() -> {
                    BOW_BONUS_HITS.add(entity.getUUID());
                    entity.invulnerableTime = 0;
                    entity.hurtServer(shooter.level(), source, bonusDamage);
                    // The marker is removed right after, so the next real arrow hit on this entity
                    // counts again.
                    BOW_BONUS_HITS.remove(entity.getUUID());
                });
            }
        });

        // Shield blocking thorns + skill tree bonuses
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, damage, blocked) -> {
            // Only blocked hits on a player actively raising a shield count; blocking with
            // anything else earns nothing here.
            if (!blocked) return;
            if (!(entity instanceof ServerPlayer sp)) return;
            if (!sp.isBlocking() || !sp.getUseItem().is(Items.SHIELD)) return;

            // Mastery XP per blocked hit + XP bar toast
            PlayerData data = PlayerDataManager.get(sp);
            int level = getLevel(data, WeaponMasteryType.SHIELD);

            // Each block earns 3 XP, three times what a melee or arrow hit gives.
            grantMasteryXp(sp, data, WeaponMasteryType.SHIELD, SHIELD_BLOCK_XP);

            ServerLevel serverLevel = sp.level();
            Entity attacker = source.getEntity();

            // Reflect part of the blocked damage back at the attacker
            if (level > 0 && attacker instanceof LivingEntity attackerEntity && attackerEntity.isAlive()) {
                float reflectPct = WeaponMasteryType.shieldReflectPctForLevel(level);
                // Reflects a share of the base damage: a 10-damage hit at level 5 sends back 10 ×
                // 0.05 = 0.5 as thorns damage credited to the blocker.
                float reflectDamage = baseDamage * reflectPct;
                if (reflectDamage > 0) {
                    attackerEntity.invulnerableTime = 0;
                    attackerEntity.hurtServer(serverLevel, serverLevel.damageSources().thorns(sp), reflectDamage);
                    // Leaves a short 3-tick invulnerability after the reflected hit.
                    attackerEntity.invulnerableTime = 3;
                }
            }

            // Skill tree: Resistance on block (level 3+)
            if (level >= SHIELD_RESISTANCE_UNLOCK_LEVEL) {
                // Resistance I (amplifier 0) for 60 ticks, reapplied by each block from level 3.
                sp.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.RESISTANCE, SHIELD_RESISTANCE_DURATION_TICKS, 0));
            }

            // Skill tree: Slowness on hitter (level 7+, 20s cooldown)
            if (level >= SHIELD_SLOW_UNLOCK_LEVEL && attacker instanceof LivingEntity attackerEntity && attackerEntity.isAlive()) {
                UUID sid = sp.getUUID();
                int now = sp.level().getServer().getTickCount();
                Integer cdExpire = shieldSlowCooldownExpireTick.get(sid);
                // Cooldown is per blocking player, not per attacker: a slow at tick 1000 blocks
                // the next one until tick 1400, whoever attacks.
                if (cdExpire == null || now >= cdExpire) {
                    attackerEntity.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                            net.minecraft.world.effect.MobEffects.SLOWNESS,
                            SHIELD_SLOW_DURATION_TICKS,
                            SHIELD_SLOW_AMPLIFIER));
                    shieldSlowCooldownExpireTick.put(sid, now + SHIELD_SLOW_COOLDOWN_TICKS);
                }
            }

        });

        // Tick: every 10s, clean up state of disconnected players
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs on every 200th server tick.
            if (server.getTickCount() % 200 != 0) return;
            // Iterates a copy of the keys because cleanup removes entries from this same map; only
            // players with a recorded combo punch are checked.
            for (UUID id : new HashSet<>(fistComboLastHitTick.keySet())) {
                if (server.getPlayerList().getPlayer(id) == null) {
                    cleanup(id);
                }
            }
        });
    }

    // ------------------------------------------------------------------ //
    // Fist combo tick — applies on every unarmed hit
    // ------------------------------------------------------------------ //

    private static void tickFistCombo(ServerPlayer player, LivingEntity target, int fistLevel, ServerLevel level) {
        UUID uid = player.getUUID();
        int now = level.getServer().getTickCount();

        // Armor Piercing bonus damage while the combo buff is active
        Integer buffExpire = fistComboBuffExpireTick.get(uid);
        // The buff check comes before the combo update, so the punch that completes a combo does
        // not itself get the bonus.
        if (buffExpire != null && now < buffExpire) {
            // Dealt after the punch has landed, as the melee mastery bonus is.
            level.getServer().execute(() -> {
                target.invulnerableTime = 0;
                // The extra point is magic damage, dealt as its own hit with the same
                // invulnerability handling as the melee bonus.
                target.hurtServer(level, level.damageSources().magic(), FIST_COMBO_ARMOR_PIERCE_DAMAGE);
                int naturalCd = (target instanceof ServerPlayer) ? 20 : 10;
                if (target.invulnerableTime < naturalCd) {
                    target.invulnerableTime = naturalCd;
                }
            });
        }

        // Combo tracking only unlocks at fist level 5+
        if (fistLevel < FIST_SKILL_UNLOCK_LEVEL) return;

        // A missing entry defaults to one tick past the window, so a player's first punch starts a
        // new combo at 1.
        int lastHit = fistComboLastHitTick.getOrDefault(uid, -FIST_COMBO_WINDOW_TICKS - 1);
        int combo;
        // Window is inclusive: a punch exactly 200 ticks after the previous one still extends the
        // combo, and each counted punch restarts the window.
        if (now - lastHit <= FIST_COMBO_WINDOW_TICKS) {
            combo = fistComboCount.getOrDefault(uid, 0) + 1;
        } else {
            combo = 1;
        }
        // At this point fistLevel >= FIST_SKILL_UNLOCK_LEVEL (guaranteed by early return above)
        fistComboLastHitTick.put(uid, now);

        // Combo complete
        if (combo >= FIST_COMBO_TRIGGER) {
            // Resetting to 0 makes the next punch start a fresh combo; punches during the buff
            // count toward the next one.
            combo = 0;
            fistComboBuffExpireTick.put(uid, now + FIST_COMBO_BUFF_TICKS);
            player.sendSystemMessage(
                Component.literal("§b§lCombo! §f+" + (int) FIST_COMBO_ARMOR_PIERCE_DAMAGE
                    + " Armor Piercing for 10s"), true);
            level.sendParticles(ParticleTypes.CRIT,
                player.getX(), player.getY() + 1.0, player.getZ(),
                20, 0.4, 0.5, 0.4, 0.4);
            level.playSound(null, player.blockPosition(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.3f, 1.8f);
        }

        fistComboCount.put(uid, combo);
    }

    // ------------------------------------------------------------------ //
    // Mastery helpers
    // ------------------------------------------------------------------ //

    public static int getLevel(PlayerData data, WeaponMasteryType type) {
        // A weapon with no stored XP counts as 0 XP, which is level 0; with the thresholds in
        // WeaponMasteryType, 850 XP gives level 5 (800 ≤ 850 < 1500).
        int xp = data.weaponMasteryXp.getOrDefault(type, 0);
        return WeaponMasteryType.levelForXp(xp);
    }

    public static void grantMasteryXp(ServerPlayer player, PlayerData data, WeaponMasteryType type, int amount) {
        int oldXp = data.weaponMasteryXp.getOrDefault(type, 0);
        // At the 15000 XP cap nothing happens: no toast, no message and no sync.
        if (oldXp >= WeaponMasteryType.maxXp()) return;

        int oldLevel = WeaponMasteryType.levelForXp(oldXp);
        // Clamps to the cap: 14999 plus 3 stores 15000, reaching level 10.
        int newXp = Math.min(oldXp + amount, WeaponMasteryType.maxXp());
        data.weaponMasteryXp.put(type, newXp);
        int newLevel = WeaponMasteryType.levelForXp(newXp);

        // XP bar toast
        LevelEventHandler.sendXpToast(player, type.masteryLabel(), amount);

        // Announces only the final level, even if one grant crosses more than one threshold.
        if (newLevel > oldLevel) {
            player.sendSystemMessage(
                Component.literal(type.masteryLabel() + " Level " + newLevel + "!")
                    .withStyle(Style.EMPTY
                        .withColor(WeaponMasteryType.MASTERY_COLOR)
                        .withBold(true)));
            ServerLevel level = player.level();
            level.sendParticles(ParticleTypes.ENCHANT,
                player.getX(), player.getY() + 1.0, player.getZ(),
                40, 0.4, 0.5, 0.4, 0.6);
            level.playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP,
                SoundSource.PLAYERS, 0.5f, 1.2f);
        }

        // Every grant below the cap sends the player's full mastery data to the client.
        MasterySyncPacket.sendTo(player, data);
    }

    /**
     * Removes the player's entries from all four per-player maps; BOW_BONUS_HITS is keyed by
     * damaged entities and is not touched.
     */
    public static void cleanup(java.util.UUID playerId) {
        fistComboCount.remove(playerId);
        fistComboLastHitTick.remove(playerId);
        fistComboBuffExpireTick.remove(playerId);
        shieldSlowCooldownExpireTick.remove(playerId);
    }
}
