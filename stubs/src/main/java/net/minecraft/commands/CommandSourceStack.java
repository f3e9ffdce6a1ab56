// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, and where its answers go.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final Entity entity;
    private final MinecraftServer server;

    /** {@code entity} is null for the server console. */
    public CommandSourceStack(Entity entity, MinecraftServer server) {
        this.entity = entity;
        this.server = server;
    }

    public Entity getEntity() { return entity; }
    public MinecraftServer getServer() { return server; }

    /**
     * The level the command runs in (always a ServerLevel). Declared as Level because the mod tests it with
     * {@code instanceof ServerLevel level}, which Java 17 refuses on an expression already typed ServerLevel.
     */
    public Level getLevel() {
        return entity != null ? entity.level() : server.overworld();
    }

    public Vec3 getPosition() {
        return entity != null ? entity.position() : Vec3.ZERO;
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer p ? p : null;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        send(message.get());
    }

    public void sendFailure(Component message) {
        send(Component.literal("§c" + message.getString()));
    }

    private void send(Component message) {
        if (entity instanceof ServerPlayer p) {
            p.sendSystemMessage(message);
        } else {
            System.out.println("[Server] " + message.getString());
        }
    }
}
