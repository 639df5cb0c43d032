// Stand-in for Minecraft's net.minecraft.world.DifficultyInstance: only what the mod calls.
package net.minecraft.world;

public class DifficultyInstance {
    /**
     * Ignores every argument; the game derives an effective difficulty from them.
     */
    public DifficultyInstance(Difficulty difficulty, long dayTime, long chunkInhabitedTime, float moonBrightness) {}
}
