// Stand-in for Minecraft's StructureManager: finds the structures generated in a level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final ServerLevel level;

    public StructureManager(ServerLevel level) {
        this.level = level;
    }

    /** Every valid structure start recorded in the level's chunks. */
    public List<StructureStart> allStarts() {
        List<StructureStart> all = new ArrayList<>();
        // Only loaded chunks are scanned, all of them on each call; Minecraft instead follows the
        // structure references stored in the chunk at the position.
        for (ChunkAccess chunk : level.getLoadedChunks()) {
            for (StructureStart s : chunk.getAllStarts().values()) if (s.isValid()) all.add(s);
        }
        return all;
    }

    private StructureStart find(BlockPos pos, Predicate<Structure> which, boolean piece) {
        for (StructureStart s : allStarts()) {
            if (which.test(s.getStructure()) && (piece ? s.hasPieceAt(pos) : s.getBoundingBox().isInside(pos))) return s;
        }
        return StructureStart.INVALID_START;
    }

    public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
        return find(pos, s -> s == structure, true);
    }

    public StructureStart getStructureWithPieceAt(BlockPos pos, TagKey<Structure> tag) {
        return find(pos, s -> isIn(s, tag), true);
    }

    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        return find(pos, s -> s == structure, false);
    }

    public boolean isIn(Structure structure, TagKey<Structure> tag) {
        Registry<Structure> registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        return registry.wrapAsHolder(structure).is(tag);
    }
}
