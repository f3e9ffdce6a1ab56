// Stand-in for Minecraft's Scoreboard: the teams, and which team each scoreholder (player name or entity UUID) is on.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    /**
     * Removes the team without announcing it, unlike Minecraft, which also runs the scoreboard's
     * team-removed hook here.
     */
    public void removePlayerTeam(PlayerTeam team) {
        teams.remove(team.getName());
        for (String member : team.getPlayers()) teamsByPlayer.remove(member);
        team.getPlayers().clear();
    }

    /** Puts the scoreholder on the team (leaving any other team first). */
    public boolean addPlayerToTeam(String name, PlayerTeam team) {
        PlayerTeam current = getPlayersTeam(name);
        if (current == team) return false;
        if (current != null) removePlayerFromTeam(name, current);
        teamsByPlayer.put(name, team);
        team.getPlayers().add(name);
        return true;
    }

    public void removePlayerFromTeam(String name, PlayerTeam team) {
        if (getPlayersTeam(name) != team) throw new IllegalStateException("Player is either on another team or not on any team.");
        teamsByPlayer.remove(name);
        team.getPlayers().remove(name);
    }

    public PlayerTeam getPlayersTeam(String name) {
        return teamsByPlayer.get(name);
    }
}
