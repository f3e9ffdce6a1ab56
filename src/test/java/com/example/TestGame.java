package com.example;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The one game that the tests of a test JVM share, in the working folder (target/test-run).
 * Until ExampleMod is in the build the launcher can't run the mod's entrypoint, so this starts the
 * stand-in's server and lets the launcher's player join it, as {@link Launcher#boot} does after the entrypoints.
 */
public final class TestGame {
    public static final Path DIR = Path.of("").toAbsolutePath();
    public static final MinecraftServer SERVER;
    public static final ServerPlayer PLAYER;

    static {
        FabricLoader.getInstance().setGameDir(DIR);
        Bootstrap.bootStrap();
        SERVER = new MinecraftServer(DIR);
        PLAYER = SERVER.connect(Launcher.PLAYER_NAME, Launcher.PLAYER_UUID);
        Minecraft.getInstance().setConnectedPlayer(PLAYER);
    }

    private TestGame() {}
}
