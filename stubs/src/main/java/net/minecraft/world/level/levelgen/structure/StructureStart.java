// Stand-in for Minecraft's StructureStart: one generated structure in the world, with its pieces' boxes.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

public class StructureStart {
    /** "No structure here". */
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), List.of());

    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<BoundingBox> pieces;

    public StructureStart(Structure structure, ChunkPos chunkPos, List<BoundingBox> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = List.copyOf(pieces);
    }

    public Structure getStructure() { return structure; }
    public ChunkPos getChunkPos() { return chunkPos; }
    public boolean isValid() { return !pieces.isEmpty(); }

    /** Whether a piece of the structure holds the position. */
    public boolean hasPieceAt(BlockPos pos) {
        return pieces.stream().anyMatch(b -> b.isInside(pos));
    }

    /** The box around all pieces. */
    public BoundingBox getBoundingBox() {
        return new BoundingBox(
                pieces.stream().mapToInt(BoundingBox::minX).min().orElse(0), pieces.stream().mapToInt(BoundingBox::minY).min().orElse(0),
                pieces.stream().mapToInt(BoundingBox::minZ).min().orElse(0), pieces.stream().mapToInt(BoundingBox::maxX).max().orElse(0),
                pieces.stream().mapToInt(BoundingBox::maxY).max().orElse(0), pieces.stream().mapToInt(BoundingBox::maxZ).max().orElse(0));
    }
}
