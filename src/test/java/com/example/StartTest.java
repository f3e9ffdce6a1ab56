package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.example.network.DashPacket;
import com.example.network.SyncPlayerDataPacket;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

class StartTest {
    private static <T> void holds(Registry<T> registry, String... paths) {
        for (String path : paths) {
            assertNotNull(registry.getValue(Identifier.fromNamespaceAndPath("adventurermod", path)), registry.key().identifier() + " " + path);
        }
    }

    @Test
    void theModStartsAndThePlayerJoinsWithItsData() {
        assertEquals("Adventurer Mod", FabricLoader.getInstance().getModContainer("adventurermod").orElseThrow().getMetadata().getName());
        assertTrue(Files.exists(TestGame.DIR.resolve("config/adventurermod/adventurermod.json")));
        assertTrue(TestGame.player().connection.payloads().stream().anyMatch(p -> p instanceof SyncPlayerDataPacket));
    }

    @Test
    void everyRegistryTheModFillsHoldsItsEntries() {
        holds(BuiltInRegistries.ITEM, "magic_crystal", "old_bundle", "scythe", "amaranth_paper", "mana_well");
        holds(BuiltInRegistries.BLOCK, "mana_well", "magic_blaze_torch", "magic_blaze_torch_wall", "sandwich");
        holds(BuiltInRegistries.BLOCK_ENTITY_TYPE, "mana_well", "magic_blaze_torch", "sandwich");
        holds(BuiltInRegistries.ENTITY_TYPE, "minotaur", "starvy", "nightstalker_drake", "nightstalker_drake_rear_part");
        holds(BuiltInRegistries.MOB_EFFECT, "knowledge", "strength_knowledge", "magic_knowledge");
        holds(BuiltInRegistries.POTION, "basic_mana", "refined_mana", "advanced_mana");
        holds(BuiltInRegistries.SOUND_EVENT, "nightstalker_drake_roar", "nightstalker_drake_death");
        holds(BuiltInRegistries.DATA_COMPONENT_TYPE, "bundle_type", "soup_contents", "sandwich_contents");
        holds(BuiltInRegistries.CREATIVE_MODE_TAB, "main");
        assertNotNull(ModAttachments.CARRIED_STARVY);
        assertTrue(PayloadTypeRegistry.clientboundPlay().contains(SyncPlayerDataPacket.TYPE.id()));
        assertTrue(PayloadTypeRegistry.serverboundPlay().contains(DashPacket.TYPE.id()));
        var commands = TestGame.SERVER.getCommands().getDispatcher().getRoot();
        assertNotNull(commands.getChild("adventurer"));
        assertNotNull(commands.getChild("adv"));
    }

    @Test
    void adventurerInfoPrintsThePlayersPanel() {
        String panel = TestGame.type("adventurer info");
        assertTrue(panel.startsWith("§6§l== Adventurer Stats: Adventurer =="), panel);
        assertTrue(panel.contains("§eLevel: §f0 §7/ 15"), panel);
        assertTrue(panel.contains("§3Mana: §f"), panel);
        assertTrue(panel.contains("§d✦ Tier 1 Skill:      §7None"), panel);
    }
}
