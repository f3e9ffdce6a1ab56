package com.example.mobs;

/**
 * The super-powers that can be assigned to a mob.
 */
public enum MobPower {
    /**
     * Each mob holds at most one power, stored through MobTierTracker.setPower.
     */
    BURNER,
    TANK,
    RUNNER,
    FROZEN
}
