package com.example.mobs;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * A repeating goal that sends a visible particle effect around this mob at a fixed
 * interval.  Works on all mob types (creatures, undead, hostile).
 *
 * Goal priority is set low (10) so it never interferes with combat or pathfinding.
 * canUse()/canContinueToUse() return true while the mob is alive, so the goal runs
 * for the lifetime of the mob.
 */
public class AmbientParticleGoal extends Goal {

    private final Mob            mob;
    private final ServerLevel    serverLevel;
    private final ParticleOptions particle;
    private final int            intervalTicks;

    private int tickCounter = 0;

    /**
     * @param mob           The mob to emit particles from.
     * @param serverLevel   The ServerLevel the mob lives in (required for sendParticles).
     * @param particle      The particle to emit.
     * @param intervalTicks How often to emit (20 = once per second, 40 = every 2 s …).
     */
    public AmbientParticleGoal(Mob mob, ServerLevel serverLevel,
                               ParticleOptions particle, int intervalTicks) {
        this.mob           = mob;
        this.serverLevel   = serverLevel;
        this.particle      = particle;
        this.intervalTicks = intervalTicks;
        // Empty flags – this goal must never take exclusive control of movement/AI slots.
        this.setFlags(EnumSet.noneOf(Goal.Flag.class));
    }

    /** Returns the particle type so MobGoalHelper can de-duplicate by type. */
    public ParticleOptions getParticle() { return particle; }

    /**
     * Having no flags, this goal never competes for control slots and runs alongside movement and
     * attack goals.
     */
    @Override
    public boolean canUse() { return mob.isAlive(); }

    @Override
    public boolean canContinueToUse() { return mob.isAlive(); }

    /**
     * The counter assumes one tick() per game tick, which is what makes intervalTicks a count of
     * game ticks.
     */
    @Override
    public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        // Pre-increment means the first burst comes on the intervalTicks-th call. With 40, bursts
        // fall on calls 40, 80 and 120. An interval of 0 or 1 emits on every call.
        if (++tickCounter < intervalTicks) return;
        tickCounter = 0;

        // Particles come from half the bounding-box height, so the burst is centred on the body
        // rather than the feet.
        serverLevel.sendParticles(
            particle,
            mob.getX(), mob.getY() + mob.getBbHeight() / 2.0, mob.getZ(),
            3,      // number of particles per burst
            0.3, 0.3, 0.3,  // spread radius X / Y / Z
            0.02   // particle speed
        );
    }
}
