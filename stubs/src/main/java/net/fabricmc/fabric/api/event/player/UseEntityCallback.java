// Stand-in for Fabric API's UseEntityCallback: fired when a player uses (right-clicks) an entity, before it reacts.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

@FunctionalInterface
public interface UseEntityCallback {
    /** The first listener that returns something other than PASS decides; the use goes on as normal on PASS. */
    Event<UseEntityCallback> EVENT = Event.create(ls -> (player, level, hand, entity, hitResult) -> {
        for (UseEntityCallback l : ls) {
            InteractionResult result = l.interact(player, level, hand, entity, hitResult);
            if (result != InteractionResult.PASS) return result;
        }
        return InteractionResult.PASS;
    });

    /** hitResult may be null when the player used the entity without aiming at a point on it. */
    InteractionResult interact(Player player, Level level, InteractionHand hand, Entity entity, EntityHitResult hitResult);
}
