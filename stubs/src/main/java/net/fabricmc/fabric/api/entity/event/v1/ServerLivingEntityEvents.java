// Stand-in for Fabric API's ServerLivingEntityEvents: fired by the stand-in's LivingEntity when it is hurt and when it dies.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
    private ServerLivingEntityEvents() {}

    /** Before damage is applied; the first listener that returns false cancels the damage. */
    public static final Event<AllowDamage> ALLOW_DAMAGE = Event.create(ls -> (entity, source, amount) -> {
        for (AllowDamage l : ls) {
            if (!l.allowDamage(entity, source, amount)) return false;
        }
        return true;
    });

    /** After damage was dealt (or fully blocked): the amount before and after armour/absorption. */
    public static final Event<AfterDamage> AFTER_DAMAGE = Event.create(ls -> (entity, source, baseDamageTaken, damageTaken, blocked) ->
            ls.forEach(l -> l.afterDamage(entity, source, baseDamageTaken, damageTaken, blocked)));

    /** When health reaches zero; the first listener that returns false keeps the entity alive. */
    public static final Event<AllowDeath> ALLOW_DEATH = Event.create(ls -> (entity, source, amount) -> {
        for (AllowDeath l : ls) {
            if (!l.allowDeath(entity, source, amount)) return false;
        }
        return true;
    });

    /** After the entity died. */
    public static final Event<AfterDeath> AFTER_DEATH = Event.create(ls -> (entity, source) -> ls.forEach(l -> l.afterDeath(entity, source)));

    @FunctionalInterface
    public interface AllowDamage {
        boolean allowDamage(LivingEntity entity, DamageSource source, float amount);
    }

    @FunctionalInterface
    public interface AfterDamage {
        void afterDamage(LivingEntity entity, DamageSource source, float baseDamageTaken, float damageTaken, boolean blocked);
    }

    @FunctionalInterface
    public interface AllowDeath {
        boolean allowDeath(LivingEntity entity, DamageSource damageSource, float damageAmount);
    }

    @FunctionalInterface
    public interface AfterDeath {
        void afterDeath(LivingEntity entity, DamageSource damageSource);
    }
}
