// Stand-in for Minecraft's EntityTypeTags: the vanilla tags of entitytype<?>s that the mod asks about, with their vanilla members.
package net.minecraft.tags;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {
    private EntityTypeTags() {}

    public static final TagKey<EntityType<?>> UNDEAD = TagKey.vanilla(Registries.ENTITY_TYPE, "undead", List.of("zombie", "husk", "drowned", "zombie_villager", "zombified_piglin", "zoglin", "skeleton", "stray", "wither_skeleton", "bogged", "parched", "phantom", "wither", "skeleton_horse", "zombie_horse", "camel_husk", "zombie_nautilus"));
}
