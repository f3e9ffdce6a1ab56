// Stand-in for Minecraft's ServerScoreboard: the server's scoreboard (teams).
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

public class ServerScoreboard extends Scoreboard {
}
