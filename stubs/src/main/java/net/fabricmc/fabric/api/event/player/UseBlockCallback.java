// Stand-in for Fabric API's UseBlockCallback: fired when a player uses (right-clicks) a block, before the block and item react.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

@FunctionalInterface
public interface UseBlockCallback {
    /** The first listener that returns something other than PASS decides; the use goes on as normal on PASS. */
    Event<UseBlockCallback> EVENT = Event.create(ls -> (player, level, hand, hitResult) -> {
        for (UseBlockCallback l : ls) {
            InteractionResult result = l.interact(player, level, hand, hitResult);
            if (result != InteractionResult.PASS) return result;
        }
        return InteractionResult.PASS;
    });

    InteractionResult interact(Player player, Level level, InteractionHand hand, BlockHitResult hitResult);
}
