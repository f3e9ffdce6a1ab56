/*
 * Queues magic-damage hits to land a set number of ticks later. schedule turns the delay into an
 * absolute fire tick and appends a PendingHit to one shared list. onTick, hooked to the end of
 * every server tick by register, walks that list and applies each hit that is due.
 */
package com.example.spells;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Tiny server-tick scheduler for delayed magic-damage hits.
 * Usage: {@code DelayedDamageScheduler.schedule(target, level, player, dmg, delayTicks)}
 * Register with {@code ServerTickEvents.END_SERVER_TICK} in mod init by calling
 * {@link #register()}.
 */
public class DelayedDamageScheduler {

    private record PendingHit(
            LivingEntity target, ServerLevel level,
            ServerPlayer caster, float damage, int fireAtTick) {}

    private static final List<PendingHit> pending = new ArrayList<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK
                .register(DelayedDamageScheduler::onTick);
    }

    public static void schedule(LivingEntity target, ServerLevel level,
                                ServerPlayer caster, float damage, int delayTicks) {
        int fireAt = level.getServer().getTickCount() + delayTicks;
        pending.add(new PendingHit(target, level, caster, damage, fireAt));
    }

    private static void onTick(MinecraftServer server) {
        int now = server.getTickCount();
        Iterator<PendingHit> it = pending.iterator();
        while (it.hasNext()) {
            PendingHit hit = it.next();
            if (now < hit.fireAtTick()) continue;
            // Due hits are removed before the alive check, so a hit on a dead target is dropped
            // rather than retried.
            it.remove();
            if (!hit.target().isAlive()) continue;
            // The damage source comes from SpellApplier.magicDamage with the caster, so the hit is
            // credited to that player.
            hit.target().hurtServer(hit.level(),
                    SpellApplier.magicDamage(hit.level(), hit.caster()), hit.damage());
        }
    }
}
