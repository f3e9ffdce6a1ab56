// Stand-in for Minecraft's AttributeSupplier: the default attribute values of a kind of living entity.
package net.minecraft.world.entity.ai.attributes;

public class AttributeSupplier {
    public static class Builder {
    }
}
