// Stand-in for Minecraft's MemoryModuleType: a kind of thing a brain remembers.
package net.minecraft.world.entity.ai.memory;

public class MemoryModuleType<U> {
    private final String name;

    public MemoryModuleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
