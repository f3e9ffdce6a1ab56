/*
 * Turns client dash requests into a velocity burst, plus a short window where the player takes no
 * damage. The receiver queues handleDash on the server. handleDash checks the agility tier and a
 * per-player 2 s wall-clock cooldown, then sets the player's motion. It records an expiry server
 * tick in dashIframeExpiryTick and grants agility XP. The ALLOW_DAMAGE listener reads that shared
 * map and cancels any damage to the player until the recorded tick is reached.
 */
package com.example.network;

import com.example.LevelEventHandler;
import com.example.PlayerData;
import com.example.PlayerDataManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public class DashHandler {

    // ── Cooldown ──────────────────────────────────────────────────────────────
    private static final int DASH_COOLDOWN_TICKS = 40;   // 2 seconds

    // ── Invincibility window ──────────────────────────────────────────────────
    /** Per-player expiry tick; if present and future, player is invincible. */
    private static final Map<UUID, Integer> dashIframeExpiryTick = new HashMap<>();
    /** How many ticks of invincibility (at 20 TPS: 5 ticks = 0.25 s). */
    private static final int DASH_IFRAME_TICKS = 5;   // ≈ 0.25 seconds

    // ─────────────────────────────────────────────────────────────────────────

    public static void register() {
        // ── C → S: dash packet (with facing direction) ───────────────────────
        ServerPlayNetworking.registerGlobalReceiver(DashPacket.TYPE, (payload, context) -> {
            // The payload fields and player are read here and captured, so the queued task works
            // with fixed values.
            byte        direction = payload.direction();
            float       yaw       = payload.yaw();
            float       pitch     = payload.pitch();
            ServerPlayer player   = context.player();
            context.server().execute(() -> handleDash(player, direction, yaw, pitch));
        });

        // ── ALLOW_DAMAGE: grant full invincibility during the dash window ────
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (!(entity instanceof ServerPlayer player)) return true;

            Integer expiry = dashIframeExpiryTick.get(player.getUUID());
            // No entry means the player has not dashed since the last expired window.
            if (expiry == null) return true;

            // Uses the same server tick clock as handleDash. Example: a dash at tick 1000 stores
            // 1005, so damage on ticks 1000–1004 is blocked. At 1005 the damage goes through and
            // the entry is removed; expired entries are only cleared when damage arrives.
            int now = player.level().getServer().getTickCount();
            if (now >= expiry) {
                dashIframeExpiryTick.remove(player.getUUID());
                return true;
            }
            return false; // invincible during dash
        });
    }

    // ─────────────────────────────────────────────────────────────────────────

    private static void handleDash(ServerPlayer player, byte direction, float yaw, float pitch) {
        PlayerData data = PlayerDataManager.get(player);

        // A tier index below 1 means the player has no agility tier yet, so the dash is refused
        // with a message.
        int agilTier = LevelEventHandler.getStatTierIndex(data.agilityXp);
        if (agilTier < 1) {
            player.sendSystemMessage(Component.literal("§cYou need Agility Tier I to dash!"));
            return;
        }

        // Time-based cooldown (2 seconds = 2 000 ms)
        long nowMs      = System.currentTimeMillis();
        // The cooldown uses milliseconds, not server ticks, and lives on PlayerData. A rejected
        // dash leaves lastDashTimeMs unchanged, so spamming does not extend the wait.
        long cooldownMs = 2_000L;
        if (nowMs - data.lastDashTimeMs < cooldownMs) return; // silently ignore too-fast dashes
        data.lastDashTimeMs = nowMs;

        // Velocity scales linearly with tier, from 0.5 blocks/tick at tier 1 towards MAX_DASH_VEL.
        double t             = (agilTier - 1) / 10.0;
        // 5^1.55 ≈ 12.12, and 12.12 × 0.127 ≈ 1.54, plus 0.5 gives about 2.04.
        double MAX_DASH_VEL  = 0.5 + Math.pow(5.0, 1.55) * 0.127; // ≈ 2.04 b/t
        // Tier 1 gives t = 0 and 0.5; tier 3 gives 0.5 + 0.2 × 1.54 ≈ 0.81; tier 11 reaches 2.04.
        // There is no clamp, so tiers above 11 go past it.
        double forwardVel    = 0.5 + t * (MAX_DASH_VEL - 0.5);
        double sideVel       = forwardVel * 0.6;   // non-forward dashes are slightly weaker
        double yawRad        = Math.toRadians(yaw);
        double pitchRad      = Math.toRadians(pitch);

        // Horizontal basis for backward/strafe dashes; full look vector for forward dashes
        double fwdX   = -Math.sin(yawRad);
        double fwdZ   =  Math.cos(yawRad);
        double rightX = -fwdZ;
        double rightZ =  fwdX;
        double lookX  = -Math.sin(yawRad) * Math.cos(pitchRad);
        double lookY  = -Math.sin(pitchRad);
        double lookZ  =  Math.cos(yawRad) * Math.cos(pitchRad);

        double velX, velY, velZ;
        // Directions 1, 2 and 3 are backward, left and right, kept horizontal at 0.6× speed. Any
        // other byte, including 0, dashes along the full look vector at full speed.
        switch (direction) {
            case 1 -> { velX = -fwdX * sideVel;    velY = 0.0;                velZ = -fwdZ * sideVel; }
            case 2 -> { velX = -rightX * sideVel;  velY = 0.0;                velZ = -rightZ * sideVel; }
            case 3 -> { velX = rightX * sideVel;   velY = 0.0;                velZ = rightZ * sideVel; }
            default -> { velX = lookX * forwardVel;  velY = lookY * forwardVel;  velZ = lookZ * forwardVel; }
        }

        player.setDeltaMovement(new Vec3(velX, velY, velZ));
        player.hurtMarked = true;   // forces velocity to be sent to the client

        // The invincibility window starts from this level's server tick count. XP is granted only
        // for dashes that pass both the tier and cooldown checks.
        ServerLevel level = player.level();

        // Start invincibility window
        dashIframeExpiryTick.put(player.getUUID(),
            level.getServer().getTickCount() + DASH_IFRAME_TICKS);

        // Agility XP for dashing
        LevelEventHandler.grantDashAgilityXp(level.getServer(), player, data);

        // Visual + sound feedback
        level.sendParticles(ParticleTypes.CLOUD,
            player.getX(), player.getY(), player.getZ(),
            25, 0.5, 0.3, 0.5, 0.0);
        // A null player argument broadcasts the sound to everyone nearby, including the dasher.
        level.playSound(null,
            player.getX(), player.getY(), player.getZ(),
            SoundEvents.WIND_CHARGE_THROW, SoundSource.PLAYERS, 0.6f, 1.8f);
    }
}
