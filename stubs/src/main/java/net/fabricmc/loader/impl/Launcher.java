// The stand-in's launcher: does the host's part of starting the mod (Fabric Loader's entrypoints, an integrated
// server with one operator player), then runs each line of standard input as a command typed by that player.
package net.fabricmc.loader.impl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;

public final class Launcher {
    public static final String PLAYER_NAME = "Adventurer";
    public static final UUID PLAYER_UUID = UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8));
    /** Server ticks that pass after each typed line: one second. */
    public static final int TICKS_PER_LINE = 20;

    private Launcher() {}

    /** The started game: the server and the player who joined it. */
    public record Session(MinecraftServer server, ServerPlayer player, boolean clientStarted) {
        /** Runs a line as typed by the player (the live one, after a respawn), then lets the given number of ticks pass. */
        public void type(String line, int ticks) {
            ServerPlayer current = server.getPlayerList().getPlayer(player.getUUID());
            server.getCommands().performPrefixedCommand(current.createCommandSourceStack(), line);
            tick(ticks);
        }

        /** Ticks pass on the server and, once a tick, on the client. */
        public void tick(int ticks) {
            for (int i = 0; i < ticks; i++) {
                // Time passes only here, between typed lines; a Minecraft server ticks twenty
                // times a second on its own.
                server.tickServer();
                Minecraft.getInstance().tick();
            }
        }
    }

    /** Thrown when fabric.mod.json names an entrypoint class that the build does not hold. */
    public static class MissingEntrypointException extends RuntimeException {
        public MissingEntrypointException(String kind, String className) {
            super("The " + kind + " entrypoint class " + className + " is missing from the build.");
        }
    }

    /**
     * Starts the game in {@code gameDir}: calls every mod's main entrypoints, then its client ones, starts the
     * server (its config/ and world/ under gameDir) and lets the player join as an operator.
     */
    public static Session boot(Path gameDir) {
        FabricLoader.getInstance().setGameDir(gameDir);
        Bootstrap.bootStrap();
        List<ModContainer> mods = FabricLoader.getInstance().getAllMods();
        for (ModContainer mod : mods) {
            for (String main : mod.entrypoints().getOrDefault("main", List.of())) {
                ((ModInitializer) instantiate("main", main)).onInitialize();
            }
        }
        boolean clientStarted = false;
        for (ModContainer mod : mods) {
            for (String client : mod.entrypoints().getOrDefault("client", List.of())) {
                // A missing client entrypoint class only leaves the client unstarted here; Fabric
                // Loader stops the launch with an error instead.
                try {
                    ((ClientModInitializer) instantiate("client", client)).onInitializeClient();
                    clientStarted = true;
                } catch (MissingEntrypointException e) {
                    System.out.println(e.getMessage() + " The client side is not started.");
                }
            }
        }
        MinecraftServer server = new MinecraftServer(gameDir);
        server.getPlayerList().op(new NameAndId(PLAYER_UUID, PLAYER_NAME));
        ServerPlayer player = server.connect(PLAYER_NAME, PLAYER_UUID);
        Minecraft.getInstance().setConnectedPlayer(player);
        return new Session(server, player, clientStarted);
    }

    private static Object instantiate(String kind, String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            throw new MissingEntrypointException(kind, className);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create the " + kind + " entrypoint " + className, e);
        }
    }

    public static void main(String[] args) throws Exception {
        Session session;
        try {
            session = boot(Path.of(""));
        } catch (MissingEntrypointException e) {
            System.err.println(e.getMessage());
            System.exit(1);
            return;
        } catch (MinecraftServer.LoginRefusedException e) {
            System.err.println("The server refused the player: " + e.getMessage());
            System.exit(1);
            return;
        }
        System.out.println("Joined as " + PLAYER_NAME + " (operator). Type commands, one a line.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int chatSeen = 0;
        int barSeen = 0;
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            session.type(line.strip(), TICKS_PER_LINE);
            ServerPlayer player = session.server().getPlayerList().getPlayer(PLAYER_UUID);
            if (player.isDeadOrDying()) {
                // The client's Respawn button.
                player = session.server().getPlayerList().respawn(player, false);
            }
            List<Component> chat = player.connection.chat();
            List<Component> bar = player.connection.actionBar();
            for (; chatSeen < chat.size(); chatSeen++) System.out.println(chat.get(chatSeen).getString());
            for (; barSeen < bar.size(); barSeen++) System.out.println("[action bar] " + bar.get(barSeen).getString());
            if (session.clientStarted()) {
                for (String text : Minecraft.getInstance().renderFrame().textStrings()) System.out.println("[hud] " + text);
            }
        }
        session.server().stop();
    }
}
