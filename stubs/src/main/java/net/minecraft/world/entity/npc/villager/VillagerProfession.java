// Stand-in for Minecraft's VillagerProfession: a villager's job.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class VillagerProfession {
    /**
     * Registers only none and nitwit; Minecraft also registers the working professions such as
     * farmer.
     */
    public static final ResourceKey<VillagerProfession> NONE = register("none");
    public static final ResourceKey<VillagerProfession> NITWIT = register("nitwit");

    private final String name;

    private VillagerProfession(String name) {
        this.name = name;
    }

    public String name() { return name; }

    private static ResourceKey<VillagerProfession> register(String name) {
        ResourceKey<VillagerProfession> key = ResourceKey.create(Registries.VILLAGER_PROFESSION, Identifier.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.VILLAGER_PROFESSION, key, new VillagerProfession(name));
        return key;
    }
}
