// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance: only what the mod calls.
package net.minecraft.client.resources.sounds;

import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource m_235150_() { return RandomSource.m_216335_(ThreadLocalRandom.current().nextLong()); }
    enum Attenuation { NONE, LINEAR }
}
