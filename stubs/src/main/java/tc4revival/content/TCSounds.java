// Stand-in for the host mod's tc4revival.content.TCSounds: the host's sounds under thaumcraft: ids.
package tc4revival.content;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TCSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "thaumcraft");
    public static final RegistryObject<SoundEvent> WAND = sound("wand");
    public static final RegistryObject<SoundEvent> CAMERA_TICKS = sound("camera_ticks");
    static { for (String id : new String[]{"ice", "creak", "wind", "rumble", "whispers", "pump"}) sound(id); }
    private TCSounds() {}
    private static RegistryObject<SoundEvent> sound(String id) { return SOUNDS.register(id, () -> SoundEvent.m_262824_(new ResourceLocation("thaumcraft", id))); }
}
