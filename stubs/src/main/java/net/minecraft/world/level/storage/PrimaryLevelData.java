// Stand-in for Minecraft's net.minecraft.world.level.storage.PrimaryLevelData: only what the mod calls.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;

public class PrimaryLevelData implements ServerLevelData, WorldData {
    private long gameTime, dayTime;
    private boolean raining, thundering;
    private int rainTime, thunderTime, clearWeatherTime;
    /**
     * Fixed at NORMAL with no setter, where the game's level data takes difficulty from the world
     * settings and can change it.
     */
    private final Difficulty difficulty = Difficulty.NORMAL;
    @Override public ServerLevelData m_5996_() { return this; }
    @Override public long m_6793_() { return gameTime; }
    @Override public long m_6792_() { return dayTime; }
    @Override public boolean m_6533_() { return raining; }
    @Override public boolean m_6534_() { return thundering; }
    @Override public Difficulty difficulty() { return difficulty; }
    @Override public int m_6531_() { return rainTime; }
    @Override public int m_6537_() { return clearWeatherTime; }
    @Override public int m_6558_() { return thunderTime; }
    @Override public void setGameTime(long time) { gameTime = time; }
    @Override public void setDayTime(long time) { dayTime = time; }
    @Override public void setRaining(boolean raining) { this.raining = raining; }
    @Override public void setThundering(boolean thundering) { this.thundering = thundering; }
    @Override public void setRainTime(int ticks) { rainTime = ticks; }
    @Override public void setThunderTime(int ticks) { thunderTime = ticks; }
    @Override public void setClearWeatherTime(int ticks) { clearWeatherTime = ticks; }
}
