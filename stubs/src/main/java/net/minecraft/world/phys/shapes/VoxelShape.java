// Stand-in for Minecraft's VoxelShape: a block's collision shape, here the full block or nothing.
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    /**
     * Minecraft's shapes can also cover only part of a block.
     */
    public static final VoxelShape EMPTY = new VoxelShape(true);
    public static final VoxelShape BLOCK = new VoxelShape(false);

    private final boolean empty;

    private VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() { return empty; }
}
