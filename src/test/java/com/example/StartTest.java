package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.Launcher;

class StartTest {
    @Test
    void launcherReadsTheModAndNamesTheMissingMainEntrypoint() {
        var mod = FabricLoader.getInstance().getModContainer("adventurermod").orElseThrow();
        assertEquals("Adventurer Mod", mod.getMetadata().getName());
        assertEquals(mod.getMetadata().getVersion().getFriendlyString(), VersionCheck.getModVersion());

        var e = assertThrows(Launcher.MissingEntrypointException.class, () -> Launcher.boot(TestGame.DIR));
        assertEquals("The main entrypoint class com.example.ExampleMod is missing from the build.", e.getMessage());
    }
}
