// Stand-in for Minecraft's ClipContext: a ray through blocks, and which blocks and fluids stop it.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }

    /** Whether the ray stops in this block. */
    public boolean hits(BlockState state) {
        if (block != Block.NONE && !state.getCollisionShape(null, null).isEmpty()) return true;
        return fluid != Fluid.NONE && !state.getFluidState().isEmpty();
    }

    public enum Block { COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING, NONE }

    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }
}
