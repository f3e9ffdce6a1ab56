// Stand-in for Minecraft's WrittenBookItem: a signed book, opened with a right-click.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class WrittenBookItem extends Item {
    public WrittenBookItem(Properties properties) {
        super(properties);
    }

    /** Opens the book (drawing it is the client's part): a success whatever the book holds. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Minecraft opens the book and counts a use; this stub only returns success.
        return InteractionResult.SUCCESS;
    }
}
