// Stand-in for Minecraft's Potion: a named set of effects.
package net.minecraft.world.item.alchemy;

public class Potion {
    private final String name;

    public Potion(String name) {
        this.name = name;
    }

    public String name() { return name; }

    @Override public String toString() { return "Potion{" + name + "}"; }
}
