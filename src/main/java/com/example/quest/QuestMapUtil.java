package com.example.quest;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/**
 * Creates pre-revealed Filled Maps for FIND_STRUCTURE_NATURAL quests.
 *
 * <p>Structures are resolved via the vanilla
 * {@code ServerLevel.findNearestMapStructure} tag search (the
 * {@code #adventurermod:*_map}-tagged structures).
 *
 * <p>Overworld structure maps are searched in the overworld; Nether structure
 * maps are searched in the Nether level, with the player's X/Z divided by 8.
 */
public final class QuestMapUtil {
    /** Structure search radius in chunks. */
    private static final int SEARCH_RADIUS_CHUNKS = 100;
    /**
     * At scale 2 each map pixel covers 4x4 blocks, so the map spans 512x512 blocks around the
     * target.
     */
    private static final byte MAP_SCALE = 2;

    /**
     * Structure ids that live in the Nether. Map creation for these runs against
     * the Nether level.
     */
    private static final Set<String> NETHER_STRUCTURES = Set.of(
            "adventurermod:blaze_structure",
            "adventurermod:wither_structure"
    );

    private QuestMapUtil() {}

    /**
     * Matching is on the full namespaced id, so "blaze_structure" without its namespace is not
     * treated as a Nether structure.
     */
    public static boolean isNetherStructure(String structureId) {
        return NETHER_STRUCTURES.contains(structureId);
    }

    /**
     * Build a fully-explored, decorated map pointing at the nearest matching
     * structure. Returns {@link ItemStack#EMPTY} if no structure is found within
     * the search radius of the overworld or, for Nether structures, the Nether
     * (using Nether scaling).
     */
    public static ItemStack createStructureMap(ServerPlayer player, String structureId) {
        if (!(player.level() instanceof ServerLevel playerLevel)) return ItemStack.EMPTY;
        MinecraftServer server = playerLevel.getServer();
        if (server == null) return ItemStack.EMPTY;

        boolean nether = isNetherStructure(structureId);
        ServerLevel searchLevel = server.getLevel(nether ? Level.NETHER : Level.OVERWORLD);
        if (searchLevel == null) return ItemStack.EMPTY;

        BlockPos playerPos = player.blockPosition();
        // Integer division truncates toward zero. For example, X = -15 gives -1, not -2, and X =
        // 100 gives 12.
        BlockPos searchOrigin = nether
                ? new BlockPos(playerPos.getX() / 8, playerPos.getY(), playerPos.getZ() / 8)
                : playerPos;

        // The tag namespace is always adventurermod, whatever namespace the structure id has. For
        // example, "adventurermod:wither_structure" gives the tag
        // adventurermod:wither_structure_map.
        TagKey<Structure> tag = TagKey.create(
                Registries.STRUCTURE,
                Identifier.fromNamespaceAndPath("adventurermod", tagPathFor(structureId))
        );
        // The radius is in chunks: 100 chunks is 1600 blocks. For Nether searches these are Nether
        // blocks.
        net.minecraft.core.BlockPos target = searchLevel.findNearestMapStructure(
                tag, searchOrigin, SEARCH_RADIUS_CHUNKS, false);
        if (target == null) return ItemStack.EMPTY;

        // The map is created in the search level, so a Nether structure yields a Nether map
        // centred on the target, not on the player.
        ItemStack map = MapItem.create(searchLevel, target.getX(), target.getZ(), MAP_SCALE, true, true);
        // Fills in the terrain colours, so the map arrives already explored instead of blank.
        MapItem.renderBiomePreviewMap(searchLevel, map);
        MapItemSavedData.addTargetDecoration(map, target, "+", MapDecorationTypes.TARGET_X);
        return map;
    }

    private static String tagPathFor(String structureId) {
        int colon = structureId.indexOf(':');
        // An id without a colon is used whole, e.g. "fortress" becomes "fortress_map".
        String path = colon >= 0 ? structureId.substring(colon + 1) : structureId;
        return path + "_map";
    }
}
