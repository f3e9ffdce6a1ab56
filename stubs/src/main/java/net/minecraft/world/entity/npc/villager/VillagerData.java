// Stand-in for Minecraft's VillagerData: a villager's type, profession and trade level.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;

public record VillagerData(Holder<VillagerType> type, Holder<VillagerProfession> profession, int level) {
    public VillagerData withType(Holder<VillagerType> type) { return new VillagerData(type, profession, level); }
    public VillagerData withType(HolderLookup.Provider registries, ResourceKey<VillagerType> type) { return withType(registries.getOrThrow(type)); }
    public VillagerData withProfession(Holder<VillagerProfession> profession) { return new VillagerData(type, profession, level); }
    public VillagerData withProfession(HolderLookup.Provider registries, ResourceKey<VillagerProfession> profession) { return withProfession(registries.getOrThrow(profession)); }
}
