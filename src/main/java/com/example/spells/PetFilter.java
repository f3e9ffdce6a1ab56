package com.example.spells;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

/**
 * Returns true when the target is a tameable owned by the caster.
 */
public final class PetFilter {
    private PetFilter() {}

    public static boolean isOwnedByCaster(LivingEntity target, ServerPlayer caster) {
        // False for non-tameable mobs and for tameables owned by someone else or no one.
        return target instanceof TamableAnimal tamable && tamable.isOwnedBy(caster);
    }
}
