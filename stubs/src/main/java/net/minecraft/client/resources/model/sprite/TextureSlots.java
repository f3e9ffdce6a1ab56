// Stand-in for Minecraft's TextureSlots: a model's named texture slots ("layer0", "particle", ...).
package net.minecraft.client.resources.model.sprite;

import java.util.Map;

import net.minecraft.resources.Identifier;

public record TextureSlots(Map<String, Identifier> slots) {
    public Identifier getMaterial(String name) {
        return slots.get(name);
    }
}
