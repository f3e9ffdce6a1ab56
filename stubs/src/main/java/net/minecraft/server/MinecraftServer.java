// Stand-in for Minecraft's MinecraftServer: the integrated server with its levels, players, commands and ticks.
package net.minecraft.server;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientLoginNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerLoginPacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path serverDirectory;
    private final Path worldDirectory;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int tickCount;

    /** Creates the levels and builds the commands (the mod's entrypoint has run by then). */
    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory.toAbsolutePath();
        this.worldDirectory = this.serverDirectory.resolve("world");
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), new CommandBuildContext(registryAccess),
                Commands.CommandSelection.INTEGRATED);
    }

    public RegistryAccess registryAccess() { return registryAccess; }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public int getTickCount() { return tickCount; }
    public Path getServerDirectory() { return serverDirectory; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public Path getWorldPath(LevelResource resource) {
        return worldDirectory.resolve(resource.id()).normalize();
    }

    /** Where a level keeps its saved data. */
    public Path getLevelDataFolder(ResourceKey<Level> dimension) {
        return dimension == Level.OVERWORLD ? worldDirectory.resolve("data")
                : worldDirectory.resolve("dimensions").resolve(dimension.identifier().getNamespace())
                        .resolve(dimension.identifier().getPath()).resolve("data");
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(null, this);
    }

    /** Runs the task on the server thread, at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One server tick: the tick events around every level's tick. */
    public void tickServer() {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        for (ServerLevel level : levels.values()) {
            level.tick();
            ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(level);
        }
        tickCount++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /**
     * A client logs in: the login queries go out and their answers come back, then the player joins the overworld.
     * Returns the player, or throws with the reason the server refused the client.
     */
    public ServerPlayer connect(String name, UUID uuid) {
        ServerLoginPacketListenerImpl login = new ServerLoginPacketListenerImpl(name);
        List<Map.Entry<Identifier, FriendlyByteBuf>> queries = new ArrayList<>();
        ServerLoginConnectionEvents.QUERY_START.invoker().onLoginStart(login, this,
                (channel, buf) -> queries.add(Map.entry(channel, buf)), future -> { });
        for (Map.Entry<Identifier, FriendlyByteBuf> query : queries) {
            FriendlyByteBuf answer = ClientLoginNetworking.answer(query.getKey(), query.getValue());
            ServerLoginNetworking.receive(this, login, query.getKey(), answer);
        }
        if (login.getDisconnectReason() != null) {
            throw new LoginRefusedException(login.getDisconnectReason());
        }
        ServerLevel level = overworld();
        ServerPlayer player = new ServerPlayer(this, level, name, uuid);
        playerList.getPlayers().add(player);
        level.addFreshEntity(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, payload -> ServerPlayNetworking.send(player, payload), this);
        return player;
    }

    public void disconnect(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, this);
        playerList.getPlayers().remove(player);
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /** Writes every level's changed saved data. */
    public void saveAll() {
        levels.values().forEach(l -> l.getDataStorage().saveAndJoin());
    }

    /** Every player leaves and the data is saved. */
    public void stop() {
        new ArrayList<>(playerList.getPlayers()).forEach(this::disconnect);
        saveAll();
    }

    public static class LoginRefusedException extends RuntimeException {
        private final Component reason;

        public LoginRefusedException(Component reason) {
            super(reason.getString());
            this.reason = reason;
        }

        public Component getReason() { return reason; }
    }
}
