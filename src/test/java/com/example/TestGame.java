package com.example;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.impl.Launcher;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The one game that the tests of a test JVM share, started as the launcher starts it, in target/test-run. */
public final class TestGame {
    public static final Path DIR = Path.of("").toAbsolutePath();
    /**
     * The static fields boot once per JVM, on the first use of this class. The working directory
     * is emptied before the boot.
     */
    public static final Launcher.Session GAME = Launcher.boot(emptied(DIR));
    public static final MinecraftServer SERVER = GAME.server();

    private TestGame() {}

    /** Each run starts a new game: what an earlier run saved in the folder goes. */
    private static Path emptied(Path dir) {
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order deletes files before their folders. The folder itself is kept. A file
            // that fails to delete stays, with no error.
            files.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(dir)).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    /** The launcher's player, alive: one that a test left dead respawns, as the client's Respawn button does. */
    public static ServerPlayer player() {
        ServerPlayer player = SERVER.getPlayerList().getPlayer(Launcher.PLAYER_UUID);
        // A respawn gives a new ServerPlayer, so callers should fetch the player each time instead
        // of keeping one.
        return player.isDeadOrDying() ? SERVER.getPlayerList().respawn(player, false) : player;
    }

    /** Runs a line as typed by the player, lets one tick pass, and returns the last chat line that reached the player. */
    public static String type(String line) {
        GAME.type(line, 1);
        List<Component> chat = player().connection.chat();
        // An empty chat gives "".
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1).getString();
    }
}
