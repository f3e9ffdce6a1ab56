/*
 * Decides, from a player's block position, whether an objective to enter the Nether or find a
 * natural structure is currently met. isPlayerInside reads the objective type and target id from
 * the quest. A Nether objective compares the level's dimension, and a natural-structure objective
 * goes to isInsideNaturalStructure. Every other case returns false. Shipwreck ids are expanded to
 * both variants, and each id is resolved against the level's structure registry. Then three tests
 * run, each broader than the last: a structure piece at the block, the structure's overall bounds,
 * and a scan of loaded chunks for a start containing the block.
 */
package com.example.quest;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Decides whether a player counts as inside the target of a nether or
 * natural-structure objective.
 */
public final class StructureObjectiveChecker {

    private StructureObjectiveChecker() {
    }

    /**
     * Checks the player's current position in the given level against the quest's objective.
     */
    public static boolean isPlayerInside(Level level, Player player, ActiveQuest quest) {
        // The type is read first because the Nether case needs neither a server level nor a target
        // id.
        QuestObjectiveType type = quest.resolveObjectiveType();

        if (type == QuestObjectiveType.ENTER_NETHER) {
            // Only the dimension key is compared, so any position in the Nether counts, on either
            // the client or the server side.
            return level.dimension() == Level.NETHER;
        }

        // Structure data exists only on a server level, so a client-side Level falls through to
        // false.
        if (level instanceof ServerLevel serverLevel) {
            BlockPos pos = player.blockPosition();
            String targetId = quest.resolveTargetId();
            // A structure objective without a target id can never be met.
            if (targetId == null) {
                return false;
            }
            if (type == QuestObjectiveType.FIND_STRUCTURE_NATURAL) {
                return isInsideNaturalStructure(serverLevel, pos, targetId);
            }
            // Other objective types are never satisfied by position.
            return false;
        }

        return false;
    }

    /**
     * Structure ids that count as the same target: shipwrecks generate under
     * both minecraft:shipwreck and minecraft:shipwreck_beached.
     */
    private static final java.util.Map<String, java.util.List<String>> STRUCTURE_ALIASES =
            java.util.Map.of(
                    "minecraft:shipwreck", java.util.List.of(
                            "minecraft:shipwreck",
                            "minecraft:shipwreck_beached"),
                    "minecraft:shipwreck_beached", java.util.List.of(
                            "minecraft:shipwreck",
                            "minecraft:shipwreck_beached")
            );

    /** Radius, in chunks, of the brute-force structure start scan. */
    private static final int STRUCTURE_SEARCH_RADIUS_CHUNKS = 12;

    private static java.util.List<String> resolveAliasedIds(String targetId) {
        // Ids without an alias become a one-element list of themselves and get one check. Both
        // shipwreck ids map to the same pair, so either spelling checks both variants.
        return STRUCTURE_ALIASES.getOrDefault(targetId, java.util.List.of(targetId));
    }

    /**
     * Checks each aliased id in turn against real generated structures:
     * 1. getStructureWithPieceAt — a piece of the structure containing this block.
     * 2. getStructureAt — the structure's overall bounding box.
     * 3. Brute-force scan of nearby loaded chunks for a start whose bounding box
     *    contains this block.
     */
    private static boolean isInsideNaturalStructure(ServerLevel level, BlockPos pos, String targetId) {
        for (String aliasId : resolveAliasedIds(targetId)) {
            if (isInsideSingleStructureId(level, pos, aliasId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isInsideSingleStructureId(ServerLevel level, BlockPos pos, String targetId) {
        // tryParse returns null for a malformed id instead of throwing. Both that case and an id
        // missing from the registry print a line to stdout and count as not inside.
        net.minecraft.resources.Identifier id =
                net.minecraft.resources.Identifier.tryParse(targetId);
        if (id == null) {
            System.out.println("[adventurermod] structure objective: couldn't parse targetId '"
                    + targetId + "'");
            return false;
        }
        // lookupOrThrow throws only if the level has no structure registry at all. get yields an
        // empty Optional for an unknown id.
        java.util.Optional<net.minecraft.world.level.levelgen.structure.Structure> structure =
                level.registryAccess()
                        .lookupOrThrow(net.minecraft.core.registries.Registries.STRUCTURE)
                        .get(id)
                        .map(holder -> holder.value());
        if (structure.isEmpty()) {
            System.out.println("[adventurermod] structure objective: '" + id
                    + "' not found in Registries.STRUCTURE for this level — "
                    + "either the id is wrong for this version/datapack, or the structure "
                    + "was disabled/removed.");
            return false;
        }

        // These lookups can report "no match" as INVALID_START, so both null and INVALID_START are
        // treated as a miss.
        net.minecraft.world.level.levelgen.structure.StructureStart pieceHit =
                level.structureManager().getStructureWithPieceAt(pos, structure.get());
        if (pieceHit != null && pieceHit != net.minecraft.world.level.levelgen.structure.StructureStart.INVALID_START) {
            return true;
        }

        // Broader test: a block inside the structure's overall bounding box counts even if no
        // individual piece covers it.
        net.minecraft.world.level.levelgen.structure.StructureStart boundsHit =
                level.structureManager().getStructureAt(pos, structure.get());
        if (boundsHit != null && boundsHit != net.minecraft.world.level.levelgen.structure.StructureStart.INVALID_START) {
            return true;
        }

        net.minecraft.world.level.levelgen.structure.StructureStart bruteHit =
                bruteForceFindStart(level, pos, structure.get());
        if (bruteHit != null) {
            return true;
        }

        // Reached only when all three tests miss for this one id. With aliases, a miss is logged
        // for each id tried.
        System.out.println("[adventurermod] structure objective: player at " + pos
                + " is not inside any '" + id + "' piece, bounding box, or nearby generated start"
                + " — either not actually in the structure, or the structure genuinely "
                + "hasn't generated near this position.");
        return false;
    }

    private static net.minecraft.world.level.levelgen.structure.StructureStart bruteForceFindStart(
            ServerLevel level, BlockPos pos, net.minecraft.world.level.levelgen.structure.Structure structure) {
        net.minecraft.world.level.ChunkPos center = net.minecraft.world.level.ChunkPos.containing(pos);
        // Scans a square of (2 × 12 + 1)² = 625 chunk positions centred on the player's chunk.
        // Chunks the level does not report as present are skipped. The first start whose bounding
        // box contains the block is returned, and null means no start was found.
        for (int dx = -STRUCTURE_SEARCH_RADIUS_CHUNKS; dx <= STRUCTURE_SEARCH_RADIUS_CHUNKS; dx++) {
            for (int dz = -STRUCTURE_SEARCH_RADIUS_CHUNKS; dz <= STRUCTURE_SEARCH_RADIUS_CHUNKS; dz++) {
                int cx = center.x() + dx;
                int cz = center.z() + dz;
                if (!level.hasChunk(cx, cz)) {
                    continue;
                }
                net.minecraft.world.level.chunk.ChunkAccess chunk = level.getChunk(cx, cz);
                net.minecraft.world.level.levelgen.structure.StructureStart start =
                        chunk.getAllStarts().get(structure);
                if (start != null
                        && start != net.minecraft.world.level.levelgen.structure.StructureStart.INVALID_START
                        && start.getBoundingBox().isInside(pos)) {
                    return start;
                }
            }
        }
        return null;
    }
}
