package com.example.quest;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import com.example.TestGame;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.phys.AABB;

/** Quest givers beside the player, for the quest and mixin tests, and the chat that a player's action brings. */
public final class QuestGivers {
    private static final ServerLevel LEVEL = TestGame.SERVER.overworld();

    private QuestGivers() {}

    /** Spawns a nitwit beside the player by the mod's command ("storygiver", "randomgiver", "nitwit") and returns it. */
    public static Villager spawn(String kind) {
        AABB around = TestGame.player().getBoundingBox().inflate(16);
        // The UUIDs present before the command tell the new villager apart from any already near;
        // get(0) throws if the command spawned none.
        Set<UUID> before = LEVEL.getEntitiesOfClass(Villager.class, around, v -> true).stream().map(Villager::getUUID).collect(Collectors.toSet());
        TestGame.type("adventurer quest spawn " + kind);
        return LEVEL.getEntitiesOfClass(Villager.class, around, v -> !before.contains(v.getUUID())).get(0);
    }

    /** The villagers, their markers and the drops left near the player go, so that other tests find the place as it was. */
    public static void clearThePlace() {
        // Reaches 48 blocks, wider than the 16 that spawn searches, so givers that wandered off
        // are removed too.
        LEVEL.getEntitiesOfClass(net.minecraft.world.entity.Entity.class, TestGame.player().getBoundingBox().inflate(48),
                e -> e instanceof Villager || e instanceof net.minecraft.world.entity.Display || e instanceof net.minecraft.world.entity.item.ItemEntity
                        || e.getType() == EntityTypes.WITCH).forEach(net.minecraft.world.entity.Entity::discard);
    }

    /** The chat lines that reach the player during the action, joined. */
    public static String chatDuring(Runnable action) {
        List<Component> chat = TestGame.player().connection.chat();
        // The chat list only grows, so the action's lines are the ones from index n onwards.
        int n = chat.size();
        action.run();
        // "§." strips each formatting code, the section sign and the one character after it, so
        // tests can match plain text.
        return chat.subList(n, chat.size()).stream().map(c -> c.getString().replaceAll("§.", "")).collect(Collectors.joining("\n"));
    }

    public static String rightClick(Villager villager) {
        return chatDuring(() -> TestGame.player().interactOn(villager, InteractionHand.MAIN_HAND));
    }
}
