// Stand-in for Minecraft's PlayerList: the players online and the operators; it also respawns players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getName().getString().equalsIgnoreCase(name)) return p;
        return null;
    }

    public boolean isOp(NameAndId player) { return ops.contains(player.id()); }
    public void op(NameAndId player) { ops.add(player.id()); }

    /**
     * The host's part when the client asks to respawn (after death; alive when coming back from the End): a new
     * ServerPlayer with the same id replaces the old one in the overworld, where players join, keeping what
     * {@link ServerPlayer#restoreFrom} carries over and the same connection; then AFTER_RESPAWN fires.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean alive) {
        ServerLevel level = player.getServer().overworld();
        ServerPlayer fresh = new ServerPlayer(player.getServer(), level, player.getName().getString(), player.getUUID());
        fresh.connection.continueFrom(player.connection);
        fresh.restoreFrom(player, alive);
        player.remove(Entity.RemovalReason.DISCARDED);
        int index = players.indexOf(player);
        if (index >= 0) players.set(index, fresh); else players.add(fresh);
        level.addFreshEntity(fresh);
        if (Minecraft.getInstance().getConnectedPlayer() == player) Minecraft.getInstance().setConnectedPlayer(fresh);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, fresh, alive);
        return fresh;
    }
}
