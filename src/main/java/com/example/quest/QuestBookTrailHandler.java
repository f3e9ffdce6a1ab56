package com.example.quest;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Draws a pulsing enchantment-particle trail between a player and the quest giver villager
 * while the player is holding the corresponding quest book (main hand or off hand).
 *
 * <p>The trail is sent as a particle packet to that player only, so only the player who is
 * holding the book sees it. The pulse is driven every 5 ticks.</p>
 */
public final class QuestBookTrailHandler {

    private static final double RANGE = 50.0;
    /**
     * Squared so range checks skip a square root: 50 blocks gives 2500.
     */
    private static final double RANGE_SQ = RANGE * RANGE;
    /** Number of ticks between successive particle pulses (5 ticks = 4 Hz). */
    private static final int PULSE_INTERVAL_TICKS = 5;
    /** Number of particles drawn per pulse between player and giver. */
    private static final int DOTS_PER_PULSE = 8;
    /** Horizontal forward distance (in blocks) of the compass hint line when no giver is in range. */
    private static final double HINT_DISTANCE = 3.0;
    /** Number of particles drawn along the compass hint line. */
    private static final int HINT_DOTS = 3;

    private QuestBookTrailHandler() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(QuestBookTrailHandler::tick);
    }

    private static void tick(MinecraftServer server) {
        // The tick counter is server-wide, so every player's trail pulses on the same ticks.
        if (server.getTickCount() % PULSE_INTERVAL_TICKS != 0) return;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // The main hand wins when both hands hold quest books.
            ActiveQuest quest = resolveHeldQuest(player);
            if (quest == null) continue;
            if (quest.giverUuid == null) continue;
            if (!(player.level() instanceof ServerLevel sLevel)) continue;

            // The lookup covers only the player's current level, so a giver in another dimension
            // counts as not found.
            Entity giverEntity = sLevel.getEntity(quest.giverUuid);
            Villager villager = (giverEntity instanceof Villager v && v.isAlive()) ? v : null;

            if (villager != null) {
                // Villager is in this dimension: full trail to the live giver when in range.
                quest.lastKnownGiverPos = villager.blockPosition();
                if (player.distanceToSqr(villager) <= RANGE_SQ) {
                    drawTrail(sLevel, player, villager);
                    continue;
                }
            }

            // Giver not found or out of range. Draw a short compass hint from the player
            // toward the last-known position.
            BlockPos hint = quest.lastKnownGiverPos;
            // Nothing is drawn until a position has been recorded.
            if (hint == null) continue;
            drawHint(sLevel, player, hint);
        }
    }

    private static ActiveQuest resolveHeldQuest(ServerPlayer player) {
        ItemStack main = player.getItemInHand(InteractionHand.MAIN_HAND);
        ActiveQuest q = resolveFromStack(player, main);
        if (q != null) return q;
        ItemStack off = player.getItemInHand(InteractionHand.OFF_HAND);
        return resolveFromStack(player, off);
    }

    private static ActiveQuest resolveFromStack(ServerPlayer player, ItemStack stack) {
        if (!QuestBookFactory.isQuestBook(stack)) return null;
        return QuestBookFactory.resolveQuest(stack, player);
    }

    private static void drawTrail(ServerLevel level, ServerPlayer player, Villager villager) {
        Vec3 from = player.getEyePosition();
        Vec3 to = villager.position().add(0, villager.getBbHeight() * 0.5, 0);
        for (int i = 1; i <= DOTS_PER_PULSE; i++) {
            // t runs from 1/9 to 8/9, so the dots sit strictly between the eye and the villager's
            // mid-height, never on either end.
            double t = (double) i / (DOTS_PER_PULSE + 1);
            Vec3 dot = from.lerp(to, t);
            // Sent only to this player's connection, so other players see nothing. A count of 1
            // with zero spread and speed puts exactly one particle at each dot.
            ClientboundLevelParticlesPacket packet = new ClientboundLevelParticlesPacket(
                    ParticleTypes.ENCHANT, false, false,
                    dot.x, dot.y, dot.z,
                    0f, 0f, 0f, 0f, 1
            );
            player.connection.send(packet);
        }
    }

    /**
     * Draws a short straight line of particles from the player toward the horizontal direction
     * of the last-known giver position. This is a compass hint only; it does not reach the
     * exact position.
     */
    private static void drawHint(ServerLevel level, ServerPlayer player, BlockPos target) {
        Vec3 from = player.getEyePosition();
        Vec3 delta = Vec3.atCenterOf(target).subtract(from);
        double horizontalLen = Math.sqrt(delta.x * delta.x + delta.z * delta.z);
        // When the target is almost straight above or below the eye, this avoids dividing by near
        // zero, and no hint is drawn.
        if (horizontalLen < 0.0001) return;
        // Y is zeroed, so the hint stays level with the player's eyes whatever the target's
        // height.
        Vec3 direction = new Vec3(delta.x / horizontalLen, 0, delta.z / horizontalLen);

        for (int i = 1; i <= HINT_DOTS; i++) {
            // With 3 dots over 3 blocks the offsets are 0.75, 1.5 and 2.25 blocks.
            double offset = HINT_DISTANCE * ((double) i / (HINT_DOTS + 1));
            Vec3 dot = from.add(direction.scale(offset));
            ClientboundLevelParticlesPacket packet = new ClientboundLevelParticlesPacket(
                    ParticleTypes.ENCHANT, false, false,
                    dot.x, dot.y, dot.z,
                    0f, 0f, 0f, 0f, 1
            );
            player.connection.send(packet);
        }
    }
}
