/*
 * Creates four sound events and registers each in the built-in sound event registry under the
 * adventurermod namespace when the class is first initialized, keeping them as constants.
 */
package com.example.sound;

import com.example.ExampleMod;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class ModSoundEvents {

    /**
     * Static initializers run in declaration order during class initialization, so all four events
     * are registered before any of them is read.
     */
    public static final SoundEvent NIGHTSTALKER_DRAKE_ROAR      = register("nightstalker_drake_roar");
    public static final SoundEvent NIGHTSTALKER_DRAKE_AMBIENT   = register("nightstalker_drake_ambient");
    public static final SoundEvent NIGHTSTALKER_DRAKE_HURT      = register("nightstalker_drake_hurt");
    public static final SoundEvent NIGHTSTALKER_DRAKE_DEATH     = register("nightstalker_drake_death");

    /**
     * Builds the identifier from the path, registers a variable-range event under it, and returns
     * the registered instance.
     */
    private static SoundEvent register(String path) {
        Identifier id = Identifier.fromNamespaceAndPath("adventurermod", path);
        return Registry.register(
                BuiltInRegistries.SOUND_EVENT,
                id,
                SoundEvent.createVariableRangeEvent(id)
        );
    }

    public static void register() {
        // Triggers class loading — all SoundEvents registered above
        ExampleMod.LOGGER.info("Registering sound events for adventurermod");
    }
}
