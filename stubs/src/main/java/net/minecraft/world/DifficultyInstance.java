// Stand-in for Minecraft's DifficultyInstance: the difficulty at a place and time, handed to spawning mobs.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;

    /**
     * Only the base is kept; the game derives an effective difficulty from the other arguments.
     */
    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
    }
}
