// Stand-in for Fabric API's KeyMappingHelper: adds a mod's key mapping to the client's controls.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        for (KeyMapping existing : Minecraft.getInstance().options.keyMappings) {
            // Only the same object is refused; Fabric API also refuses a second mapping with an
            // equal name.
            if (existing == mapping) throw new IllegalArgumentException("Key mapping " + mapping.getName() + " is already registered");
        }
        Minecraft.getInstance().options.addKeyMapping(mapping);
        return mapping;
    }
}
