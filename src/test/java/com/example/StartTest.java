/*
 * Checks in one test, on the game shared through TestGame, that the mod is loaded under its
 * display name, that its config file exists in the run folder TestGame empties before booting, and
 * that the joined player was sent a SyncPlayerDataPacket.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.example.network.SyncPlayerDataPacket;

import net.fabricmc.loader.api.FabricLoader;

class StartTest {
    @Test
    void theModStartsAndThePlayerJoinsWithItsData() {
        assertEquals("Adventurer Mod", FabricLoader.getInstance().getModContainer("adventurermod").orElseThrow().getMetadata().getName());
        assertTrue(Files.exists(TestGame.DIR.resolve("config/adventurermod/adventurermod.json")));
        assertTrue(TestGame.player().connection.payloads().stream().anyMatch(p -> p instanceof SyncPlayerDataPacket));
    }
}
