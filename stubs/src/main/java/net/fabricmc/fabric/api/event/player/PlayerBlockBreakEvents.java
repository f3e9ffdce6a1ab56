// Stand-in for Fabric API's PlayerBlockBreakEvents: fired before a player breaks a block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PlayerBlockBreakEvents {
    private PlayerBlockBreakEvents() {}

    /** The first listener that returns false stops the block from breaking. */
    public static final Event<Before> BEFORE = Event.create(ls -> (level, player, pos, state, blockEntity) -> {
        for (Before l : ls) {
            if (!l.beforeBlockBreak(level, player, pos, state, blockEntity)) return false;
        }
        return true;
    });

    @FunctionalInterface
    public interface Before {
        /** blockEntity is null when the block has none. */
        boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }
}
