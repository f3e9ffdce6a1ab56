// Stand-in for Minecraft's PlayerRideableJumping: a mount whose rider can make it jump (the jump bar).
package net.minecraft.world.entity;

public interface PlayerRideableJumping {
    /** The rider let go of jump; {@code jumpPower} is 0..100. */
    void onPlayerJump(int jumpPower);

    boolean canJump();

    void handleStartJump(int jumpPower);

    void handleStopJump();
}
