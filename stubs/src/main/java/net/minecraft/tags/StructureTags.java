// Stand-in for Minecraft's StructureTags: the vanilla tags of structures that the mod asks about, with their vanilla members.
package net.minecraft.tags;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class StructureTags {
    private StructureTags() {}

    public static final TagKey<Structure> VILLAGE = TagKey.vanilla(Registries.STRUCTURE, "village", List.of("village_plains", "village_desert", "village_savanna", "village_snowy", "village_taiga"));
}
