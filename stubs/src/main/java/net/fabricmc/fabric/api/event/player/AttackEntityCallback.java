// Stand-in for Fabric API's AttackEntityCallback: fired when a player attacks (left-clicks) an entity, before the attack.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

@FunctionalInterface
public interface AttackEntityCallback {
    /** The first listener that returns something other than PASS decides (and cancels the attack); PASS lets it proceed. */
    Event<AttackEntityCallback> EVENT = Event.create(ls -> (player, level, hand, entity, hitResult) -> {
        for (AttackEntityCallback l : ls) {
            InteractionResult result = l.interact(player, level, hand, entity, hitResult);
            if (result != InteractionResult.PASS) return result;
        }
        return InteractionResult.PASS;
    });

    /** hitResult may be null. */
    InteractionResult interact(Player player, Level level, InteractionHand hand, Entity entity, EntityHitResult hitResult);
}
