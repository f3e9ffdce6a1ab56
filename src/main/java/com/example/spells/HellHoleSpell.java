package com.example.spells;

import com.example.PlayerData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** At the crosshair, open a 6-second fire vortex that pulls nearby entities in and
 *  pulses damage + fire to nearby enemies every quarter second.
 */
public class HellHoleSpell implements Spell {

    // Where to drop the vortex (look distance).
    private static final double RAYCAST_DISTANCE = 35.0;
    // Damage per pulse — pulse fires 24× over the 6s duration.
    private static final float BASE_DAMAGE_PER_PULSE  = 3.0f;

    /**
     * Example: tier 2 gives 3 + 0.75 × 2 = 4.5 per pulse before the staff boost. That is about 108
     * over all 24 pulses if the target stays in range.
     */
    private static final float DAMAGE_PER_TIER = 0.75f;

    @Override public String id()          { return "hell_hole"; }
    @Override public int manaCost()       { return 70;  }
    @Override public int cooldownTicks()  { return 45 * 20; }
    @Override public double expReward()   { return 26;  }

    @Override
    public void cast(ServerPlayer player, PlayerData data) {
        // Nothing is cast when the level is not a server level.
        if (!(player.level() instanceof ServerLevel level)) return;
        // The vortex centre is wherever the look ray stops, at most 35 blocks away.
        Vec3 hitPos     = SpellRaycast.blockRaycastEnd(player, RAYCAST_DISTANCE);
        int  magicTier  = SpellApplier.getMagicTier(data);
        float damagePerPulse = (float) SpellApplier.staffBoost(player, BASE_DAMAGE_PER_PULSE + DAMAGE_PER_TIER * magicTier);
        // The tier is stored with the vortex, so its radii and spread stay fixed for the whole 6
        // s.
        HellHoleScheduler.start(player, level, hitPos, damagePerPulse, magicTier);
    }
}
