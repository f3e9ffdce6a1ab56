// Stand-in for Minecraft's ServerLevel: a level run by the server, with its players and saved data.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess());
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.getLevelDataFolder(dimension), registryAccess());
    }

    @Override public boolean isClientSide() { return false; }
    public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public List<ServerPlayer> players() {
        return getAllEntities().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    /** One tick of this level: time passes and every entity ticks. */
    public void tick() {
        setGameTime(getGameTime() + 1);
        for (Entity e : getAllEntities()) {
            if (!e.isRemoved()) e.tick();
        }
    }
}
