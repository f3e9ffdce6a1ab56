// Stand-in for Minecraft's RegistryOps: DynamicOps that also know the registries.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final HolderLookup.Provider lookup;

    /**
     * Public here; Minecraft builds RegistryOps only through create or createSerializationContext.
     */
    public RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookup) {
        this.delegate = delegate;
        this.lookup = lookup;
    }

    public HolderLookup.Provider lookup() { return lookup; }
    @Override public T fromJava(Object value) { return delegate.fromJava(value); }
    @Override public Object toJava(T value) { return delegate.toJava(value); }
}
