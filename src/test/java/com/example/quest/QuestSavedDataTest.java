/*
 * Checks that a villager-to-marker link put into the overworld's MarkerLinkState is written by
 * saveAll and read back by a new server started on the same directory.
 */
package com.example.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.example.TestGame;

import net.minecraft.server.MinecraftServer;

class QuestSavedDataTest {
    @Test
    void markerLinksSurviveARestart() {
        UUID villager = UUID.randomUUID();
        UUID marker = UUID.randomUUID();
        MarkerLinkState.get(TestGame.SERVER.overworld()).put(villager, marker);
        TestGame.SERVER.saveAll();

        MinecraftServer restarted = new MinecraftServer(TestGame.DIR);
        assertEquals(marker, MarkerLinkState.get(restarted.overworld()).snapshot().get(villager));
    }
}
