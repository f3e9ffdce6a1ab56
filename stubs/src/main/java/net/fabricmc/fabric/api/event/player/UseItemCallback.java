// Stand-in for Fabric API's UseItemCallback: fired when a player uses (right-clicks) the item in a hand, on either side, before the item reacts.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

@FunctionalInterface
public interface UseItemCallback {
    /** The first listener that returns something other than PASS decides; the use goes on as normal on PASS. */
    Event<UseItemCallback> EVENT = Event.create(ls -> (player, level, hand) -> {
        for (UseItemCallback l : ls) {
            InteractionResult result = l.interact(player, level, hand);
            if (result != InteractionResult.PASS) return result;
        }
        return InteractionResult.PASS;
    });

    InteractionResult interact(Player player, Level level, InteractionHand hand);
}
