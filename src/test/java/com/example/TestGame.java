package com.example;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.Launcher;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The one game that the tests of a test JVM share, started as the launcher starts it, in target/test-run. */
public final class TestGame {
    public static final Path DIR = Path.of("").toAbsolutePath();
    public static final Launcher.Session GAME = Launcher.boot(DIR);
    public static final MinecraftServer SERVER = GAME.server();

    private TestGame() {}

    /** The launcher's player, alive: one that a test left dead respawns, as the client's Respawn button does. */
    public static ServerPlayer player() {
        ServerPlayer player = SERVER.getPlayerList().getPlayer(Launcher.PLAYER_UUID);
        return player.isDeadOrDying() ? SERVER.getPlayerList().respawn(player, false) : player;
    }

    /** Runs a line as typed by the player, lets one tick pass, and returns the last chat line that reached the player. */
    public static String type(String line) {
        GAME.type(line, 1);
        List<Component> chat = player().connection.chat();
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1).getString();
    }
}
