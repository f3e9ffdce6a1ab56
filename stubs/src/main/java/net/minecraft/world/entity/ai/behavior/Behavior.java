// Stand-in for Minecraft's Behavior: a brain behaviour with start conditions, a run, and a stop.
package net.minecraft.world.entity.ai.behavior;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public abstract class Behavior<E extends LivingEntity> implements BehaviorControl<E> {
    protected final Map<MemoryModuleType<?>, MemoryStatus> entryCondition;
    private final int minDuration;
    private final int maxDuration;
    private Status status = Status.STOPPED;
    private long endTimestamp;

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition) {
        this(entryCondition, 60);
    }

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition, int duration) {
        this(entryCondition, duration, duration);
    }

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition, int minDuration, int maxDuration) {
        this.entryCondition = entryCondition;
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
    }

    @Override
    public Status getStatus() { return status; }

    @Override
    public final boolean tryStart(ServerLevel level, E entity, long gameTime) {
        // The entry memory conditions are never checked here, so only checkExtraStartConditions
        // can block a start. Minecraft's Behavior also requires each listed memory to be in its
        // stated status.
        if (!checkExtraStartConditions(level, entity)) return false;
        status = Status.RUNNING;
        int duration = minDuration + level.getRandom().nextInt(maxDuration + 1 - minDuration);
        endTimestamp = gameTime + duration;
        start(level, entity, gameTime);
        return true;
    }

    @Override
    public final void tickOrStop(ServerLevel level, E entity, long gameTime) {
        if (!timedOut(gameTime) && canStillUse(level, entity, gameTime)) tick(level, entity, gameTime);
        else doStop(level, entity, gameTime);
    }

    @Override
    public final void doStop(ServerLevel level, E entity, long gameTime) {
        status = Status.STOPPED;
        stop(level, entity, gameTime);
    }

    protected boolean timedOut(long gameTime) { return gameTime > endTimestamp; }
    protected boolean checkExtraStartConditions(ServerLevel level, E entity) { return true; }
    protected void start(ServerLevel level, E entity, long gameTime) {}
    protected void tick(ServerLevel level, E entity, long gameTime) {}
    protected void stop(ServerLevel level, E entity, long gameTime) {}
    protected boolean canStillUse(ServerLevel level, E entity, long gameTime) { return false; }

    public enum Status {
        STOPPED, RUNNING
    }
}
