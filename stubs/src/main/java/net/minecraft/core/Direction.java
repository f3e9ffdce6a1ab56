// Stand-in for Minecraft's Direction: the six block faces.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() { return stepX; }
    public int getStepY() { return stepY; }
    public int getStepZ() { return stepZ; }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    /** The directions ordered by how closely they match the entity's look (for placement). */
    public static Direction[] orderedByNearest(net.minecraft.world.entity.Entity entity) {
        net.minecraft.world.phys.Vec3 look = entity.getLookAngle();
        double lx = look.x, ly = look.y, lz = look.z;
        Direction[] all = values().clone();
        java.util.Arrays.sort(all, (a, b) -> Double.compare(b.stepX * lx + b.stepY * ly + b.stepZ * lz,
                a.stepX * lx + a.stepY * ly + a.stepZ * lz));
        return all;
    }
}
