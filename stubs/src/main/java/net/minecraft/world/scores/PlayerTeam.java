// Stand-in for Minecraft's PlayerTeam: a named team of scoreholders on a scoreboard.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The setters here only store the value, unlike Minecraft, where each one also tells the
 * scoreboard that the team changed.
 */
public class PlayerTeam extends Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private boolean allowFriendlyFire = true;
    private boolean seeFriendlyInvisibles = true;
    private CollisionRule collisionRule = CollisionRule.ALWAYS;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public Scoreboard getScoreboard() { return scoreboard; }
    @Override public String getName() { return name; }
    @Override public Collection<String> getPlayers() { return players; }
    @Override public boolean isAllowFriendlyFire() { return allowFriendlyFire; }
    public void setAllowFriendlyFire(boolean allow) { this.allowFriendlyFire = allow; }
    @Override public boolean canSeeFriendlyInvisibles() { return seeFriendlyInvisibles; }
    public void setSeeFriendlyInvisibles(boolean see) { this.seeFriendlyInvisibles = see; }
    @Override public CollisionRule getCollisionRule() { return collisionRule; }
    public void setCollisionRule(CollisionRule rule) { this.collisionRule = rule; }
}
