// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager: only what the mod calls.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /**
     * Plays no sound, unlike Minecraft.
     */
    public void m_120367_(SoundInstance sound) {}
}
