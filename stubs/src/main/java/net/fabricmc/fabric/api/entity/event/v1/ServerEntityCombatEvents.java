// Stand-in for Fabric API's ServerEntityCombatEvents: fired when an entity killed another one.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class ServerEntityCombatEvents {
    private ServerEntityCombatEvents() {}

    /** After killedEntity died, with entity the one that killed it (the damage source's causing entity). */
    public static final Event<AfterKilledOtherEntity> AFTER_KILLED_OTHER_ENTITY = Event.create(ls -> (level, entity, killedEntity, damageSource) ->
            ls.forEach(l -> l.afterKilledOtherEntity(level, entity, killedEntity, damageSource)));

    @FunctionalInterface
    public interface AfterKilledOtherEntity {
        void afterKilledOtherEntity(ServerLevel level, Entity entity, LivingEntity killedEntity, DamageSource damageSource);
    }
}
