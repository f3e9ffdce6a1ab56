// Stand-in for Minecraft's BlockPlaceContext: where and how a block item is being placed.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    /** The block next to the clicked face, where the new block goes. */
    @Override
    public BlockPos getClickedPos() {
        Direction face = getClickedFace();
        return super.getClickedPos().offset(face.getStepX(), face.getStepY(), face.getStepZ());
    }

    /** The directions from the one the player looks along most to the least. */
    public Direction[] getNearestLookingDirections() {
        return Direction.orderedByNearest(getPlayer());
    }
}
