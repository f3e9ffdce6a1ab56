// Stand-in for Minecraft's TemptGoal: walks towards a nearby player holding a tempting item.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class TemptGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final Predicate<ItemStack> items;
    private final boolean canScare;
    protected Player player;
    private int calmDown;

    public TemptGoal(PathfinderMob mob, double speedModifier, Predicate<ItemStack> items, boolean canScare) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.items = items;
        // Stored but never read, so a player's sudden moves never scare the mob off as they can in
        // Minecraft.
        this.canScare = canScare;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private boolean shouldFollow(Player p) {
        return items.test(p.getMainHandItem()) || items.test(p.getOffhandItem());
    }

    @Override
    public boolean canUse() {
        if (calmDown > 0) { calmDown--; return false; }
        player = null;
        double best = 100;
        for (var e : mob.level().getAllEntities()) {
            if (e instanceof Player p && p.isAlive() && !p.isSpectator() && shouldFollow(p)) {
                double d = mob.distanceToSqr(p);
                if (d < best) { best = d; player = p; }
            }
        }
        return player != null;
    }

    @Override public boolean canContinueToUse() { return canUse(); }

    @Override
    public void stop() {
        player = null;
        mob.getNavigation().stop();
        calmDown = 100;
    }

    @Override
    public void tick() {
        if (player == null) return;
        mob.getLookControl().setLookAt(player, mob.getMaxHeadYRot() + 20, mob.getMaxHeadYRot());
        if (mob.distanceToSqr(player) < 6.25) mob.getNavigation().stop();
        else mob.getNavigation().moveTo(player, speedModifier);
    }
}
