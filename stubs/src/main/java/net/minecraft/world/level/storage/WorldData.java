// Stand-in for Minecraft's net.minecraft.world.level.storage.WorldData: only what the mod calls.
package net.minecraft.world.level.storage;

public interface WorldData {
    ServerLevelData m_5996_();
}
