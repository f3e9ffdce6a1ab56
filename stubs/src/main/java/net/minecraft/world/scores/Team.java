// Stand-in for Minecraft's Team: a team's rules.
package net.minecraft.world.scores;

import java.util.Collection;

public abstract class Team {
    public abstract String getName();
    public abstract Collection<String> getPlayers();
    public abstract boolean isAllowFriendlyFire();
    public abstract boolean canSeeFriendlyInvisibles();
    public abstract CollisionRule getCollisionRule();

    public boolean isAlliedTo(Team other) {
        return other == this;
    }

    public enum CollisionRule { ALWAYS, NEVER, PUSH_OTHER_TEAMS, PUSH_OWN_TEAM }
}
