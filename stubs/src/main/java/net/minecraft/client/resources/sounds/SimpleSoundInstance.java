// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SimpleSoundInstance: only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    private SimpleSoundInstance(SoundEvent sound, float volume, float pitch) {
        super(sound, SoundSource.MASTER, SoundInstance.m_235150_());
        f_119573_ = volume; f_119574_ = pitch; f_119580_ = SoundInstance.Attenuation.NONE; f_119582_ = true;
    }
    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) { return new SimpleSoundInstance(sound, volume, pitch); }
    public static SimpleSoundInstance m_263171_(Holder<SoundEvent> sound, float pitch) { return m_119755_(sound.m_203334_(), pitch, 0.25F); }
}
