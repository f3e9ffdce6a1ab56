// Stand-in for Minecraft's RegistryAccess: the built-in registries plus the server's data-driven ones.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    /** Only the built-in registries. */
    public static final RegistryAccess EMPTY = new RegistryAccess();

    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    /** Adds a registry that the server fills from data (damage types, enchantments, structures...). */
    public <T> Registry<T> add(Registry<T> registry) {
        registries.put(registry.key(), registry);
        return registry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> registry = registries.get(key);
        // A registry not added here is looked up among the built-in ones, so EMPTY finds those,
        // unlike Minecraft's RegistryAccess.EMPTY, which holds no registries.
        if (registry == null) registry = BuiltInRegistries.REGISTRY.getValue(key.identifier());
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.identifier());
        return (Registry<T>) registry;
    }
}
