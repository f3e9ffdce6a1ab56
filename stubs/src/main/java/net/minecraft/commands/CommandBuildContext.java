// Stand-in for Minecraft's CommandBuildContext: the registries that commands may look up while they are built.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public record CommandBuildContext(HolderLookup.Provider registries) implements HolderLookup.Provider {
    @Override
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return registries.lookupOrThrow(key);
    }
}
