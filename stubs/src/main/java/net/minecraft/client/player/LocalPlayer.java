// Stand-in for Minecraft's LocalPlayer: the player as the client sees it.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, String name, UUID uuid) {
        super(level, name, uuid);
    }
}
