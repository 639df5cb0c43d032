// Stand-in for Minecraft's net.minecraft.world.level.storage.ServerLevelData: only what the mod calls.
package net.minecraft.world.level.storage;

public interface ServerLevelData extends LevelData {
    int m_6531_();
    int m_6537_();
    int m_6558_();
    void setGameTime(long time);
    void setDayTime(long time);
    void setRaining(boolean raining);
    void setThundering(boolean thundering);
    void setRainTime(int ticks);
    void setThunderTime(int ticks);
    void setClearWeatherTime(int ticks);
}
