// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType f_56736_ = neutral(), f_56742_ = neutral(), f_56743_ = neutral(), f_56745_ = neutral(), f_56747_ = neutral(),
            f_154654_ = neutral(), f_154678_ = neutral(), f_154679_ = neutral();
    /**
     * Discards every argument; Minecraft's type keeps the volume, pitch and five sounds.
     */
    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {}
    private static SoundType neutral() { return new SoundType(1f, 1f, null, null, null, null, null); }
}
