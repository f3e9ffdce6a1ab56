// Stand-in for Minecraft's Brain: a mob's activities and their behaviours by priority.
package net.minecraft.world.entity.ai;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.common.collect.ImmutableList;
import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.schedule.Activity;

public class Brain<E extends LivingEntity> {
    private final Map<Activity, List<Pair<Integer, BehaviorControl<? super E>>>> availableBehaviorsByActivity = new LinkedHashMap<>();
    private final Set<Activity> coreActivities = new LinkedHashSet<>(Set.of(Activity.CORE));
    private Activity activeActivity = Activity.IDLE;

    /**
     * The packed memories are ignored, so a brain made here starts with none. Minecraft's Brain
     * fills its memories from them.
     */
    public Brain(Packed packed) {
    }

    /** Adds behaviours (priority, behaviour) to an activity. Memory requirements aren't checked by the stand-in. */
    public void addActivity(Activity activity, ImmutableList<? extends Pair<Integer, ? extends BehaviorControl<? super E>>> behaviors,
                            Set<Pair<MemoryModuleType<?>, MemoryStatus>> requirements, Set<MemoryModuleType<?>> memoriesToErase) {
        List<Pair<Integer, BehaviorControl<? super E>>> list = availableBehaviorsByActivity.computeIfAbsent(activity, a -> new ArrayList<>());
        for (Pair<Integer, ? extends BehaviorControl<? super E>> p : behaviors) list.add(Pair.of(p.getFirst(), p.getSecond()));
        list.sort(Comparator.comparingInt(Pair::getFirst));
    }

    public void addActivity(Activity activity, ImmutableList<? extends Pair<Integer, ? extends BehaviorControl<? super E>>> behaviors) {
        addActivity(activity, behaviors, Set.of(), Set.of());
    }

    public boolean isActive(Activity activity) { return activity == activeActivity || coreActivities.contains(activity); }

    public List<BehaviorControl<? super E>> getRunningBehaviors() {
        List<BehaviorControl<? super E>> out = new ArrayList<>();
        for (var list : availableBehaviorsByActivity.values())
            for (var p : list) if (p.getSecond().getStatus() == Behavior.Status.RUNNING) out.add(p.getSecond());
        return out;
    }

    /** Starts the stopped behaviours of the core and active activities (by priority), then ticks the running ones. */
    @SuppressWarnings("unchecked")
    public void tick(ServerLevel level, E entity) {
        // No sensors run and no memories expire here. Minecraft's Brain does both on each tick
        // before it starts and ticks behaviours.
        long time = level.getGameTime();
        for (var entry : availableBehaviorsByActivity.entrySet()) {
            if (!isActive(entry.getKey())) continue;
            for (var p : entry.getValue()) {
                BehaviorControl<E> b = (BehaviorControl<E>) p.getSecond();
                if (b.getStatus() == Behavior.Status.STOPPED) b.tryStart(level, entity, time);
            }
        }
        for (var b : getRunningBehaviors()) ((BehaviorControl<E>) b).tickOrStop(level, entity, time);
    }

    /** A brain's saved memories, from which a new brain is made. */
    public record Packed(Map<MemoryModuleType<?>, Object> memories) {
        public static final Packed EMPTY = new Packed(Map.of());
    }
}
